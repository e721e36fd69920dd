package app.res.id;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.res.attr.ModuleManager;
import com.chat.moments.activities.MomentsAlbumActivity;

/**
 * The moments module's session: the application context it works with, and opening a user
 * (their moments album).
 */
public class MomentSession {
    private static final MomentSession INSTANCE = new MomentSession();

    public static MomentSession getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ModuleManager.getInstance().getContext();
    }

    public void openUserInfo(Context context, String uid) {
        Intent intent = MomentsAlbumActivity.newIntent(context, uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

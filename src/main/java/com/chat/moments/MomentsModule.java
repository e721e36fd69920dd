/*
 * When the moments module is enabled, adds an entry to the personal tab's list that opens the
 * current user's moments album. When the module is disabled, init registers nothing.
 */
package com.chat.moments;

import android.content.Context;
import android.content.Intent;

import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.ActionItem;
import com.chat.moments.activities.MomentsAlbumActivity;
import com.telsatix.jusheng.R;

import app.res.attr.ModuleManager;
import endpoint.EndpointManager;

/**
 * The moments module: the personal tab's row to one's own moments album.
 */
public class MomentsModule {
    private static final MomentsModule INSTANCE = new MomentsModule();

    public static MomentsModule getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (!ModuleManager.getInstance().isEnabled(ModuleManager.getInstance().getModule("moments"))) {
            return;
        }
        // The application context is captured because the entry's action runs later, outside any
        // activity; that is also why FLAG_ACTIVITY_NEW_TASK is added before starting.
        Context app = context.getApplicationContext();
        EndpointManager.getInstance().registerSortedMethod("moments_album", "personal_center", 200, args ->
                new ActionItem("moments_album", 0, app.getString(R.string.moments_my_album), () -> {
                    // The uid is read when the entry is tapped, so it follows whoever is logged in
                    // at that time.
                    Intent intent = MomentsAlbumActivity.newIntent(app, AppConfig.getInstance().getUid());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                }));
    }
}

package com.chat.uikit;

import android.content.Context;
import android.content.Intent;

import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.ActionItem;
import com.chat.base.entity.UserInfoEntity;
import com.chat.uikit.setting.DestroyAccountActivity;
import com.chat.uikit.user.ChooseSexActivity;
import com.chat.uikit.user.DecorationCenterActivity;
import com.chat.uikit.user.PersonalCertificationActivity;

import app.resources.ResourceIdsJ;
import endpoint.EndpointManager;

/**
 * The account screens' entries on the personal tab ("personal_center"): sex (its value as the
 * label), decoration center, personal certification and account deletion.
 */
public class UiKitModule {
    private UiKitModule() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        EndpointManager endpoint = EndpointManager.getInstance();
        endpoint.registerSortedMethod("uikit_sex", "personal_center", 400, param ->
                new ActionItem("uikit_sex", 0, app.getString(ResourceIdsJ.sexTitle),
                        () -> start(app, ChooseSexActivity.createIntent(app, currentSex())))
                        .withHandler(callback -> callback.onValue(currentSex() == 1 ? "男" : "女")));
        endpoint.registerSortedMethod("uikit_decoration", "personal_center", 300, param ->
                new ActionItem("uikit_decoration", 0, app.getString(ResourceIdsJ.decorationCenter),
                        () -> start(app, new Intent(app, DecorationCenterActivity.class))));
        endpoint.registerSortedMethod("uikit_certification", "personal_center", 200, param ->
                new ActionItem("uikit_certification", 0, app.getString(ResourceIdsJ.personalCertification),
                        () -> start(app, PersonalCertificationActivity.createIntent(app))));
        endpoint.registerSortedMethod("uikit_destroy_account", "personal_center", 100, param ->
                new ActionItem("uikit_destroy_account", 0, app.getString(ResourceIdsJ.destroyAccount),
                        () -> start(app, new Intent(app, DestroyAccountActivity.class))));
    }

    private static int currentSex() {
        UserInfoEntity user = AppConfig.getInstance().getUserInfo();
        return user == null ? 1 : user.sex;
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package com.chat.uikit.user;

import android.content.Context;
import android.text.TextUtils;

import com.chat.base.base.WKBaseModel;
import com.chat.base.config.AppConfig;
import com.chat.base.entity.UserInfoEntity;

import io.reactivex.rxjava3.core.Observable;
import network.RequestCallback;
import retrofit2.http.GET;

/**
 * Keeps the signed-in user's cached profile in step with the server: refresh reads GET
 * user/current and stores name, zone, phone and sex into AppConfig (the session token stays); a
 * value changed locally since the refresh was asked is kept.
 */
public class UserHelper extends WKBaseModel {
    private static final UserHelper INSTANCE = new UserHelper();

    interface CurrentUserService {
        @GET("user/current")
        Observable<UserInfoEntity> current();
    }

    public static void refresh(Context context) {
        String uid = AppConfig.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) return;
        UserInfoEntity asked = AppConfig.getInstance().getUserInfo();
        INSTANCE.request(INSTANCE.createService(CurrentUserService.class).current(), new RequestCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity result) {
                UserInfoEntity cached = AppConfig.getInstance().getUserInfo();
                // The answer of a user who signed out meanwhile is dropped.
                if (cached == null || result == null || !TextUtils.equals(uid, cached.uid)) return;
                if (TextUtils.equals(cached.name, asked.name)) cached.name = result.name;
                if (TextUtils.equals(cached.zone, asked.zone)) cached.zone = result.zone;
                if (TextUtils.equals(cached.phone, asked.phone)) cached.phone = result.phone;
                if (cached.sex == asked.sex) cached.sex = result.sex;
                AppConfig.getInstance().saveUserInfo(cached);
            }
        });
    }
}

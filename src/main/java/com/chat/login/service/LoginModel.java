/*
 * Wraps the login endpoints of LoginService in callbacks. On success they report code 200 and an
 * empty message; on failure they pass on the request layer's code and message with a null result.
 * WKLoginActivity calls login. When the result asks for a second factor, sendLoginAuthCode sends
 * the code and checkLoginAuthCode checks it, answering with the same LoginResult shape. Once a
 * result carries a token, saveLogin stores the user and app id in AppConfig, starts the IM SDK
 * connection and fetches the app config. One shared instance is used through getInstance.
 */
package com.chat.login.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.beldalin.wukongim.WKIM;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.AppConfig;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.net.entity.CommonResponse;
import com.chat.login.entity.CountryCodeEntity;
import com.chat.login.entity.LoginResult;

import java.util.List;

import network.RequestCallback;

/**
 * Login requests (password, second-factor code, zone list) and what follows a login: the session
 * is saved and the IM SDK connects.
 */
public class LoginModel extends WKBaseModel {
    private static final LoginModel instance = new LoginModel();

    public static LoginModel getInstance() {
        return instance;
    }

    public interface LoginCallback {
        void onResult(int code, String msg, LoginResult result);
    }

    public interface ResultCallback {
        void onResult(int code, String msg);
    }

    public interface CountriesCallback {
        void onResult(int code, String msg, List<CountryCodeEntity> list);
    }

    /**
     * A service is built for each call through the base model's createService.
     */
    private LoginService service() {
        return createService(LoginService.class);
    }

    public void login(String zone, String phone, String password, LoginCallback callback) {
        JSONObject body = new JSONObject();
        // The phone number goes in the body's username field. zone is sent separately, in the form
        // the picker keeps, such as "0086".
        body.put("username", phone);
        body.put("zone", zone);
        body.put("password", password);
        request(service().login(body), new RequestCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callback.onResult(200, "", result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(code, msg, null);
            }
        });
    }

    public void sendLoginAuthCode(String uid, ResultCallback callback) {
        // The uid travels in the URL path. The response body is not read; only success or failure
        // reaches the caller.
        request(service().sendLoginAuthCode(uid), new RequestCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                callback.onResult(200, "");
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(code, msg);
            }
        });
    }

    public void checkLoginAuthCode(String uid, String code, LoginCallback callback) {
        JSONObject body = new JSONObject();
        body.put("uid", uid);
        body.put("code", code);
        request(service().checkLoginAuthCode(body), new RequestCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callback.onResult(200, "", result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(code, msg, null);
            }
        });
    }

    /**
     * The list comes back in server order; WKLoginActivity sorts it before showing it.
     */
    public void getCountries(CountriesCallback callback) {
        request(service().getCountries(), new RequestCallback<List<CountryCodeEntity>>() {
            @Override
            public void onSuccess(List<CountryCodeEntity> result) {
                callback.onResult(200, "", result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(code, msg, null);
            }
        });
    }

    /** Loads the server's app config (the web client's address, ...) into AppConfig. */
    public void loadAppConfig() {
        // Only onSuccess is overridden, and no caller is told about the result either way.
        request(service().getAppConfig(), new RequestCallback<AppConfig.AppConfigEntity>() {
            @Override
            public void onSuccess(AppConfig.AppConfigEntity result) {
                AppConfig.getInstance().saveAppConfig(result);
            }
        });
    }

    /**
     * Saves token and user, connects the IM SDK with them and loads the app config.
     */
    public UserInfoEntity saveLogin(Context context, LoginResult result) {
        UserInfoEntity userInfo = new UserInfoEntity();
        userInfo.uid = result.uid;
        userInfo.token = result.token;
        userInfo.name = result.name;
        userInfo.zone = result.zone;
        userInfo.phone = result.phone;
        userInfo.sex = result.sex;
        // User info is saved before the IM SDK is set up, and init runs before connection(),
        // handing the SDK the uid and token it connects with.
        AppConfig.getInstance().saveUserInfo(userInfo);
        AppConfig.getInstance().saveAppId(result.app_id);
        WKIM.getInstance().init(context, result.uid, result.token);
        WKIM.getInstance().getConnectionManager().connection();
        // The config request is asynchronous, so this method returns before it answers. The
        // returned entity lets the caller check whether a name is set.
        loadAppConfig();
        return userInfo;
    }
}

/*
 * Retrofit declarations of the login endpoints, each returning an RxJava 3 Observable of the
 * parsed body, with paths relative to the client's base URL. Being package-private, the interface
 * is reachable only from this package, where LoginModel builds it.
 */
package com.chat.login.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.AppConfig;
import com.chat.base.net.entity.CommonResponse;
import com.chat.login.entity.CountryCodeEntity;
import com.chat.login.entity.LoginResult;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

interface LoginService {
    @POST("user/login")
    Observable<LoginResult> login(@Body JSONObject body);

    @POST("user/sms/login_check_phone/{uid}")
    Observable<CommonResponse> sendLoginAuthCode(@Path("uid") String uid);

    @POST("user/login/check_phone")
    Observable<LoginResult> checkLoginAuthCode(@Body JSONObject body);

    @GET("common/countries")
    Observable<List<CountryCodeEntity>> getCountries();

    @GET("common/appconfig")
    Observable<AppConfig.AppConfigEntity> getAppConfig();
}

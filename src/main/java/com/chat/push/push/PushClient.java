/*
 * Sends a device push token to the server for the signed-in user through a Retrofit service
 * created by the WKBaseModel base. registerToken builds a JSON body with the token, uid and extra
 * and issues it through the base request helper.
 */
package com.chat.push.push;

import android.text.TextUtils;

import com.chat.base.base.WKBaseModel;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import network.RequestCallback;
import retrofit2.http.Body;
import retrofit2.http.PUT;

/** Hands a device's push token (HMS, vivo) to the API for the signed-in user. */
public class PushClient extends WKBaseModel {
    interface Service {
        /**
         * PUT with the map as the JSON body; the response body is not read.
         */
        @PUT("user/device_token")
        Observable<Object> registerToken(@Body Map<String, String> body);
    }

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance() {
        return INSTANCE;
    }

    /** Nobody signed in (no uid): nothing is sent. */
    public void registerToken(String token, String uid, String extra) {
        // An empty or null uid stops the call before any network work.
        if (TextUtils.isEmpty(uid)) return;
        Map<String, String> body = new HashMap<>();
        body.put("device_token", token);
        body.put("uid", uid);
        body.put("extra", extra);
        // The success callback is empty: nothing is stored or reported after a successful upload.
        request(createService(Service.class).registerToken(body), new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }
        });
    }
}

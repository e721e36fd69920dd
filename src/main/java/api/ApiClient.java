package api;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;
import network.RequestCallback;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Account requests of the current user.
 */
public class ApiClient extends WKBaseModel {
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public interface ResultCallback {
        void onResult(int code, String msg);
    }

    interface UserService {
        @PUT("user/current")
        Observable<CommonResponse> updateCurrentUser(@Body JSONObject body);

        @POST("user/sms/destroy")
        Observable<CommonResponse> sendDestroyCode();

        @DELETE("user/destroy/{code}")
        Observable<CommonResponse> destroyAccount(@Path("code") String code);
    }

    /** Sends the code that destroyAccount asks for to the current user's phone. */
    public void requestVerifyCode(ResultCallback callback) {
        request(createService(UserService.class).sendDestroyCode(), resultOf(callback));
    }

    /** Deletes the current user's account once code matches the one last sent. */
    public void destroyAccount(String code, ResultCallback callback) {
        request(createService(UserService.class).destroyAccount(code), resultOf(callback));
    }

    private static RequestCallback<CommonResponse> resultOf(ResultCallback callback) {
        return new RequestCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                callback.onResult(200, "");
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(code, msg);
            }
        };
    }

    /** Sets one field (name, sex, ...) of the current user. */
    public void updateUserInfo(String key, String value, ResultCallback callback) {
        JSONObject body = new JSONObject();
        body.put(key, value);
        request(createService(UserService.class).updateCurrentUser(body), new RequestCallback<CommonResponse>() {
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
}

/*
 * OkHttp interceptor that copies the current token and uid from AppConfig onto each outgoing
 * request as headers. A value that is null or empty is left out.
 */
package network;

import android.text.TextUtils;

import com.chat.base.config.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the logged-in session (headers "token" and "uid") to every request. */
public class RequestInterceptor implements Interceptor {
    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_UID = "uid";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Requests are immutable, so the headers go on a copy built from the original, and that
        // copy is what proceeds down the chain.
        Request.Builder builder = chain.request().newBuilder();
        // Read on each request, so a login or logout takes effect on the next call without
        // rebuilding the client.
        String token = AppConfig.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any existing token header instead of adding a second one.
            builder.header(HEADER_TOKEN, token);
        }
        String uid = AppConfig.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            builder.header(HEADER_UID, uid);
        }
        return chain.proceed(builder.build());
    }
}

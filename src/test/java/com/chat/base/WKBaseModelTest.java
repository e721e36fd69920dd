/*
 * Drives Retrofit calls through WKBaseModel against a shared ApiServer started with its port
 * property set to 0, turning asynchronous callbacks into blocking results by idling the
 * Robolectric main looper. One test registers, logs in, saves the returned user and round-trips a
 * note. The other saves a user whose token the server never issued and checks that the 401 clears
 * the stored token and starts SplashActivity. Both tests keep the user in the AppConfig singleton,
 * so the saved user decides each outcome.
 */
package com.chat.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.chat.base.base.WKBaseModel;
import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.entity.UserInfoEntity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Observable;
import network.RequestCallback;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import server.ApiServer;

/** Requests through the app's network layer against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WKBaseModelTest {

    /**
     * Retrofit interface built by NoteModel; its relative paths resolve against the base URL set
     * in startServer.
     */
    interface NoteService {
        @POST("user/register")
        Observable<UserInfoEntity> register(@Body JsonObject body);

        @POST("user/login")
        Observable<UserInfoEntity> login(@Body JsonObject body);

        @POST("notes")
        Observable<JsonObject> create(@Body JsonObject body);

        @GET("notes/{id}")
        Observable<JsonObject> get(@Path("id") String id);
    }

    static class NoteModel extends WKBaseModel {
        final NoteService service = createService(NoteService.class);

        <T> T await(Observable<T> call, AtomicReference<Integer> failure) {
            AtomicReference<T> result = new AtomicReference<>();
            request(call, new RequestCallback<T>() {
                @Override
                public void onSuccess(T value) {
                    result.set(value);
                }

                @Override
                public void onError(int code, String msg) {
                    failure.set(code);
                }
            });
            long end = System.currentTimeMillis() + 5000;
            while (result.get() == null && failure.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            return result.get();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before startShared, so the shared server starts with port 0 and the tests use
        // whatever base URL it reports.
        System.setProperty(ApiServer.PORT_PROPERTY, "0");
        UrlUtils.setBaseUrl(ApiServer.startShared().baseUrl());
    }

    private static JsonObject json(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        return o;
    }

    @Test
    public void loggedInRequestGetsBackWhatWasStored() {
        NoteModel model = new NoteModel();
        AtomicReference<Integer> failure = new AtomicReference<>();
        model.await(model.service.register(json("username", "li", "password", "pw", "name", "小李")), failure);
        UserInfoEntity user = model.await(model.service.login(json("username", "li", "password", "pw")), failure);
        // Stores the login result in AppConfig. The second test shows that a request made with a
        // token the server never issued is refused with 401.
        AppConfig.getInstance().saveUserInfo(user);

        JsonObject created = model.await(model.service.create(json("text", "你好")), failure);
        JsonObject read = model.await(model.service.get(created.get("id").getAsString()), failure);
        assertNull(failure.get());
        assertEquals("你好", read.get("text").getAsString());
        // A note read straight after it is created is expected to be at version 1.
        assertEquals(1, read.get("version").getAsInt());
    }

    @Test
    public void requestWithoutTokenGets401AndLogsOut() {
        UserInfoEntity stale = new UserInfoEntity();
        stale.uid = "9";
        stale.token = "not-issued";
        AppConfig.getInstance().saveUserInfo(stale);
        NoteModel model = new NoteModel();
        AtomicReference<Integer> failure = new AtomicReference<>();

        assertNull(model.await(model.service.create(json("text", "x")), failure));
        assertEquals(Integer.valueOf(401), failure.get());
        assertNull(AppConfig.getInstance().getToken());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("com.telsatix.jusheng.SplashActivity", home.getComponent().getClassName());
    }
}

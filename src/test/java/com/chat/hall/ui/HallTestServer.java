/*
 * Shared helpers for the hall UI tests. login starts the shared ApiServer and points UrlUtils at
 * it, then registers and logs in a fresh account through the app's own WKBaseModel request path
 * and saves that user in AppConfig. store writes JSON documents under route paths on that server,
 * and result turns a HallDataModel callback into a return value. await pumps the main looper until
 * a condition holds, and the other helpers open the group chat or its settings and collect shown
 * text. login must run first, because it sets the server field that store uses.
 */
package com.chat.hall.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.base.base.WKBaseModel;
import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.entity.UserInfoEntity;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.reactivex.rxjava3.core.Observable;
import network.RequestCallback;
import retrofit2.http.Body;
import retrofit2.http.POST;
import server.ApiServer;
import server.HallRoutes;
import server.StandIns;

/** The API server stand-in logged in as one user, for the hall UI tests. */
public final class HallTestServer {
    /**
     * Retrofit interface for the account endpoints, created through the model so that requests use
     * the base URL set in login.
     */
    interface AccountService {
        @POST("user/register")
        Observable<UserInfoEntity> register(@Body JsonObject body);

        @POST("user/login")
        Observable<UserInfoEntity> login(@Body JsonObject body);
    }

    static final class AccountModel extends WKBaseModel {
        AccountService service() {
            return createService(AccountService.class);
        }

        /**
         * On success out gets the user; on failure it gets the Integer error code. Either way it
         * becomes non-null, which is all await checks.
         */
        void call(Observable<UserInfoEntity> source, AtomicReference<Object> out) {
            request(source, new RequestCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(UserInfoEntity user) {
                    out.set(user);
                }

                @Override
                public void onError(int code, String msg) {
                    out.set(code);
                }
            });
        }
    }

    /**
     * Assigned by login and read by store.
     */
    static ApiServer server;

    /** Starts the shared server (once) and logs in as a fresh account of the given name. */
    public static String login(String name) {
        try {
            // The port property is set to "0" before the shared server is started.
            System.setProperty(ApiServer.PORT_PROPERTY, "0");
            server = ApiServer.startShared();
            UrlUtils.setBaseUrl(server.baseUrl());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        AccountModel model = new AccountModel();
        AccountService service = model.service();
        JsonObject account = new JsonObject();
        // The nanoTime suffix makes each username new, so registering never collides on the shared
        // server.
        account.addProperty("username", name + System.nanoTime());
        account.addProperty("password", "pw");
        AtomicReference<Object> out = new AtomicReference<>();
        model.call(service.register(account), out);
        await(() -> out.get() != null);
        // Cleared between the two calls so the second await waits for the login reply rather than
        // passing at once on the register one.
        out.set(null);
        model.call(service.login(account), out);
        await(() -> out.get() != null);
        // Saving the user makes AppConfig report the new account's uid, which is returned to
        // callers that need it, such as for per-user routes.
        AppConfig.getInstance().saveUserInfo((UserInfoEntity) out.get());
        return AppConfig.getInstance().getUid();
    }

    /**
     * After login the user agrees to the privacy policy (StandIns.agree, unless done: modules start,
     * IM logs in) and opens the group chat groupNo as the app opens it ("chat_show_chat_view").
     */
    static com.chat.uikit.chat.ChatActivity openGroupChat(String groupNo) throws Exception {
        StandIns.agree();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        endpoint.EndpointManager.getInstance().invoke("chat_show_chat_view",
                new com.chat.base.endpoint.entity.ShowChatEntity(app, groupNo, (byte) 2, 0, false));
        return org.robolectric.Robolectric.buildActivity(com.chat.uikit.chat.ChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
    }

    /** The group chat's header tapped (see openGroupChat): the chat settings screen it starts. */
    static com.chat.uikit.chat.ChatSettingsActivity openGroupSettings(String groupNo) throws Exception {
        com.chat.uikit.chat.ChatActivity chat = openGroupChat(groupNo);
        ((View) chat.findViewById(com.telsatix.jusheng.R.id.titleText).getParent()).performClick();
        return org.robolectric.Robolectric.buildActivity(com.chat.uikit.chat.ChatSettingsActivity.class,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
    }

    /** Runs request with a callback of the app's data model and waits: its result, or the ServiceError. */
    public static <T> Object result(Consumer<HallDataModel.Callback<T>> request) {
        // Whichever callback fires stores its argument, so the caller gets either the success
        // value or the ServiceError and must check which.
        AtomicReference<Object> out = new AtomicReference<>();
        request.accept(new HallDataModel.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                out.set(result);
            }

            @Override
            public void onFailure(ServiceError error) {
                out.set(error);
            }
        });
        await(() -> out.get() != null);
        return out.get();
    }

    static void store(String path, String json) {
        // The JSON text is parsed before storing, so it must be a single JSON object.
        HallRoutes.store(server, path, JsonParser.parseString(json).getAsJsonObject());
    }

    static void await(BooleanSupplier done) {
        // Gives up after 20,000 ms. Each pass idles the main looper so callbacks posted there run,
        // and yields so background request threads can progress. The final idle runs work posted
        // by the callback that met the condition.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // EditText and Button extend TextView, so input and button labels are collected too, in
        // pre-order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static String iso(long millis) {
        // Formats in UTC to whole seconds with a literal Z, dropping the milliseconds; for
        // example, now ± 600_000 becomes an instant ten minutes either side of now.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(millis));
    }
}

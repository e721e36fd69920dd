package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.entity.UserInfoEntity;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

/** The API stand-in of the account/group/report screen tests, and what they read from its store. */
public final class AccountScreenFixtures {
    public static ApiServer api;

    private AccountScreenFixtures() {
    }

    public static synchronized void start() throws Exception {
        if (api == null) {
            System.setProperty(ApiServer.PORT_PROPERTY, "0");
            api = ApiServer.startShared();
        }
        UrlUtils.setBaseUrl(api.baseUrl());
    }

    /** Stores a user and signs them in (session saved in AppConfig); returns the uid. */
    public static String signIn(String name, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("username", phone);
        user.addProperty("name", name);
        user.addProperty("zone", "0086");
        user.addProperty("phone", phone);
        user.addProperty("sex", 1);
        JsonObject stored = api.store.create("users", user);
        stored.addProperty("uid", stored.get("id").getAsString());
        UserInfoEntity info = new UserInfoEntity();
        info.uid = stored.get("uid").getAsString();
        info.name = name;
        info.zone = "0086";
        info.phone = phone;
        info.sex = 1;
        info.token = api.issueToken(info.uid);
        AppConfig.getInstance().saveUserInfo(info);
        return info.uid;
    }

    public static List<JsonObject> list(String collection) {
        return api.store.list(collection, new HashMap<>());
    }

    /** The stored item at path (GET path of the store). */
    public static JsonObject get(String path) {
        ApiServer.Reply reply = api.store.handle(new ApiServer.Call("GET", path, new HashMap<>(), new byte[0], ""));
        return com.google.gson.JsonParser.parseString(new String(reply.body, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static JsonObject create(String collection, JsonObject item) {
        return api.store.create(collection, item);
    }

    /** Runs the main looper (20 ms steps, at most 6 s) until value gives non-null; returns it. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        T found = value.get();
        for (int i = 0; i < 300 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            found = value.get();
        }
        return found;
    }
}

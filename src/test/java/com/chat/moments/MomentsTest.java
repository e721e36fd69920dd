package com.chat.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.entity.UserInfoEntity;
import com.chat.moments.entity.Moments;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import presenter.MomentService;
import server.ApiServer;

/** Moments against the API stand-in's moments routes. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    private static int nextUser;
    private String uid;
    private String token;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(ApiServer.PORT_PROPERTY, "0");
        UrlUtils.setBaseUrl(ApiServer.startShared().baseUrl());
    }

    @Before
    public void login() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = uid = "moment-owner-" + (++nextUser);
        user.token = token = ApiServer.startShared().issueToken(user.uid);
        AppConfig.getInstance().saveUserInfo(user);
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Publishes as the logged-in user (the publish screen is not in the app). */
    private String publish(String createdAt) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.startShared().baseUrl() + "moments").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty(ApiServer.TOKEN_HEADER, token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"text\":\"动态\",\"imgs\":[\"file/m.png\"],\"created_at\":\"" + createdAt + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("moment_no").getAsString();
    }

    @Test
    public void likeThenUnlikeChangesThePraiseList() throws Exception {
        String no = publish("2024-06-01 08:00:00");
        AtomicReference<Integer> status = new AtomicReference<>();
        MomentService.getInstance().praise(no, (s, msg) -> status.set(s));
        await(() -> status.get() != null);
        assertEquals(1, detail(no).likes.size());
        assertEquals(uid, detail(no).likes.get(0).uid);

        status.set(null);
        MomentService.getInstance().cancelPraise(no, (s, msg) -> status.set(s));
        await(() -> status.get() != null);
        assertTrue(detail(no).likes.isEmpty());
    }

    private static Moments detail(String no) {
        AtomicReference<Moments> result = new AtomicReference<>();
        MomentService.getInstance().getMomentDetail(no, (s, msg, m) -> result.set(m));
        await(() -> result.get() != null);
        return result.get();
    }
}

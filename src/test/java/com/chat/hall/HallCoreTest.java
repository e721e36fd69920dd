package com.chat.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.entity.UserInfoEntity;
import com.chat.hall.data.HallConversationMetadataBatch;
import com.chat.hall.message.HallEventContent;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Observable;
import network.RequestCallback;
import retrofit2.http.Body;
import retrofit2.http.POST;
import server.ApiServer;

/** The hall REST client against the API server stand-in, and the hall event content. */
@RunWith(RobolectricTestRunner.class)
public class HallCoreTest {

    interface AccountService {
        @POST("user/register")
        Observable<UserInfoEntity> register(@Body JsonObject body);

        @POST("user/login")
        Observable<UserInfoEntity> login(@Body JsonObject body);
    }

    static class AccountModel extends WKBaseModel {
        AccountService service() {
            return createService(AccountService.class);
        }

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

    @Before
    public void login() {
        if (AppConfig.getInstance().getToken() != null && !AppConfig.getInstance().getToken().isEmpty()) {
            return;
        }
        try {
            System.setProperty(ApiServer.PORT_PROPERTY, "0");
            UrlUtils.setBaseUrl(ApiServer.startShared().baseUrl());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        AccountModel model = new AccountModel();
        AccountService service = model.service();
        JsonObject account = new JsonObject();
        account.addProperty("username", "hall");
        account.addProperty("password", "pw");
        AtomicReference<Object> out = new AtomicReference<>();
        model.call(service.register(account), out);
        await(out);
        out.set(null);
        model.call(service.login(account), out);
        AppConfig.getInstance().saveUserInfo((UserInfoEntity) await(out));
    }

    private static <T> T await(AtomicReference<T> result) {
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result.get();
    }

    private static <T> HallDataModel.Callback<T> into(AtomicReference<Object> out) {
        return new HallDataModel.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                out.set(result);
            }

            @Override
            public void onFailure(ServiceError error) {
                out.set(error);
            }
        };
    }

    private static JSONObject changes(String... pairs) {
        JSONObject changes = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) changes.put(pairs[i], pairs[i + 1]);
        return changes;
    }

    @Test
    public void conversationMetadataForTwoGroupsComesBackPerGroup() {
        HallDataModel model = new HallDataModel();
        AtomicReference<Object> out = new AtomicReference<>();
        model.updateRoomProfile("g1", "0", changes("platform_name", "抖音", "platform_room_id", "r-1"), into(out));
        await(out);
        out.set(null);
        model.updateRoomProfile("g2", "0", changes("platform_name", "快手", "platform_room_id", "r-2"), into(out));
        await(out);
        out.set(null);

        model.getConversationMetadata(Arrays.asList("g2", "g1"), into(out));
        HallConversationMetadataBatch batch = (HallConversationMetadataBatch) await(out);
        assertEquals(2, batch.items.size());
        assertEquals("g2", batch.items.get(0).group_no);
        assertEquals("快手", batch.items.get(0).platform_name);
        assertEquals("r-1", batch.items.get(1).platform_room_id);
    }

    @Test
    public void staleVersionReachesTheCallerAsAConflict() {
        HallDataModel model = new HallDataModel();
        AtomicReference<Object> out = new AtomicReference<>();
        model.updatePublicSetting("g3", "0", changes("welcome", "欢迎"), into(out));
        assertFalse(await(out) instanceof ServiceError);
        out.set(null);

        model.updatePublicSetting("g3", "0", changes("welcome", "再次欢迎"), into(out));
        ServiceError error = (ServiceError) await(out);
        assertEquals(409, error.httpStatus);
        assertTrue(error.isConflict());
        assertTrue(error.needsReload());
    }

    @Test
    public void hallEventContentRoundTrip() throws Exception {
        org.json.JSONObject payload = new org.json.JSONObject()
                .put("message_schema_version", 1).put("status", "active").put("version", "1")
                .put("member_uid", "u9").put("member_display_name", "小王")
                .put("started_at", "2024-05-01T12:30:00Z");
        org.json.JSONObject json = new org.json.JSONObject()
                .put("schema_version", 1).put("event_id", "e1").put("event_type", "hall.away.changed")
                .put("summary", "离场").put("payload", payload);

        HallEventContent decoded = (HallEventContent) new HallEventContent().decodeMsg(json);
        HallEventContent again = (HallEventContent) new HallEventContent().decodeMsg(decoded.encodeMsg());

        assertEquals(HallEventContent.CONTENT_TYPE, again.type);
        assertEquals("hall.away.changed", again.eventType);
        assertNotNull(again.awayPresentation());
        assertEquals("[公会] 小王 于 2024-05-01 20:30:00 离场了", again.getDisplayContent());
    }
}

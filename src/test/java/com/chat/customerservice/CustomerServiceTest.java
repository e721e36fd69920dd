/*
 * Exercises the customer-service Retrofit API against the account-screen fixtures. A signed-in
 * user registers a visitor on a newly created hotline widget, gets the same vid on a repeat call,
 * and is given a channel named from the widget and the vid. blockingFirst makes each call
 * synchronous, and an unknown app_id must fail with HTTP 404.
 */
package com.chat.customerservice;

import static org.junit.Assert.assertEquals;

import com.chat.customerservice.entity.ChatInfo;
import com.chat.customerservice.entity.RegisterResult;
import com.chat.customerservice.service.KCustomerService;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.RetrofitClient;
import retrofit2.HttpException;
import server.AccountScreenFixtures;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void registeredVisitorGetsItsHotlineChannelAndUnknownWidgetIsRefused() throws Exception {
        AccountScreenFixtures.start();
        AccountScreenFixtures.signIn("访客", "13800000099");
        JsonObject widget = new JsonObject();
        widget.addProperty("app_id", "shop1");
        AccountScreenFixtures.create("hotline_widgets", widget);
        KCustomerService service = RetrofitClient.getInstance().createService(KCustomerService.class);

        RegisterResult visitor = service.initVisitor("shop1", new JSONObject()).blockingFirst();
        assertEquals(visitor.getVid(), service.initVisitor("shop1", new JSONObject()).blockingFirst().getVid());
        JSONObject body = new JSONObject();
        body.put("vid", visitor.getVid());
        ChatInfo chat = service.getChatInfo(body).blockingFirst();
        // With app_id shop1 and vid v, the channel id is "hotline_shop1_v", and its channel type
        // must be 3.
        assertEquals("hotline_shop1_" + visitor.getVid(), chat.getChannel_id());
        assertEquals(3, chat.getChannel_type());

        try {
            service.initVisitor("nosuch", new JSONObject()).blockingFirst();
            // Reached only if the call succeeds. AssertionError is not an HttpException, so it
            // escapes the catch and fails the test.
            throw new AssertionError("unknown widget accepted");
        } catch (HttpException refused) {
            assertEquals(404, refused.code());
        }
    }
}

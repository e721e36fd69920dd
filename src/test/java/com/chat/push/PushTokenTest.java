/*
 * Checks that a new push token from either the HMS service or the Vivo receiver ends up stored by
 * the API for the signed-in user. The test signs a user in through AccountScreenFixtures, gives
 * each service a token, and waits until user/device_token/{uid} holds exactly that token. The Vivo
 * check runs second, so it passes only once the HMS token has been replaced.
 */
package com.chat.push;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.chat.push.push.HuaweiHmsMessageService;
import com.chat.push.push.VivoPushMessageReceiverImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import server.AccountScreenFixtures;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    /** The token the API keeps (user/device_token/{uid}) when it is the expected one, else null. */
    private static String token(String uid, String expected) {
        try {
            JsonObject stored = AccountScreenFixtures.get("user/device_token/" + uid);
            // An IllegalStateException from the lookup, or a stored token other than the expected
            // one, yields null, which the await callers treat as not yet.
            return expected.equals(stored.get("device_token").getAsString()) ? expected : null;
        } catch (IllegalStateException notYetStored) {
            return null;
        }
    }

    @Test
    public void tokenFromEachPushServiceReachesTheApiForTheSignedInUser() throws Exception {
        AccountScreenFixtures.start();
        String uid = AccountScreenFixtures.signIn("推送用户", "13800000077");

        // setupService builds the service through its lifecycle before onNewToken is called, so it
        // runs as it would in the app.
        Robolectric.setupService(HuaweiHmsMessageService.class).onNewToken("hms-token-1", new Bundle());
        assertEquals("hms-token-1", AccountScreenFixtures.await(() -> token(uid, "hms-token-1")));

        new VivoPushMessageReceiverImpl().onReceiveRegId(RuntimeEnvironment.getApplication(), "vivo-reg-2");
        assertEquals("vivo-reg-2", AccountScreenFixtures.await(() -> token(uid, "vivo-reg-2")));
    }
}

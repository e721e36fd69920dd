/*
 * Vivo push receiver that leaves notification clicks to the SDK base class, and logs each
 * registration id it receives before registering it with PushClient under the signed-in user's
 * uid, with an empty string as the last argument.
 */
package com.chat.push.push;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        super.onNotificationMessageClicked(context, upsNotificationMessage);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        super.onReceiveRegId(context, regId);
        Log.e("注册vivo推送",regId);
        PushClient.getInstance().registerToken(regId, SignedInUser.getInstance().uid,"");
    }
}

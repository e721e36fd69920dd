/*
 * Huawei push service hooks: logs the data of each received message and, when a non-empty new
 * token arrives, registers that token with PushClient under the signed-in user's uid.
 */
package com.chat.push.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaweiHmsMessageService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.e("收到偷穿消息",message.getData());
    }

    //在新令牌生成时执行
    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);
        // Empty tokens are skipped, so nothing is registered for them.
        if(!TextUtils.isEmpty(token)){
            PushClient.getInstance().registerToken(token, SignedInUser.getInstance().uid,"");
        }
    }
}

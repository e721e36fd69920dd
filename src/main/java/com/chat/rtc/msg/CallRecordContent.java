/*
 * Carries a call record message between the IM message model and its JSON form. decodeMsg fills
 * the fields from the keys call_type, result, second and room_id, and encodeMsg writes the same
 * keys back. The constructor sets the content type number that identifies this message kind.
 * getDisplayContent gives the short label used where a message has to appear as text.
 */
package com.chat.rtc.msg;

import com.beldalin.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频通话记录消息：房间结束时由服务端发出。resultType 0 未接听，1 已接通（second 为通话秒数），
 * 2 拒绝/取消，3 忙线/无应答。
 */
public class CallRecordContent extends WKMessageContent {
    public int callType;
    public int resultType;
    public int second;
    public String room_id = "";

    public CallRecordContent() {
        type = 9989;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // optInt gives 0 for a missing or non-numeric key, so an incomplete payload decodes as
        // call type 0 with result 0.
        callType = jsonObject.optInt("call_type");
        resultType = jsonObject.optInt("result");
        second = jsonObject.optInt("second");
        // optString gives "" for a missing key, so room_id is never left null by decoding.
        room_id = jsonObject.optString("room_id");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("call_type", callType);
            jsonObject.put("result", resultType);
            jsonObject.put("second", second);
            jsonObject.put("room_id", room_id);
        } catch (JSONException e) {
            // A failed put is only printed, and the object built so far is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getDisplayContent() {
        // Only callType 1 gets the video label; every other value, including 0, shows as a voice
        // call.
        return callType == 1 ? "[视频通话]" : "[语音通话]";
    }
}

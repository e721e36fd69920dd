package com.chat.rtc.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;
import com.chat.rtc.entity.RTCConfig;
import com.chat.rtc.entity.RTCRoom;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import network.RequestCallback;
import app.net.ResultCallback;

/**
 * HTTP calls for RTC rooms.
 */
public class RTCRepository extends WKBaseModel {

    /**
     * Created eagerly. The private constructor keeps this the only instance.
     */
    private static final RTCRepository instance = new RTCRepository();

    private RTCRepository() {
    }

    public static RTCRepository getInstance() {
        return instance;
    }

    public interface RoomCallback {
        void onRoomResult(RTCRoom room, int code, String msg);
    }

    public interface ConfigCallback {
        void onConfigResult(RTCConfig config, int code, String msg);
    }

    /**
     * Callers receive a non-null room only together with code 200 and a non-empty room_id. A
     * success without a room id becomes 400.
     */
    private void requestRoom(Observable<RTCRoom> observable, RoomCallback callback) {
        request(observable, new RequestCallback<RTCRoom>() {
            @Override
            public void onSuccess(RTCRoom room) {
                if (room == null || room.room_id == null || room.room_id.isEmpty()) {
                    callback.onRoomResult(null, 400, "服务器未返回通话房间");
                    return;
                }
                callback.onRoomResult(room, 200, "");
            }

            @Override
            public void onError(int code, String msg) {
                callback.onRoomResult(null, code, msg);
            }
        });
    }

    /**
     * The response body is dropped, and success always maps to 200 with an empty message. A null
     * callback is allowed here.
     */
    private void requestSimple(Observable<CommonResponse> observable, ResultCallback callback) {
        request(observable, new RequestCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse r) {
                if (callback != null) callback.onResult(200, "");
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) callback.onResult(code, msg);
            }
        });
    }

    /**
     * Unlike requestRoom, the config is passed on even when null, and the callback must not be
     * null.
     */
    public void fetchConfig(ConfigCallback callback) {
        RTCService service = createService(RTCService.class);
        request(service.config(), new RequestCallback<RTCConfig>() {
            @Override
            public void onSuccess(RTCConfig config) {
                callback.onConfigResult(config, 200, "");
            }

            @Override
            public void onError(int code, String msg) {
                callback.onConfigResult(null, code, msg);
            }
        });
    }

    /** Create a room and invite members to the call. */
    public void createRoom(String channelId, byte channelType, int callType, List<String> uids, RoomCallback callback) {
        JSONObject body = new JSONObject();
        body.put("name", "");
        body.put("channel_id", channelId);
        body.put("channel_type", channelType);
        body.put("call_type", callType);
        body.put("uids", uids);
        body.put("invite_on", 1);
        requestRoom(createService(RTCService.class).create(body), callback);
    }

    /** Looks up a room. */
    public void getRoom(String roomID, RoomCallback callback) {
        requestRoom(createService(RTCService.class).room(roomID), callback);
    }

    /** Pre-join the room. */
    public void preJoinRoom(String roomID, RoomCallback callback) {
        requestRoom(createService(RTCService.class).prejoin(roomID), callback);
    }

    public void joinedRoom(String roomID, ResultCallback callback) {
        requestSimple(createService(RTCService.class).joined(roomID), callback);
    }

    /** Invite more participants to the room. */
    public void inviteUsers(String roomID, int callType, List<String> uids, ResultCallback callback) {
        JSONObject body = new JSONObject();
        body.put("uids", uids);
        body.put("call_type", callType);
        requestSimple(createService(RTCService.class).invoke(roomID, body), callback);
    }

    public void hangupRoom(String roomID, ResultCallback callback) {
        requestSimple(createService(RTCService.class).hangup(roomID), callback);
    }

    public void cancelRoom(String roomID, ResultCallback callback) {
        // A failed cancel is followed by a room lookup, because the room may already have ended or
        // started.
        requestSimple(createService(RTCService.class).cancel(roomID), (code, msg) -> fetchRoomState(callback, roomID, code, msg));
    }

    private void fetchRoomState(ResultCallback callback, String roomID, int code, String msg) {
        // Success goes straight through without a lookup.
        if (code == 200) {
            if (callback != null) callback.onResult(code, msg);
            return;
        }
        // The original cancel code and message are kept, to be reported if the lookup does not
        // settle the state.
        getRoom(roomID, (room, roomCode, roomMsg) -> handleRoomState(roomID, callback, code, msg, room, roomCode, roomMsg));
    }

    /** After a failed cancel: an ended room counts as success, a started room is hung up instead. */
    private void handleRoomState(String roomID, ResultCallback callback, int code, String msg, RTCRoom room, int roomCode, String roomMsg) {
        // Action 1 reports the cancel failure, 2 reports success for an ended room, and 3 hangs up
        // a started room.
        int action = 1;
        // The lookup counts only if it succeeded and returned the same room id. Otherwise the
        // cancel failure stands.
        if (roomCode == 200 && roomID != null && room != null && roomID.equals(room.room_id)) {
            // ended_at is checked first, so a room that both started and ended counts as ended.
            if (room.ended_at != 0) {
                action = 2;
            } else if (room.started_at > 0) {
                action = 3;
            } else {
                action = 1;
            }
        }
        if (action == 2) {
            if (callback != null) callback.onResult(200, "");
        } else if (action == 3) {
            // The hangup result goes to the original callback in place of the cancel result.
            hangupRoom(roomID, callback);
        } else if (callback != null) {
            callback.onResult(code, msg);
        }
    }

    /** Refuse the call with a reason. */
    public void refuseRoom(String roomID, String reason, ResultCallback callback) {
        JSONObject body = new JSONObject();
        body.put("reason", reason);
        requestSimple(createService(RTCService.class).refuse(roomID, body), callback);
    }
}

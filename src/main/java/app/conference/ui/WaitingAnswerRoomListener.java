package app.conference.ui;

import events.RoomEvents;

import app.call.StringUtil;

import rtc.conference.MultiCallWaitingAnswerActivity;

public final class WaitingAnswerRoomListener implements RoomEvents {
    public final MultiCallWaitingAnswerActivity activity;

    public WaitingAnswerRoomListener(MultiCallWaitingAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRoomEvent(String roomId, String name, String json) {
        // Events for other rooms are ignored.
        if(activity.roomId.equals(roomId)){
            String uid = activity.callerUid;
            // Cancel or end always closes the screen; refuse and hangup close it only when
            // equalsNonEmpty matches json against the caller uid.
            if("room.cancel".equals(name)||
                    "room.ended".equals(name)||
                    ("room.refuse".equals(name)||
                            "room.hangup".equals(name))&& StringUtil.equalsNonEmpty(json, uid)){
                activity.finishWithResult(false);
            }
        }
    }
}

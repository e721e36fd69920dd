/*
 * Handles socket signals for the current meeting room and ignores any from other rooms or after
 * release. room.joined refreshes the session's room info. room.cancel, room.ended, or a refuse or
 * hangup whose peer id equals the user's own id end the meeting. A refuse or hangup from another
 * member removes that member and refreshes the list.
 */
package app.call;

import model.MeetingMember;

import rtc.conference.MeetingActivity;

import signal.SignalListener;

/**
 * 房间信令监听：处理属于当前会议房间的 Socket 事件。
 */
public final class RoomSignalListener implements SignalListener {

    public final MeetingCallManager state;

    public RoomSignalListener(MeetingCallManager state) {
        this.state = state;
    }

    public static boolean matchesId(String peerId, MeetingMember item) {
        return peerId.equals(item.uid);
    }

    @Override
    public void onSignal(String wsRoomId, String cmd, String peerId) {
        // 只处理当前会话房间的事件
        if (state.isReleased || !state.roomId.equals(wsRoomId)) return;
        
        // 已加入房间：刷新房间信息
        if ("room.joined".equals(cmd)) {
            if (state.callSession != null) {
                state.callSession.refreshRoom();
            }
        }
        
        // 房间取消/结束，或本人拒绝/挂断：结束会议
        String userId = state.userId;
        // Example: room.hangup with peerId equal to the user's non-empty id releases the meeting,
        // while the same command from another peer falls through to removing that member.
        boolean selfAction = "room.cancel".equals(cmd)
                || "room.ended".equals(cmd)
                || (("room.refuse".equals(cmd) || "room.hangup".equals(cmd))
                && StringUtil.equalsNonEmpty(peerId, userId));
        if (selfAction) {
            state.release();
            return;
        }
        
        // 其他成员挂断或拒绝：从列表移除并刷新
        if (("room.hangup".equals(cmd) || "room.refuse".equals(cmd)) && peerId != null) {
            state.pendingItems.removeIf(new MatchIdPredicate(peerId));
            MeetingActivity activity = state.meetingActivity;
            if (activity != null) {
                activity.refreshParticipants(state.pendingItems);
            }
        }
    }
}

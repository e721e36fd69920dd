/*
 * Turns call-session events into changes to a meeting's member list in
 * MeetingCallManager.pendingItems, and asks MeetingActivity to redraw whenever one is set. Room
 * updates record the call type, start the call timer once, and prune members whose participant
 * status is above 1. Stream added, subscribed and removed events find the member by uid, adding
 * one if needed, and set or clear its stream fields. onRoomJoined stores the engine, capturer and
 * publish result and applies a mute chosen before the join; onRoomClosed shows the reason and
 * releases the manager.
 */
package app.call;

import com.chat.rtc.entity.RTCRoom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import wkrtc.Presenter;
import wkrtc.RtcEngine;

import wkrtc.MediaStateListener;
import wkrtc.Participant;
import wkrtc.Subscription;

import model.MeetingMember;

import rtc.conference.MeetingActivity;

import utils.ToastHelper;

public final class MeetingEventHandler implements CallEventListener {
    
    public final MeetingCallManager state;
    
    public MeetingEventHandler(MeetingCallManager state) {
        this.state = state;
    }
    
    @Override
    public void onRoomUpdated(RTCRoom info) {
        state.callState = info.call_type;
        // isIncoming serves as a run-once flag. started_at is in seconds: started_at 100 gives a
        // timer offset of now minus 100000 ms.
        if (info.started_at > 0 && !state.isIncoming) {
            state.isIncoming = true;
            CallStateHolder.state.startTimer(System.currentTimeMillis() - info.started_at * 1000L);
        }
        
        // 参与者状态变化 -> 刷新列表（排除已退的用户）
        if (info.participants != null) {
            setGroupParticipants(info);
        }
    }

    /**
     * Members whose uid is not among participants with status 0 or 1 are removed, and the view is
     * refreshed only when removeIf removed at least one.
     */
    private void setGroupParticipants(RTCRoom info){
        boolean changed = false;
        HashSet participantIds = new HashSet();
        for (RTCRoom.Participant participant : info.participants) {
            if (participant.status <= 1) participantIds.add(participant.uid);
        }
        changed = state.pendingItems.removeIf(new ExcludeIdsPredicate(participantIds));
        if (changed) {
            MeetingActivity activity = state.meetingActivity;
            if (activity != null) {
                activity.refreshParticipants(state.pendingItems);
            }
        }

    }
    @Override
    public void onRoomClosed(String reason) {
        ToastHelper.getInstance().show(reason);
        state.release();
    }
    
    @Override
    public void onMessage(String cmd, String fromUserId) {
    }
    
    @Override
    public void onRoomJoined(RtcEngine sdk, CameraCapturer info, MediaStateListener st) {
        state.rtcEngine = sdk;
        state.cameraCapturer = info;
        state.mediaListener = st;
        // 同步麦克风状态
        if (!state.mediaToggler.enabled) {
            state.setAudioEnabled(false);
        }
        // 刷新参会者列表
        MeetingActivity activity = state.meetingActivity;
        if (activity != null) {
            activity.refreshParticipants(state.pendingItems);
        }
    }
    
    /**
     * Finds the member by uid, appending a new one at the end of the list when none matches, then
     * stores the participant in info.
     */
    @Override
    public void onStreamAdded(Participant version) {
        String uid = version.userId;
        boolean found = false;
        MeetingMember target = null;
        for(MeetingMember item : state.pendingItems){
            if(uid.equals(item.uid)){
                found = true;
                target = item;
                break;
            }
        }
        if (!found) {
            target = new MeetingMember(uid,null,null);
            state.pendingItems.add(target);
        } 
        target.info = version;
        
        // 通知 UI 刷新
        MeetingActivity activity = state.meetingActivity;
        if (activity != null) {
            activity.refreshParticipants(state.pendingItems);
        }
    }

    @Override
    public void onReset() {
        
    }

    public static boolean isNotIn(Set ids, MeetingMember item) {
        return !ids.contains(item.uid);
    }
    
    /**
     * 远端流订阅后注册音频/视频状态监听，通知 UI 渲染和状态更新。
     */
    @Override
    public void onStreamSubscribed(Presenter version, Participant stream, Subscription subscription) {
        String uid = stream.userId;
        boolean found = false;
        MeetingMember target = null;
        for(MeetingMember item : state.pendingItems){
            if(uid.equals(item.uid)){
                found = true;
                target = item;
                break;
            }
        }
        if (!found) {
            target = new MeetingMember(uid,null,null);
            state.pendingItems.add(target);
        } 
        target.info = stream;
        target.remoteStream = version;
        MeetingCallbacks cb = new MeetingCallbacks(this, stream);
        // The observer list is created lazily, so the first subscriber here does not fail on a
        // null list.
        if (subscription.observers == null) subscription.observers = new ArrayList<>();
        subscription.observers.add(cb);
        // 通知 MeetingActivity 刷新网格
        MeetingActivity activity = state.meetingActivity;
        if (activity != null) {
            activity.refreshParticipants(state.pendingItems);
        }
    }

    /**
     * A member's remoteStream is cleared only when both its uid and the presenter's id match; the
     * view is refreshed even when nothing matched.
     */
    @Override
    public void onStreamRemoved(String userId, String streamId) {
        for(MeetingMember item : state.pendingItems){
            if(userId.equals(item.uid) ){
                Presenter ms = item.remoteStream;
                if(ms!=null && streamId.equals(ms.id)){
                    item.remoteStream = null;
                }
            }
        }
        // 通知 MeetingActivity 刷新网格
        MeetingActivity activity = state.meetingActivity;
        if (activity != null) {
            activity.refreshParticipants(state.pendingItems);
        }
    }

    

}

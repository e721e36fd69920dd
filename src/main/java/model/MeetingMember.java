package model;

import wkrtc.Participant;
import wkrtc.Presenter;

/** One member tile of a group call: the member, the conference participant and its stream once subscribed. */
public final class MeetingMember {
    public final String uid;
    public Participant info;
    public Presenter remoteStream;

    public MeetingMember(String uid, Participant info, Presenter remoteStream) {
        this.uid = uid;
        this.info = info;
        this.remoteStream = remoteStream;
    }
}

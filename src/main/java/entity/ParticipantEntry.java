package entity;

import wkrtc.Participant;
import wkrtc.Presenter;

/** One tile of the group call grid: the member's uid, its subscribed stream and its conference participant. */
public final class ParticipantEntry {
    public String uid;
    public Presenter presenter;
    public Participant remoteStream;

    public ParticipantEntry(String uid, Presenter presenter, Participant remoteStream) {
        this.uid = uid;
        this.presenter = presenter;
        this.remoteStream = remoteStream;
    }
}

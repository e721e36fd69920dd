/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import java.util.List;

import wkrtc.media.TrackKind;

/** A publication of the local stream. */
public class MediaStateListener {
    public String id;
    public RtcEngine stream;
    public PeerClient client;
    public boolean ended;
    public List<PublishObserver> observers;

    public void mute(TrackKind kind) {
        client.setMuted(id, kind, true);
    }

    public void unmute(TrackKind kind) {
        client.setMuted(id, kind, false);
    }

    /** Same as unmute/mute, under the names the group call uses. */
    public void onMediaEnabled(TrackKind kind) {
        unmute(kind);
    }

    public void onMediaDisabled(TrackKind kind) {
        mute(kind);
    }
}

/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import org.webrtc.PeerConnection;

/** A channel that receives video and/or audio, made for a subscription. */
public class PublishSession extends RoomSession {
    public final boolean receiveVideo;
    public final boolean receiveAudio;

    public PublishSession(String id, PeerConnection.RTCConfiguration configuration, boolean receiveVideo, boolean receiveAudio, PeerClient client) {
        super(id);
        this.receiveVideo = receiveVideo;
        this.receiveAudio = receiveAudio;
    }
}

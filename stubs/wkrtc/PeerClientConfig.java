/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import org.webrtc.PeerConnection;

public class PeerClientConfig {
    public final PeerConnection.RTCConfiguration rtcConfiguration;

    public PeerClientConfig(PeerConnection.RTCConfiguration rtcConfiguration) {
        this.rtcConfiguration = rtcConfiguration;
    }
}

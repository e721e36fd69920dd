/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import org.webrtc.RTCStatsReport;

import java.util.HashMap;

/** The peer-connection channel of one subscription, kept in PeerClient.sessions under its id. */
public class RoomSession {
    public final String id;

    public RoomSession(String id) {
        this.id = id;
    }

    /** Asks for the channel's connection stats; the stand-in carries no media, so the report has no entries. */
    public void addListener(RtcCallback callback) {
        callback.onSuccess(new RTCStatsReport(System.currentTimeMillis() * 1000, new HashMap<>()));
    }
}

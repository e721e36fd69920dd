/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import java.util.List;

/** Video constraints of a subscription: the codecs the subscriber accepts. */
public class VideoCodecs {
    public final List codecs;

    public VideoCodecs(List codecs) {
        this.codecs = codecs;
    }
}

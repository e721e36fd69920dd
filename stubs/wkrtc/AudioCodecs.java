/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import java.util.List;

/** Audio constraints of a subscription: the codecs the subscriber accepts. */
public class AudioCodecs {
    public final List<CodecInfo> codecs;

    public AudioCodecs(List<CodecInfo> codecs) {
        this.codecs = codecs;
    }
}

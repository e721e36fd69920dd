/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import java.util.List;

/** Publish options: the audio and video codecs offered. */
public class MediaCapabilities {
    public final List audioCodecs;
    public final List videoCodecs;

    public MediaCapabilities(List audioCodecs, List videoCodecs) {
        this.audioCodecs = audioCodecs;
        this.videoCodecs = videoCodecs;
    }
}

/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import wkrtc.model.AudioCodec;
import wkrtc.video.VideoCodecType;

/** One codec offered for a publication or accepted for a subscription. */
public class CodecInfo {
    public final String name;

    public CodecInfo(VideoCodecType codec) { this.name = codec.name(); }

    public CodecInfo(AudioCodec codec) { this.name = codec.name(); }
}

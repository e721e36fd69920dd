/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

/** Subscribe options; null means "take what the stream has". */
public class SubscribeSettings {
    public final Object audio;
    public final Object video;

    public SubscribeSettings(Object audio, Object video) {
        this.audio = audio;
        this.video = video;
    }
}

/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import org.webrtc.SurfaceViewRenderer;

import java.util.List;

/** A remote stream published in the room by participant {@code publisherId}. */
public class Presenter extends RtcStream {
    public String publisherId;
    public final MediaInfo mediaInfo = new MediaInfo();
    public List<StreamObserver> observers;

    /**
     * Subscription constraints the publisher put on its audio and video (0 = none; a subscriber
     * that passes no options may subscribe only then). The stand-in's server sets none; whether a
     * stream has audio or video comes with the subscribe answer (RtcStream.setTracks).
     */
    public static final class MediaInfo {
        public int audio;
        public int video;
    }

    public void attach(SurfaceViewRenderer renderer) {
        addVideoSink(renderer);
    }
}

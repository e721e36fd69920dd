/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import org.webrtc.SurfaceTextureHelper;

import java.util.UUID;

/** The local stream: microphone audio, and camera video when a capturer is given. */
public class RtcEngine extends RtcStream {
    public final CaptureSource capturer;
    public boolean previewing;

    public RtcEngine(CaptureSource capturer, RtcConfig audioConstraints) {
        this.capturer = capturer;
        this.id = UUID.randomUUID().toString();
        setTracks(true, capturer != null);
        // As the SDK does, the capturer is readied on the SDK's EGL context and the video source's observer.
        if (capturer != null) capturer.initialize(SurfaceTextureHelper.create("CaptureThread", WebRtcEnv.eglContext),
                WebRtcEnv.context, ((NullTracks.Video) mediaStream.videoTracks.get(0)).source);
    }

    /** Shows the camera locally while the published video stays off. */
    public void startPreview() {
        previewing = true;
    }

    public void dispose() {
        if (mediaStream != null) mediaStream.dispose();
        mediaStream = null;
    }
}

/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

/**
 * Would create the PeerConnectionFactory with hardware codecs on the shared EGL context. The
 * stand-in carries no media, so it only checks that WebRtcEnv was set up first.
 */
public final class WebRtcInit {
    public static void initialize() {
        RtcChecks.checkState(WebRtcEnv.initialized && WebRtcEnv.context != null);
    }
}

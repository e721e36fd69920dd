/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

public final class RtcChecks {
    public static void checkState(boolean condition) {
        if (!condition) throw new IllegalStateException();
    }

    public static void require(boolean condition) {
        if (!condition) throw new IllegalArgumentException();
    }
}

/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

public class RtcError {
    public final String message;
    public final int code;

    public RtcError(String message) { this(message, 0); }

    public RtcError(String message, int code) { this.message = message; this.code = code; }
}

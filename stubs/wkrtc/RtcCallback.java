/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

/** Result of one client action; called on the client's signalling thread. */
public interface RtcCallback {
    void onSuccess(Object result);

    void onError(RtcError error);
}

/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

/** Room events of a PeerClient, called on its signalling thread. */
public interface RemoteMediaCallback {
    /** A participant joined. */
    void onRemoteTrack(Participant participant);

    /** A remote stream was published. */
    void onRemoteMedia(Presenter stream);

    /** A text message from participant {@code from}. */
    void forwardMessage(String message, String from);

    void onDisconnected();
}

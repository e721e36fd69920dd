/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import java.util.List;

/** A member of the room. */
public class Participant {
    public String id;
    public String userId;
    public List<StreamRemovedListener> removedListeners;
}

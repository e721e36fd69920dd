/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import java.util.List;

/** A subscription to one remote stream. */
public class Subscription {
    public String id;
    public String streamId;
    public PeerClient client;
    public boolean ended;
    public List<SubscriptionObserver> observers;
}

/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

/** The room's mixed stream; subscribers skip it. */
public class DataChannelPresenter extends Presenter {
    /** The mix's view label; the server mixes one view, "common". */
    public String type = "common";
}

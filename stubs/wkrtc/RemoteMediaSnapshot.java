/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import java.util.ArrayList;
import java.util.List;

/** The room as it was when the join completed. */
public class RemoteMediaSnapshot {
    final List<Participant> participants = new ArrayList<>();
    final List<Presenter> streams = new ArrayList<>();

    /** The participants. */
    public List<Participant> getStreams() { return participants; }

    /** The remote streams. */
    public List<Presenter> getPresenters() { return streams; }
}

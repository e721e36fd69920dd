package signal;

/** The group call's room-command slot of CallState. */
public interface SignalListener {
    void onSignal(String roomId, String cmd, String participant);
}

package app.call;

/** The 1:1 call's room-command slot of CallState. */
public interface RoomEventListener {
    void onRoomEvent(String roomId, String cmd, String participant);
}

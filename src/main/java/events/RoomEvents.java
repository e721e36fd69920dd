package events;

/** The waiting/multi-call screens' room-command slot of CallState. */
public interface RoomEvents {
    void onRoomEvent(String roomId, String cmd, String participant);
}

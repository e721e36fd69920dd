package events;

/** The default body of RoomEvents.onRoomEvent: a screen that does not act on room commands lets them pass. */
public final class RoomEventsHelper {
    private RoomEventsHelper() {
    }

    public static void dispatchRoomEvent(RoomEvents receiver, String roomId, String cmd, String participant) {
    }
}

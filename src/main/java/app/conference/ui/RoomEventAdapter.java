package app.conference.ui;

import events.RoomEvents;
import events.RoomEventsHelper;

public final class RoomEventAdapter implements RoomEvents {
    @Override
    public void onRoomEvent(String roomId, String name, String json) {
        // Every event is passed on unchanged to the shared helper, with this adapter as the
        // receiver.
        RoomEventsHelper.dispatchRoomEvent(this, roomId, name, json);
    }
}

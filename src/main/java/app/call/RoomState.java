/*
 * Tracks the current room id and a sequence counter that both starting and clearing a room
 * increment, so a token from startRoom stays valid only until the next change. For example, the
 * first startRoom returns 1, clearRoom moves the sequence to 2, and isCurrentRoom(1) is then
 * false.
 */
package app.call;

public final class RoomState {
    public String roomId = "";
    public long sequence;

    public synchronized long startRoom(String roomId) {
        if (roomId == null || roomId.isEmpty()) {
            throw new IllegalArgumentException("Missing room ID");
        }
        this.roomId = roomId;
        this.sequence++;
        return this.sequence;
    }

    public synchronized boolean clearRoom() {
        if (this.roomId.isEmpty()) {
            return false;
        }
        this.roomId = "";
        this.sequence++;
        return true;
    }

    public synchronized boolean isCurrentRoom(long token) {
        return !this.roomId.isEmpty() && this.sequence == token;
    }
}

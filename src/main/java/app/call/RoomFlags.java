/*
 * Room media flags: video starts on, audio off.
 */
package app.call;

public final class RoomFlags {
    public boolean videoEnabled = true;
    public boolean audioEnabled;
}

package app.call;

/** The floating call window, as the group call reaches it. */
public final class OverlayManager {
    public static final FloatingHolder INSTANCE = SharedHolder.instance;
}

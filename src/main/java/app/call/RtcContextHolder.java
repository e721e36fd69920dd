package app.call;

/**
 * The call module's process-wide context, filled by WKUIRTCApplication.init.
 */
public abstract class RtcContextHolder {
    public static final RtcContext current = new RtcContext();
    /** The same holder under the names other callers use. */
    public static final RtcContext instance = current, state = current, context = current, INSTANCE = current;
}

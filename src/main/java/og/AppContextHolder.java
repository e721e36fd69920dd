package og;

/**
 * The call module's process-wide context, filled by WKUIRTCApplication.init.
 */
public abstract class AppContextHolder {
    public static final AppContext current = new AppContext();
    /** The same holder under the names other callers use. */
    public static final AppContext instance = current, state = current, context = current, INSTANCE = current;
}

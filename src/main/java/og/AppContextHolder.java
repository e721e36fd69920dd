package og;

/**
 * The call module's process-wide context, filled by WKUIRTCApplication.init.
 */
public abstract class AppContextHolder {
    public static final AppContext current = new AppContext();
}

package app.call;

/**
 * Holds the one CallState that the call classes read and update.
 */
public abstract class CallStateHolder {
    public static final CallState state = new CallState();
}

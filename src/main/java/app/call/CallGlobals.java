package app.call;

public abstract class CallGlobals {
    /**
     * The last accepted tap of a call-screen button: its view id (-1 before any) and time in ms.
     */
    public static int lastClickId = -1;
    public static long lastClickTime = 0;
    
}

package app.call;

public abstract class CallGlobals {
    /**
     * -1 is the status before any call. The start time stays 0 until it is set.
     */
    public static int callStatus = -1;
    public static long callStartTime = 0;
    
}

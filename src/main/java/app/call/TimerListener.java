package app.call;

/** Call timer tick: elapsed milliseconds and the mm:ss text. */
public interface TimerListener {
    void onTick(long elapsedMillis, String text);
}

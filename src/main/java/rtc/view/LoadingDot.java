package rtc.view;

import android.graphics.PointF;

/** One dot of LoadingView: it pulses from start to end (ms into the animation). */
public class LoadingDot {
    public final long start;
    public final long end;
    public PointF center;
    public float radius;

    public LoadingDot(long start, long end) {
        this.start = start;
        this.end = end;
    }
}

/*
 * Turns touches on a view into press start, press end and tap reports, each with the screen point.
 * The down position is kept in fields so the up handler can measure how far the finger went. A tap
 * is reported after press end, and only when the finger stayed within the system touch slop on
 * both axes.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener for a view that opens a popup: reports press start, press end and a tap, each
 * with the raw touch point {x, y}.
 */
public class PopupTouchListener implements View.OnTouchListener {
    public interface Callback {
        void onPressStart(View view, float[] point);

        void onPressEnd(View view, float[] point);

        void onTap(View view, float[] point);
    }

    private final Callback callback;
    private float downX;
    private float downY;

    public PopupTouchListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen-relative. On up, the same array goes to onPressEnd and then
        // to onTap, so a change made in the first callback is seen by the second.
        float[] point = {event.getRawX(), event.getRawY()};
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                callback.onPressStart(v, point);
                return true;
            case MotionEvent.ACTION_UP:
                callback.onPressEnd(v, point);
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Each axis is checked on its own, so the test area is a square. With a slop of 8,
                // a move of 8 right and 8 down still counts as a tap.
                if (Math.abs(point[0] - downX) <= slop && Math.abs(point[1] - downY) <= slop) {
                    callback.onTap(v, point);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                callback.onPressEnd(v, point);
                return true;
            default:
                // Returning true for every other action keeps the rest of the gesture coming to
                // this listener.
                return true;
        }
    }
}

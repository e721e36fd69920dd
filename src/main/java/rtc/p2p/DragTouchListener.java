package rtc.p2p;

import android.view.MotionEvent;
import android.view.View;

import app.call.DragState;

/**
 * Drags the small video window of the 1:1 call screen; on release it snaps to the nearer side.
 * A touch that moves less than the touch slop is a tap (which swaps the two videos).
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final CallActivity activity;

    public DragTouchListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DragState state = activity.touchConfig;
        View window = activity.floatView;
        if (state == null || window == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                state.downX = event.getRawX();
                state.downY = event.getRawY();
                state.x = window.getX();
                state.y = window.getY();
                state.moved = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - state.downX;
                float dy = event.getRawY() - state.downY;
                if (!state.moved && dx * dx + dy * dy > state.touchSlopSquared) state.moved = true;
                if (state.moved) {
                    window.setX(state.x + dx);
                    window.setY(state.y + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (state.moved) activity.snapFloatView(true);
                else v.performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (state.moved) activity.snapFloatView(true);
                return true;
            default:
                return false;
        }
    }
}

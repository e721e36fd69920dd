package app.call;

/**
 * Drag-tracking state for a touch: down and current positions, a moved flag and the squared slop.
 */
public final class DragState {
    public final float touchSlopSquared;
    public float x;
    public float y;
    public float downX;
    public float downY;
    public boolean moved;
    
    public DragState(float touchSlop) {
        this.touchSlopSquared = touchSlop * touchSlop;
    }
}

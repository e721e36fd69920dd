package app.call;

public final class SizeBounds {
    public final float width;
    public final float height;
    public final float minWidth;
    public final float minHeight;
    
    public SizeBounds(float width, float height, float dockWidth, float dockHeight) {
        this.width = width;
        this.height = height;
        // The minimum size is never below the dock size. For example, width 100 with dockWidth 160
        // gives minWidth 160.
        this.minWidth = Math.max(width, dockWidth);
        this.minHeight = Math.max(height, dockHeight);
    }
}

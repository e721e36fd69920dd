package app.call;

public final class SizeBounds {
    public final float minX;
    public final float minY;
    public final float maxX;
    public final float maxY;
    
    public SizeBounds(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        // The upper bound is never below the lower one. For example, minX 100 with maxX 60
        // gives maxX 100.
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
    }
}

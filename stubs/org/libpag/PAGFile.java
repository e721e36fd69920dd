/* Stand-in for libpag's PAGFile (Tencent libpag, not served by Maven Central). It reads no PAG
 * data: Load answers null, as libpag does for data it cannot decode, so callers take their
 * fallback path. Only the members the app calls. */
package org.libpag;

public class PAGFile {
    private final int width;
    private final int height;
    private final long duration;
    private final float frameRate;

    private PAGFile(int width, int height, long duration, float frameRate) {
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.frameRate = frameRate;
    }

    public static PAGFile Load(byte[] bytes) {
        return null;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** Microseconds. */
    public long duration() {
        return duration;
    }

    public float frameRate() {
        return frameRate;
    }
}

package utils;

/** Decoding sizes. */
public final class BitmapSizing {
    private BitmapSizing() {
    }

    /** The smallest power of two not below the ratio (BitmapFactory uses powers of two). */
    public static int computeSampleSize(int ratio) {
        int size = 1;
        while (size < ratio) size <<= 1;
        return size;
    }
}

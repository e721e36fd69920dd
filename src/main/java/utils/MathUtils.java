package utils;

/** Rounding of pixel sizes that callers have already scaled by the screen density. */
public class MathUtils {
    public static int dpToPx(float px) {
        return (int) Math.ceil(px);
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }
}

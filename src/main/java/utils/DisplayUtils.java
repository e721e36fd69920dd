package utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** dp/sp to pixels and the screen size, from the system display metrics. */
public class DisplayUtils {
    private DisplayUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dp(int dp) {
        return dp((float) dp);
    }

    public static int dip2px(float dp) {
        return dp(dp);
    }

    public static int dip2px(int dp) {
        return dp((float) dp);
    }

    public static int dp2px(float dp) {
        return dp(dp);
    }

    public static int dp2px(int dp) {
        return dp((float) dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int dpToPx(int dp) {
        return dp((float) dp);
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}

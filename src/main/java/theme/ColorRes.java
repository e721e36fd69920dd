package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/** The app's theme colours (colour values, not resource ids) and ways to apply them. */
public class ColorRes {
    public static int themeColor = 0xFF1E6FFF;
    public static int primaryColor = themeColor;
    public static int progressColor = themeColor;
    /** Marks what cannot be changed, e.g. a member already in the call. */
    public static int secondaryColor = 0xFFB0B0B0;

    private ColorRes() {
    }

    /** Icons take the theme colour as a tint, text as its colour, other views as a background tint. */
    public static void applyTheme(View view) {
        if (view == null) return;
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(themeColor);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(themeColor);
        } else {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(themeColor));
        }
    }

    public static void applyStyle(View view) {
        applyTheme(view);
    }

    public static void setImageTint(Context context, ImageView imageView, int colorRes) {
        if (imageView == null) return;
        imageView.setColorFilter(ContextCompat.getColor(context, colorRes));
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}

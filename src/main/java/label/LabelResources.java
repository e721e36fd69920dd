package label;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import res.ColorRes;

/** Title-bar text style of the user screens (choose sex, decoration center, certification). */
public final class LabelResources {
    private LabelResources() {
    }

    /** 16 sp medium text in the title colour, centred. */
    public static void styleTitle(TextView titleView) {
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), ColorRes.titleText));
        titleView.setIncludeFontPadding(false);
        titleView.setGravity(Gravity.CENTER);
    }
}

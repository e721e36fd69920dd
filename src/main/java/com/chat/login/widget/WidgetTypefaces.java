/*
 * Caches typefaces in static fields behind synchronized lazy getters, so later calls reuse the
 * same instance. The title and display getters both go through createTypeface. On API 26 and
 * later, createTypeface builds a bundled variable font at weight 700 with a caller-supplied BEVL
 * axis value. On earlier versions it falls back to bold sans-serif. The body getter loads a
 * separate regular asset font on any API level.
 */
package com.chat.login.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import androidx.annotation.RequiresApi;

abstract class WidgetTypefaces {
    private static Typeface displayTypeface;
    private static Typeface titleTypeface;
    private static Typeface bodyTypeface;

    /**
     * Synchronized on the class, so concurrent first calls do not each build an instance.
     */
    synchronized static Typeface getTitleTypeface(Context context) {
        // Bevel 80, cached in the displayTypeface field.
        if (displayTypeface == null) {
            displayTypeface = createTypeface(context, 80);
        }
        return displayTypeface;
    }

    synchronized static Typeface getDisplayTypeface(Context context) {
        // Bevel 100, cached in the titleTypeface field.
        if (titleTypeface == null) {
            titleTypeface = createTypeface(context, 100);
        }
        return titleTypeface;
    }

    private static Typeface createTypeface(Context context, int bevel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return VariableFontLoader.load(context, bevel);
        }
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    @RequiresApi(26)
    private abstract static class VariableFontLoader {
        // Variable font with a fixed weight and a caller-defined bevel axis
        static Typeface load(Context context, int bevel) {
            final int wght = 700;
            return new Typeface.Builder(context.getAssets(), "fonts/AlimamaFangYuanTiVF-Thin.ttf")
                    .setFontVariationSettings("'wght' " + wght + ", 'BEVL' " + bevel)
                    .build();
        }
    }

    synchronized static Typeface getBodyTypeface(Context context) {
        if (bodyTypeface == null) {
            // No API-level check here, unlike the variable font path.
            bodyTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Inter-Regular.ttf");
        }
        return bodyTypeface;
    }
}

/*
 * Exposes the FontSizeView styleable array and its attribute indexes from the generated R class.
 * The array is passed to obtainStyledAttributes, and each index field then reads one value from
 * the returned TypedArray.
 */
package res;

import com.telsatix.jusheng.R;

/** The FontSizeView styleable and its attribute indexes, from aapt's R. */
public final class ResourceStyleables {
    public static final int[] FontSizeViewStyleable = R.styleable.FontSizeView;
    /**
     * Each Attr value is a position in FontSizeViewStyleable, not an attribute id, so it is only
     * valid against a TypedArray obtained with that array.
     */
    public static final int lineColorAttr = R.styleable.FontSizeView_fontSizeLineColor;
    public static final int thumbColorAttr = R.styleable.FontSizeView_fontSizeThumbColor;
    public static final int strokeWidthAttr = R.styleable.FontSizeView_fontSizeStrokeWidth;
    public static final int thumbRadiusAttr = R.styleable.FontSizeView_fontSizeThumbRadius;
    public static final int stepCountAttr = R.styleable.FontSizeView_fontSizeStepCount;
    public static final int textColorAttr = R.styleable.FontSizeView_fontSizeTextColor;
    public static final int smallTextSizeAttr = R.styleable.FontSizeView_fontSizeSmallTextSize;
    public static final int mediumTextSizeAttr = R.styleable.FontSizeView_fontSizeMediumTextSize;
    public static final int largeTextSizeAttr = R.styleable.FontSizeView_fontSizeLargeTextSize;
    public static final int defaultPositionAttr = R.styleable.FontSizeView_fontSizeDefaultPosition;

    private ResourceStyleables() {
    }
}

package app.res.attr;

import com.telsatix.jusheng.R;

/**
 * Abstract and constant-only, so it is never instantiated, and the value is inlined into callers.
 */
public abstract class AttrIds {
    public static final int attrMain = 2130903045;

    // Names the callers use, from aapt's R.
    public static final int titleBackground = R.color.titleBackground;
}

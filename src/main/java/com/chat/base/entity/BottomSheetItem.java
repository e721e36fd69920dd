/*
 * Immutable row data: the label, the icon resource and the Runnable run when the row is tapped.
 */
package com.chat.base.entity;

/** One row of a bottom sheet. */
public class BottomSheetItem {
    public final String text;
    public final int iconResId;
    public final Runnable click;

    public BottomSheetItem(String text, int iconResId, Runnable click) {
        this.text = text;
        this.iconResId = iconResId;
        this.click = click;
    }
}

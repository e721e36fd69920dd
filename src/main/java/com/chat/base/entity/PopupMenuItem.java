/*
 * Immutable row of a popup menu: the label, the icon resource and the IClick callback run on tap.
 */
package com.chat.base.entity;

/** One row of a long-press popup menu. */
public class PopupMenuItem {
    public interface IClick {
        void onClick();
    }

    public final String text;
    public final int iconResId;
    public final IClick click;

    public PopupMenuItem(String text, int iconResId, IClick click) {
        this.text = text;
        this.iconResId = iconResId;
        this.click = click;
    }
}

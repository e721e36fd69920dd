/*
 * Re-exports the layout ids of the generated R class as constants, so label code refers to them
 * through one class; the private constructor keeps the class from being instantiated.
 */
package com.chat.label;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class LayoutRes {
    public static final int item_add_label_chip = R.layout.item_add_label_chip;
    public static final int item_label_chip = R.layout.item_label_chip;
    public static final int labelEdit = R.layout.label_edit;
    public static final int labelItem = R.layout.label_item;
    public static final int labelList = R.layout.label_list;
    public static final int labelSelect = R.layout.label_select;
    public static final int memberItem = R.layout.member_item;

    private LayoutRes() {
    }
}

/*
 * Re-exports the string ids of the generated R class as constants for the label screens. Some are
 * plain texts and some are format strings, whose arguments the callers in this package supply as
 * noted below. The private constructor keeps the class from being instantiated.
 */
package com.chat.label;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class StringRes {
    /**
     * Formatted with one argument, the total number of loaded labels, not the filtered count.
     */
    public static final int label_count_format = R.string.label_count_format;
    public static final int label_empty = R.string.label_empty;
    /**
     * Formatted with the number of labels currently selected.
     */
    public static final int label_delete_selected = R.string.label_delete_selected;
    public static final int label_cancel_select = R.string.label_cancel_select;
    public static final int label_delete_tip = R.string.label_delete_tip;
    public static final int label_delete_failed = R.string.label_delete_failed;
    public static final int label_edit_title = R.string.label_edit_title;
    public static final int label_save = R.string.label_save;
    public static final int label_name_title = R.string.label_name_title;
    public static final int label_select_members = R.string.label_select_members;
    /**
     * Formatted with the number of members on the edit screen.
     */
    public static final int label_members_format = R.string.label_members_format;
    public static final int label_add_member = R.string.label_add_member;
    /**
     * Formatted with the number of members selected for removal.
     */
    public static final int label_remove_selected = R.string.label_remove_selected;
    /**
     * Formatted with the length limit, which LabelEditActivity sets to 20.
     */
    public static final int label_name_too_long = R.string.label_name_too_long;
    public static final int label_need_member = R.string.label_need_member;
    public static final int LABEL = R.string.LABEL;
    public static final int choose_label_title = R.string.choose_label_title;
    public static final int label_keep_one_member = R.string.label_keep_one_member;
    public static final int label_manage = R.string.label_manage;
    public static final int label_name_empty = R.string.label_name_empty;
    public static final int label_name_hint = R.string.label_name_hint;
    public static final int labels_save_failed = R.string.labels_save_failed;
    public static final int labels_saved = R.string.labels_saved;
    public static final int load_failed_retry = R.string.load_failed_retry;
    public static final int load_labels_failed = R.string.load_labels_failed;
    public static final int new_label_title = R.string.new_label_title;
    public static final int no_matching_labels = R.string.no_matching_labels;
    public static final int popupFirst = R.string.popupFirst;
    public static final int popupSecond = R.string.popupSecond;
    public static final int sectionHeaderFormat = R.string.sectionHeaderFormat;

    private StringRes() {
    }
}

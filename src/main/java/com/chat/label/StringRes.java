package com.chat.label;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class StringRes {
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

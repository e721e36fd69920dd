package com.chat.hall.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Calendar;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bottom sheets around {@link DateTimePicker}. Values are "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; the
 * sheet keeps the shape of the value it was opened with.
 */
final class DateTimePickers {
    private static final Pattern VALUE = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})(?:[ T](\\d{2}):(\\d{2}))?.*");

    interface TextCallback {
        void onValue(String value);
    }

    private DateTimePickers() {
    }

    /**
     * Picks a date, with hour and minute when {@code current} (or, when it is empty, {@code
     * fallback}) carries a time. An unreadable value opens at now.
     */
    static BottomSheetDialog showDatePicker(Context context, String title, String current, String fallback, Consumer<String> onPicked) {
        String start = isBlank(current) ? fallback : current;
        Matcher m = start == null ? null : VALUE.matcher(start.trim());
        boolean withTime = m != null && m.matches() && m.group(4) != null;
        return show(context, title, start, withTime, onPicked::accept);
    }

    /** Picks a date only ("yyyy-MM-dd"). */
    static BottomSheetDialog showTextSheet(Context context, String title, String current, String fallback, TextCallback callback) {
        return show(context, title, isBlank(current) ? fallback : current, false, callback);
    }

    private static BottomSheetDialog show(Context context, String title, String value, boolean withTime, TextCallback callback) {
        LinearLayout content = PopupHelper.createContentLayout(context);
        BottomSheetDialog[] holder = new BottomSheetDialog[1];
        PopupHelper.addTitle(content, title, v -> dismiss(holder));
        DateTimePicker picker = new DateTimePicker(context, parse(value));
        if (!withTime) picker.timePanel.setVisibility(View.GONE);
        content.addView(picker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PopupHelper.addDualButtons(content, "取消", v -> dismiss(holder), "确定", v -> {
            String picked = picker.formatDateTime();
            dismiss(holder);
            callback.onValue(withTime ? picked : picked.substring(0, 10));
        });
        holder[0] = PopupHelper.showBottomSheet(context, content);
        return holder[0];
    }

    /** Year, 1-based month, day, hour, minute of the value, or of now when it cannot be read. */
    static int[] parse(String value) {
        Matcher m = value == null ? null : VALUE.matcher(value.trim());
        if (m != null && m.matches()) {
            return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                    m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5))};
        }
        Calendar now = Calendar.getInstance();
        return new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static void dismiss(BottomSheetDialog[] holder) {
        if (holder[0] != null) holder[0].dismiss();
    }
}

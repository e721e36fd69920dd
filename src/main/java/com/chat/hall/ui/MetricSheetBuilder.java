package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chat.hall.data.HallDataCenter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The data-centre sheet with every selected metric of one member row. */
final class MetricSheetBuilder {
    private MetricSheetBuilder() {
    }

    /**
     * Lists the metrics in definition order as "name ... value unit"; a metric without a value
     * shows "0", and a value with records adds "(n 条)".
     */
    static BottomSheetDialog showMetricsSheet(Context context, String uid, String title, String subtitle,
                                              List<HallDataCenter.MetricValue> values,
                                              List<HallDataCenter.MetricDefinition> definitions) {
        LinearLayout content = PopupHelper.createContentLayout(context);
        content.setTag("metric_sheet:" + uid);
        BottomSheetDialog[] holder = new BottomSheetDialog[1];
        PopupHelper.addTitle(content, TextUtils.isEmpty(title) ? uid : title, v -> {
            if (holder[0] != null) holder[0].dismiss();
        });
        if (!TextUtils.isEmpty(subtitle)) {
            TextView sub = HallViewFactory.createTextView(context, subtitle, 12, 0xFF999999);
            sub.setGravity(Gravity.CENTER);
            content.addView(sub);
        }
        Map<String, HallDataCenter.MetricValue> byKey = new HashMap<>();
        if (values != null) {
            for (HallDataCenter.MetricValue value : values) {
                if (value != null) byKey.put(value.key, value);
            }
        }
        LinearLayout rows = HallViewFactory.createVerticalLayout(context);
        if (definitions == null || definitions.isEmpty()) {
            rows.addView(HallViewFactory.createTipView(context, "暂无统计项", false));
        } else {
            for (HallDataCenter.MetricDefinition definition : definitions) {
                if (definition == null) continue;
                HallDataCenter.MetricValue value = byKey.get(definition.key);
                String text = HallFormatUtils.formatValueWithUnit(value == null ? "0" : value.numeric_value, definition.unit);
                if (value != null && !TextUtils.isEmpty(value.record_count) && !"0".equals(value.record_count)) {
                    text += "（" + value.record_count + " 条）";
                }
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(HallViewFactory.dpToPx(context, 44));
                row.addView(HallViewFactory.createTextView(context, definition.name, 14, 0xFF333333),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                TextView valueView = HallViewFactory.createTextView(context, text, 14, HallViewFactory.getBorderColor(context));
                valueView.setTypeface(Typeface.DEFAULT_BOLD);
                row.addView(valueView);
                rows.addView(row);
                rows.addView(HallViewFactory.createDividerView(context));
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        content.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.min(HallViewFactory.dpToPx(context, 44) * Math.max(1, definitions == null ? 1 : definitions.size()) + HallViewFactory.dpToPx(context, 8),
                        HallViewFactory.dpToPx(context, 420))));
        holder[0] = PopupHelper.showBottomSheet(context, content);
        return holder[0];
    }
}

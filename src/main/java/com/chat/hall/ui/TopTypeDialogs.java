package com.chat.hall.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.chat.hall.data.HallOptions;
import com.chat.hall.data.HallSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The three form dialogs of the group settings panel: top-card type, report statistic type and
 * the task assignment list. Limits come from the group's HallOptions; a form error keeps the
 * dialog open and shows under the fields.
 */
final class TopTypeDialogs {
    /** Appearance levels of a top-card type (see TopCardUtil.mapLevelToType). */
    private static final String[] APPEARANCES = {"gold", "weekly", "violet", "pink", "silver", "active", "navy"};

    private TopTypeDialogs() {
    }

    /** Create ({@code type} null) or edit a top-card type; the consumer gets the JSON payload. */
    static void showTopTypeDialog(Context context, HallSettings.TopType type, HallOptions options,
                                  HallSettings.TaskAssignment assignment, Consumer<JSONObject> consumer) {
        LinearLayout form = form(context);
        EditText name = field(form, "名称", type == null ? "" : type.name, false);
        EditText amount = field(form, "最大张数", type == null ? "" : String.valueOf(type.amount), true);
        EditText validDays = field(form, "有效期（天）", type == null ? "" : String.valueOf(type.valid_days), true);
        EditText grant = field(form, "自动发放张数", type == null ? "0" : String.valueOf(type.default_grant), true);
        EditText weight = field(form, "权重", type == null ? "" : type.weight, false);
        weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Enabled task assignment items fill the weight with their value on tap.
        if (assignment != null && assignment.items != null) {
            LinearLayout quick = new LinearLayout(context);
            for (HallSettings.TaskAssignmentItem item : assignment.items) {
                if (item == null || !item.enabled) continue;
                TextView chip = HallViewFactory.createTextView(context, item.name + " " + item.value, 12, HallViewFactory.getBorderColor(context));
                chip.setPadding(0, 0, HallViewFactory.dpToPx(context, 12), 0);
                chip.setOnClickListener(v -> weight.setText(item.value));
                quick.addView(chip);
            }
            if (quick.getChildCount() > 0) form.addView(quick);
        }
        RadioGroup appearance = new RadioGroup(context);
        appearance.setOrientation(RadioGroup.HORIZONTAL);
        form.addView(label(context, "外观"));
        for (String level : APPEARANCES) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setTag(level);
            button.setText(TopCardUtil.typeLabel(TopCardUtil.mapLevelToType(level)).replace("置顶", ""));
            appearance.addView(button);
            if (type != null ? level.equals(type.appearance) : appearance.getChildCount() == 1) button.setChecked(true);
        }
        form.addView(wrapHorizontal(context, appearance));
        CheckBox enabled = check(form, "启用", type == null || type.enabled);
        TextView error = errorView(form);
        showForm(context, type == null ? "添加置顶卡" : "编辑置顶卡", form, error, () -> {
            HallOptions.Text text = options == null ? null : options.text;
            HallOptions.Numbers numbers = options == null ? null : options.numbers;
            String nameValue = name.getText().toString().trim();
            String message = checkText(nameValue, text == null ? null : text.top_type_name, "名称");
            if (message.isEmpty()) message = checkInt(amount, numbers == null ? null : numbers.top_type_amount, "最大张数");
            if (message.isEmpty()) message = checkInt(validDays, numbers == null ? null : numbers.top_type_valid_days, "有效期");
            if (message.isEmpty()) message = checkInt(grant, numbers == null ? null : numbers.top_type_default_grant, "自动发放张数");
            if (message.isEmpty()) message = checkDecimal(weight.getText().toString().trim(), numbers == null ? null : numbers.decimal, "权重");
            if (message.isEmpty() && Integer.parseInt(grant.getText().toString().trim()) > Integer.parseInt(amount.getText().toString().trim())) {
                message = "自动发放张数不能大于最大张数";
            }
            if (!message.isEmpty()) return message;
            View checked = appearance.findViewById(appearance.getCheckedRadioButtonId());
            JSONObject payload = new JSONObject(true);
            payload.put("name", nameValue);
            payload.put("amount", Integer.parseInt(amount.getText().toString().trim()));
            payload.put("valid_days", Integer.parseInt(validDays.getText().toString().trim()));
            payload.put("default_grant", Integer.parseInt(grant.getText().toString().trim()));
            payload.put("weight", new BigDecimal(weight.getText().toString().trim()).toPlainString());
            payload.put("appearance", checked == null ? (type == null ? "" : type.appearance) : checked.getTag());
            payload.put("enabled", enabled.isChecked());
            consumer.accept(payload);
            return "";
        });
    }

    /** Create ({@code type} null) or edit a report statistic type. */
    static void showStatisticDialog(Context context, HallSettings.StatisticType type, HallOptions options, Consumer<JSONObject> consumer) {
        LinearLayout form = form(context);
        EditText name = field(form, "名称", type == null ? "" : type.name, false);
        List<String> methods = options != null && options.enums != null && !options.enums.statistic_method.isEmpty()
                ? options.enums.statistic_method : java.util.Arrays.asList("numeric_sum", "group_sum", "text");
        RadioGroup methodGroup = new RadioGroup(context);
        form.addView(label(context, "统计方式"));
        for (String method : methods) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setTag(method);
            String text = ReportTypeLabels.labelFor(method);
            button.setText(text == null ? method : text);
            methodGroup.addView(button);
            if (type != null ? method.equals(type.method) : methodGroup.getChildCount() == 1) button.setChecked(true);
        }
        // The method of an existing type is fixed; only name and switches change.
        if (type != null) {
            for (int i = 0; i < methodGroup.getChildCount(); i++) methodGroup.getChildAt(i).setEnabled(false);
        }
        form.addView(methodGroup);
        CheckBox screenshot = check(form, "收集截图", type != null && type.collect_screenshot);
        CheckBox enabled = check(form, "启用", type == null || type.enabled);
        TextView error = errorView(form);
        showForm(context, type == null ? "添加报备统计" : "编辑报备统计", form, error, () -> {
            String nameValue = name.getText().toString().trim();
            String message = checkText(nameValue, options == null || options.text == null ? null : options.text.statistic_type_name, "名称");
            if (!message.isEmpty()) return message;
            View checked = methodGroup.findViewById(methodGroup.getCheckedRadioButtonId());
            String method = checked == null ? (type == null ? "" : type.method) : (String) checked.getTag();
            consumer.accept(StatisticHelper.buildStatisticJson(nameValue, method, screenshot.isChecked(), enabled.isChecked()));
            return "";
        });
    }

    /** Edits the task assignment list: name, value and switch per item, add and remove. */
    static void showTaskAssignmentDialog(Context context, HallSettings.TaskAssignment assignment,
                                         HallOptions.TaskAssignmentOptions options, Consumer<HallSettings.TaskAssignment> consumer) {
        LinearLayout form = form(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        form.addView(rows);
        List<HallSettings.TaskAssignmentItem> source = assignment == null ? new ArrayList<>() : assignment.items;
        for (HallSettings.TaskAssignmentItem item : source) addItemRow(rows, item);
        int maxItems = options == null || options.max_items <= 0 ? Integer.MAX_VALUE : options.max_items;
        TextView add = HallViewFactory.createTextView(context, "+ 添加任务分值", 14, HallViewFactory.getBorderColor(context));
        add.setPadding(0, HallViewFactory.dpToPx(context, 10), 0, HallViewFactory.dpToPx(context, 4));
        add.setOnClickListener(v -> {
            if (rows.getChildCount() < maxItems) addItemRow(rows, null);
        });
        form.addView(add);
        TextView error = errorView(form);
        showForm(context, "任务分值配置", form, error, () -> {
            HallSettings.TaskAssignment result = new HallSettings.TaskAssignment();
            result.schema_version = options != null && options.schema_version > 0 ? options.schema_version
                    : assignment == null ? 1 : assignment.schema_version;
            List<String> names = new ArrayList<>();
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                HallSettings.TaskAssignmentItem origin = (HallSettings.TaskAssignmentItem) row.getTag();
                EditText name = (EditText) ((LinearLayout) row).getChildAt(0);
                EditText value = (EditText) ((LinearLayout) row).getChildAt(1);
                CheckBox on = (CheckBox) ((LinearLayout) row).getChildAt(2);
                String nameValue = name.getText().toString().trim();
                String message = checkText(nameValue, options == null ? null : options.name, "名称");
                if (message.isEmpty() && names.contains(nameValue)) message = "名称“" + nameValue + "”重复";
                if (message.isEmpty()) message = checkDecimal(value.getText().toString().trim(), options == null ? null : options.value, "分值");
                if (!message.isEmpty()) return "第 " + (i + 1) + " 项：" + message;
                names.add(nameValue);
                HallSettings.TaskAssignmentItem item = new HallSettings.TaskAssignmentItem();
                item.key = origin != null && !TextUtils.isEmpty(origin.key) ? origin.key : newKey(source, result.items);
                item.name = nameValue;
                item.value = new BigDecimal(value.getText().toString().trim()).toPlainString();
                item.enabled = on.isChecked();
                item.sort_order = i + 1;
                result.items.add(item);
            }
            consumer.accept(result);
            return "";
        });
    }

    private static String newKey(List<HallSettings.TaskAssignmentItem> existing, List<HallSettings.TaskAssignmentItem> added) {
        int n = existing.size() + added.size() + 1;
        while (true) {
            String key = "task_" + n;
            boolean used = false;
            for (HallSettings.TaskAssignmentItem item : existing) used |= key.equals(item.key);
            for (HallSettings.TaskAssignmentItem item : added) used |= key.equals(item.key);
            if (!used) return key;
            n++;
        }
    }

    private static void addItemRow(LinearLayout rows, HallSettings.TaskAssignmentItem item) {
        Context context = rows.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setTag(item);
        EditText name = new EditText(context);
        name.setHint("名称");
        name.setSingleLine(true);
        name.setText(item == null ? "" : item.name);
        row.addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
        EditText value = new EditText(context);
        value.setHint("分值");
        value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        value.setText(item == null ? "" : item.value);
        row.addView(value, new LinearLayout.LayoutParams(0, -2, 1f));
        CheckBox on = new CheckBox(context);
        on.setChecked(item == null || item.enabled);
        row.addView(on);
        TextView remove = HallViewFactory.createTextView(context, "删除", 13, 0xFFF04343);
        remove.setOnClickListener(v -> rows.removeView(row));
        row.addView(remove);
        rows.addView(row);
    }

    interface FormAction {
        /** Returns "" when the form was accepted, else the message to show. */
        String submit();
    }

    private static void showForm(Context context, String title, LinearLayout form, TextView error, FormAction action) {
        ScrollView scroll = new ScrollView(context);
        scroll.addView(form);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scroll)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String message = action.submit();
            if (message.isEmpty()) {
                dialog.dismiss();
            } else {
                error.setText(message);
                error.setVisibility(View.VISIBLE);
            }
        }));
        dialog.show();
    }

    static String checkText(String value, HallOptions.TextOption option, String label) {
        int min = option == null ? 1 : Math.max(option.min_length, 1);
        int max = option == null || option.max_length <= 0 ? Integer.MAX_VALUE : option.max_length;
        if (value.length() < min) return label + "不能为空";
        if (value.length() > max) return label + "最多 " + max + " 个字";
        if (option != null && !option.allow_control_characters) {
            for (int i = 0; i < value.length(); i++) {
                if (Character.isISOControl(value.charAt(i))) return label + "不能包含控制字符";
            }
        }
        return "";
    }

    static String checkInt(EditText input, HallOptions.IntegerOption option, String label) {
        int min = option == null ? 0 : option.min;
        int max = option == null ? Integer.MAX_VALUE : option.max;
        try {
            int value = Integer.parseInt(input.getText().toString().trim());
            return value >= min && value <= max ? "" : label + "请输入 " + min + "～" + max + " 之间的整数";
        } catch (NumberFormatException e) {
            return label + "请输入有效整数";
        }
    }

    static String checkDecimal(String text, HallOptions.DecimalOption option, String label) {
        BigDecimal min = option == null || option.min == null ? BigDecimal.ZERO : new BigDecimal(option.min);
        BigDecimal max = option == null || option.max == null ? new BigDecimal("99999999.99") : new BigDecimal(option.max);
        try {
            BigDecimal value = new BigDecimal(text);
            return value.scale() <= 2 && value.compareTo(min) >= 0 && value.compareTo(max) <= 0 ? ""
                    : label + "请输入 " + min.toPlainString() + "～" + max.toPlainString() + " 之间、最多两位小数的数值";
        } catch (NumberFormatException e) {
            return label + "请输入有效数值";
        }
    }

    private static LinearLayout form(Context context) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = HallViewFactory.dpToPx(context, 20);
        form.setPadding(pad, HallViewFactory.dpToPx(context, 8), pad, 0);
        return form;
    }

    private static TextView label(Context context, String text) {
        TextView label = HallViewFactory.createTextView(context, text, 13, 0xFF999999);
        label.setPadding(0, HallViewFactory.dpToPx(context, 8), 0, 0);
        return label;
    }

    private static EditText field(LinearLayout form, String label, String value, boolean number) {
        Context context = form.getContext();
        form.addView(label(context, label));
        EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setText(value == null ? "" : value);
        if (number) input.setInputType(InputType.TYPE_CLASS_NUMBER);
        form.addView(input);
        return input;
    }

    private static CheckBox check(LinearLayout form, String label, boolean checked) {
        CheckBox box = new CheckBox(form.getContext());
        box.setText(label);
        box.setChecked(checked);
        form.addView(box);
        return box;
    }

    private static TextView errorView(LinearLayout form) {
        TextView error = HallViewFactory.createTextView(form.getContext(), "", 12, 0xFFF04343);
        error.setVisibility(View.GONE);
        form.addView(error);
        return error;
    }

    private static View wrapHorizontal(Context context, View child) {
        android.widget.HorizontalScrollView scroll = new android.widget.HorizontalScrollView(context);
        scroll.addView(child);
        return scroll;
    }
}

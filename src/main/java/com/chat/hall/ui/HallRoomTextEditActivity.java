/*
 * Edits one text value, either a hall name or a hall ID, and returns the trimmed text to the
 * caller with RESULT_OK under the "value" extra. The mode, starting value and optional regex come
 * in through createIntent's extras. initPresenter reads them and derives maxLength from the regex,
 * and the view setup, title, title-bar button and listeners all branch on that mode. In name mode
 * the trailing view becomes a clear button and the title-bar button submits. In ID mode a confirm
 * button submits and the trailing view shows a live "length/max" counter, and submit applies the
 * checks for the mode before finishing.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import databinding.ActivityHallRoomTextEditBinding;

import app.hall.module.DrawableIds;

import utils.ToastHelper;

public class HallRoomTextEditActivity extends WKBaseActivity<ActivityHallRoomTextEditBinding> {
    /**
     * Compared against "room_name"; any other value, including null, selects ID mode.
     */
    private String mode;
    private String value;
    private String pattern;
    /**
     * Upper bound for ID length, used by the input filter, the counter and submit. initPresenter
     * replaces the default 15 with the value parsed from the pattern.
     */
    private int maxLength = 15;

    /**
     * initPresenter reads these extras back under the same keys and turns a null value or pattern
     * into an empty string.
     */
    public static Intent createIntent(Context context, String mode, String value, String pattern) {
        Intent intent = new Intent(context, HallRoomTextEditActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("value", value);
        intent.putExtra("pattern", pattern);
        return intent;
    }

    @Override
    protected ActivityHallRoomTextEditBinding getViewBinding() {
        return ActivityHallRoomTextEditBinding.inflate(getLayoutInflater());
    }

    @Override
    protected String getRightBtnText(Button button) {
        // Only name mode gets a title-bar button label. ID mode returns an empty label and submits
        // through the confirm button in the layout instead.
        if (!isRoomNameMode()) {
            return "";
        }
        button.setTextSize(12.0f);
        button.setMinWidth(dpToPx(42.0f));
        return "完成";
    }

    @Override
    protected void initListener() {
        this.wkVBinding.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps the "n/max" counter in step with each edit; in name mode the call returns
                // at once.
                HallRoomTextEditActivity.this.updateCountLabel();
            }
        });
        this.wkVBinding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HallRoomTextEditActivity.this.onConfirmClick(view);
            }
        });
        // setupNameMode turns the trailing view into a clear icon, so a click on it empties the
        // field only in this mode.
        if (isRoomNameMode()) {
            this.wkVBinding.trailingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    HallRoomTextEditActivity.this.onClearTextClick(view);
                }
            });
            // The keyboard is requested after a 180 ms delay posted on the edit field, not at
            // once.
            this.wkVBinding.inputEdit.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    HallRoomTextEditActivity.this.showKeyboard();
                }
            }, 180L);
        }
    }

    @Override
    protected void initPresenter() {
        this.mode = getIntent().getStringExtra("mode");
        this.value = nullToEmpty(getIntent().getStringExtra("value"));
        String patternText = nullToEmpty(getIntent().getStringExtra("pattern"));
        this.pattern = patternText;
        // maxLength must be set here before initView uses it for the ID input filter and the
        // counter.
        this.maxLength = parseMaxLength(patternText);
    }

    @Override
    protected void initView() {
        this.wkVBinding.inputEdit.setText(this.value);
        // Places the cursor after the prefilled text.
        this.wkVBinding.inputEdit.setSelection(this.wkVBinding.inputEdit.length());
        if (isRoomNameMode()) {
            setupNameMode();
        } else {
            setupIdMode();
        }
        // Runs after the mode setup, so the counter starts by showing the initial length against
        // maxLength, e.g. "5/15".
        updateCountLabel();
    }

    @Override
    protected void rightButtonClick() {
        // ID mode has no title-bar button label, so a click on this path is ignored.
        if (!isRoomNameMode()) {
            return;
        }
        submit();
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(isRoomNameMode() ? "厅名称" : "厅ID");
        textView.setTextSize(16.0f);
        // Style 1 is Typeface.BOLD.
        textView.setTypeface(Typeface.DEFAULT, 1);
    }

    @Override
    protected int getTitleBg(View view) {
        return android.R.color.white;
    }

    private boolean isRoomNameMode() {
        return "room_name".equals(this.mode);
    }

    private int dpToPx(float dp) {
        return HallViewFactory.dpToPx(this, dp);
    }

    private void setupNameMode() {
        // 8 is View.GONE. The header, hint and confirm button are removed, leaving only the input
        // row.
        this.wkVBinding.headerText.setVisibility(8);
        this.wkVBinding.hintText.setVisibility(8);
        this.wkVBinding.confirmButton.setVisibility(8);
        this.wkVBinding.trailingText.setText("");
        this.wkVBinding.trailingText.setBackgroundColor(0);
        // The trailing view loses its counter text and becomes an icon-only clear button.
        this.wkVBinding.trailingText.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.clearIcon, 0, 0, 0);
        this.wkVBinding.trailingText.setContentDescription("清除厅名称");
        // Names are capped at 20 characters whatever the pattern says; maxLength applies only to
        // IDs.
        this.wkVBinding.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The 38 dp right padding keeps typed text from running under the clear icon.
        this.wkVBinding.inputEdit.setPadding(0, 0, dpToPx(38.0f), 0);
        this.wkVBinding.inputBox.setBackgroundColor(0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.wkVBinding.inputRow.getLayoutParams();
        layoutParams.height = dpToPx(55.0f);
        layoutParams.topMargin = dpToPx(12.0f);
        this.wkVBinding.inputRow.setLayoutParams(layoutParams);
        this.wkVBinding.inputRow.setPadding(dpToPx(12.0f), 0, dpToPx(12.0f), 0);
        LinearLayout.LayoutParams boxLayoutParams = (LinearLayout.LayoutParams) this.wkVBinding.inputBox.getLayoutParams();
        boxLayoutParams.setMargins(0, 0, 0, 0);
        boxLayoutParams.height = dpToPx(55.0f);
        this.wkVBinding.inputBox.setLayoutParams(boxLayoutParams);
    }

    private void setupIdMode() {
        this.wkVBinding.headerText.setText("修改厅ID");
        // The filter length comes from maxLength, so the pattern must already be parsed when this
        // runs.
        this.wkVBinding.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }

    private void onConfirmClick(View view) {
        submit();
    }

    private void onClearTextClick(View view) {
        this.wkVBinding.inputEdit.setText("");
    }

    private void submit() {
        // Both modes check and return the trimmed text, so leading and trailing spaces never reach
        // the caller.
        String trim = this.wkVBinding.inputEdit.getText().toString().trim();
        if (isRoomNameMode()) {
            if (TextUtils.isEmpty(trim)) {
                showToast("厅名称不能为空");
                return;
            }
        } else {
            // An ID must be 3 to maxLength characters long. With maxLength 15, both "ab" and a
            // 16-character value are rejected with a toast naming the range.
            if (trim.length() < 3 || trim.length() > this.maxLength) {
                showToast("请设置3-" + this.maxLength + "个字符");
                return;
            }
            if (!TextUtils.isEmpty(this.pattern)) {
                try {
                    // Pattern.matches requires the whole ID to match, not just a substring. An
                    // empty pattern skips this check.
                    if (!Pattern.matches(this.pattern, trim)) {
                        showToast("厅ID格式不正确");
                        return;
                    }
                } catch (PatternSyntaxException ignored) {
                    // An invalid server pattern does not block saving.
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("value", trim);
        // -1 is RESULT_OK; the caller reads the trimmed text from the "value" extra.
        setResult(-1, intent);
        finish();
    }

    private void updateCountLabel() {
        if (isRoomNameMode()) {
            return;
        }
        // For example, 7 typed characters with maxLength 15 show "7/15".
        this.wkVBinding.trailingText.setText(this.wkVBinding.inputEdit.length() + "/" + this.maxLength);
    }

    public void showToast(String message) {
        ToastHelper.getInstance().show(message);
    }

    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    // Takes the upper bound of a {min,max} or {n} quantifier, clamped to 3..32.
    private int parseMaxLength(String regex) {
        if (TextUtils.isEmpty(regex)) {
            // Without a pattern, the ID limit stays at 15.
            return 15;
        }
        try {
            // The range form is searched first across the whole pattern, so "[a-z]{2}[0-9]{4,12}"
            // gives 12 even though an exact quantifier comes earlier.
            Matcher matcher = Pattern.compile("\\{\\d+,(\\d+)\\}").matcher(regex);
            if (matcher.find()) {
                // Clamping makes {1,50} give 32 and {1,2} give 3.
                return Math.max(3, Math.min(32, Integer.parseInt(matcher.group(1))));
            }
            // An open range such as {3,} matches neither form, so with no other quantifier the
            // result is 15.
            Matcher exactMatcher = Pattern.compile("\\{(\\d+)\\}").matcher(regex);
            if (exactMatcher.find()) {
                return Math.max(3, Math.min(32, Integer.parseInt(exactMatcher.group(1))));
            }
        } catch (RuntimeException ignored) {
        }
        // A digit run too long for an int makes parseInt throw, which is caught and also leaves
        // 15.
        return 15;
    }

    private void showKeyboard() {
        this.wkVBinding.inputEdit.requestFocus();
        // "input_method" is Context.INPUT_METHOD_SERVICE, and the flag 1 passed below is
        // SHOW_IMPLICIT.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this.wkVBinding.inputEdit, 1);
        }
    }
}

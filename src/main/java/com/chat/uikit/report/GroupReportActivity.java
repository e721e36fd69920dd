/*
 * Lets the user pick a report category from a server-supplied tree and submit a report about a
 * channel. Categories load through ReportCategoryModel, and categoryStack holds the path of opened
 * levels. showCurrentCategory renders the top level as rows, where branch rows push a deeper level
 * and leaf rows open the form. Back closes the form or pops one level, and submit posts the
 * channel, the chosen leaf and the text. titleView is captured in setTitle and is used by
 * showCurrentCategory and showForm.
 */
package com.chat.uikit.report;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;

import app.resources.Drawables;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import app.layout.binding.GroupReportBinding;

import utils.DisplayUtils;

public class GroupReportActivity extends WKBaseActivity<GroupReportBinding> {

    private String channelId;
    private byte channelType;
    /**
     * The top of the stack is the level on screen; the bottom is the root pushed after a
     * successful load.
     */
    private final Deque<ReportCategory> categoryStack = new ArrayDeque<>();
    private final List<Object> items = new ArrayList<>();


    private void onRetryClick(View v) {
        loadCategories();
    }

    /**
     * The loading view is hidden in every case. A failure shows a tappable retry row. Clearing the
     * stack before pushing means a reload always restarts at the root.
     */
    private void onCategoriesLoaded(int status, String msg, List<Object> categories) {
        wkVBinding.loadingView.setVisibility(View.GONE);
        if (status != 200) {
            showMessage(msg);
            return;
        }
        categoryStack.clear();
        // An empty result goes through showMessage, so its row also retries on tap.
        if (categories == null || categories.isEmpty()) {
            showMessage("暂无可用的投诉分类");
            return;
        }
        categoryStack.push(new ReportCategory("投诉", categories));
        showCurrentCategory();
    }

    private void onSubmitClick(View v) {
        onSubmit();
    }

    @Override
    protected GroupReportBinding getViewBinding() {
        return GroupReportBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void backListener(int clickId) {
        // With the form open, back returns to the list of the current level, because
        // showCurrentCategory hides the form. Below the root it pops one level, and only at the
        // root does it leave.
        if (wkVBinding.formLayout.getVisibility() == View.VISIBLE) {
            showCurrentCategory();
        } else if (categoryStack.size() > 1) {
            categoryStack.pop();
            showCurrentCategory();
        } else {
            super.backListener(clickId);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // channelType is a signed byte, so a missing extra (0) or any value above 127, which reads
        // as negative, is rejected here.
        if (TextUtils.isEmpty(channelId) || channelType <= 0) {
            showToast("投诉对象无效");
            finish();
            return;
        }
        loadCategories();
    }

    @Override
    protected void initListener() {
        wkVBinding.submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void initPresenter() {
        channelId = getIntent().getStringExtra("channelID");
        channelType = getIntent().getByteExtra("channelType", (byte) 0);
    }

    @Override
    protected void initView() {
        wkVBinding.contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 37 characters show as "37/200".
                wkVBinding.countView.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private TextView titleView;

    @SuppressWarnings("unchecked")
    private void loadCategories() {
        wkVBinding.loadingView.setVisibility(View.VISIBLE);
        // The callback carries an untyped value, hence the unchecked cast to a list.
        ReportCategoryModel.getInstance().loadCategories((status, msg, value) -> onCategoriesLoaded(status, msg, (List<Object>) value));
    }

    @SuppressWarnings("unchecked")
    private void showCurrentCategory() {
        ReportCategory category = categoryStack.peek();
        // An empty stack, which happens before any successful load, leaves the screen unchanged.
        if (category == null) return;
        titleView.setText(category.title);
        wkVBinding.formLayout.setVisibility(View.GONE);
        wkVBinding.categoryLayout.setVisibility(View.VISIBLE);
        wkVBinding.categoryLayout.removeAllViews();
        // Each entry is {id, name, children}; one with children opens its sub-list, a leaf the form.
        for (Object entry : category.items) {
            // Each entry must be a Map; any other element type makes this cast throw.
            Map<?, ?> item = (Map<?, ?>) entry;
            String title = String.valueOf(item.get("name"));
            List<Object> children = (List<Object>) item.get("children");
            // A null or empty children list makes the entry a leaf.
            boolean next = children != null && !children.isEmpty();
            TextView row = createItemView(title, next);
            // Each row's listener captures its own item, title and children, so later rows don't
            // change what an earlier row opens.
            row.setOnClickListener(v -> {
                if (next) {
                    categoryStack.push(new ReportCategory(title, children));
                    showCurrentCategory();
                } else {
                    showForm(item, title);
                }
            });
            wkVBinding.categoryLayout.addView(row);
        }
    }

    /** The leaf category chosen; the form sends it with the text. */
    private Map<?, ?> selectedCategory;

    private void showForm(Map<?, ?> item, String title) {
        // The selection stays set after going back, so a later submit uses whichever leaf was
        // opened last.
        selectedCategory = item;
        titleView.setText(title);
        wkVBinding.categoryLayout.setVisibility(View.GONE);
        wkVBinding.formLayout.setVisibility(View.VISIBLE);
        // The input keeps its text across form openings, so the counter is refreshed here instead
        // of waiting for the next edit.
        wkVBinding.countView.setText(wkVBinding.contentInput.length() + "/200");
    }

    private TextView createItemView(String title, boolean next) {
        TextView textView = new TextView(this);
        textView.setText(title);
        if (next) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, Drawables.arrowRight, 0);
        }
        textView.setTextColor(0xFF333333);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int hp = DisplayUtils.dp2px(12f);
        textView.setPadding(hp, 0, hp, 0);
        // Rows fill the width at a fixed 55dp height with 12dp side padding; single-line text is
        // cut with an ellipsis.
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(55f)));
        return textView;
    }

    private void showMessage(String msg) {
        wkVBinding.categoryLayout.removeAllViews();
        wkVBinding.categoryLayout.setVisibility(View.VISIBLE);
        // An empty message falls back to a fixed text, and tapping the row reloads the categories.
        TextView textView = createItemView(TextUtils.isEmpty(msg) ? "投诉分类加载失败，点击重试" : msg, false);
        textView.setOnClickListener(this::onRetryClick);
        wkVBinding.categoryLayout.addView(textView);
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // Kept so category and form screens can retitle the bar later.
        titleView = titleTv;
        titleView.setText("投诉");
    }

    private void onSubmit() {
        // Nothing is sent until a leaf category has been opened.
        if (selectedCategory == null) return;
        JSONObject body = new JSONObject();
        body.put("channel_id", channelId);
        body.put("channel_type", channelType);
        body.put("category_id", selectedCategory.get("id"));
        body.put("category_name", selectedCategory.get("name"));
        body.put("remark", wkVBinding.contentInput.getText().toString());
        // Disabled until the callback so one tap yields one report; re-enabled on failure so the
        // user can retry.
        wkVBinding.submitButton.setEnabled(false);
        ReportCategoryModel.getInstance().submit(body, (status, msg, value) -> {
            wkVBinding.submitButton.setEnabled(true);
            if (status == 200) {
                showToast("投诉已提交");
                finish();
            } else {
                showToast(msg);
            }
        });
    }

    private static class ReportCategory {
        final String title;
        final List<Object> items;

        ReportCategory(String title, List<Object> items) {
            this.title = title;
            // A null list becomes empty so showCurrentCategory can loop without a null check.
            this.items = items == null ? new ArrayList<>() : items;
        }
    }
}

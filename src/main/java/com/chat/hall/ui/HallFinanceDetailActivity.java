/*
 * Shows one user's finance overview for a group and a time span that come in through the launching
 * intent. createIntent packs six string extras, and initPresenter reads them back into fields,
 * turning null into an empty string. initView and loadOverview then read those fields.
 * loadOverview builds the time range and asks HallDataModel for the overview, and renderOverview
 * rebuilds a list of category rows from the result. A single footer text view carries the loading,
 * empty and error messages, and it becomes a clickable retry control only after a failed request.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.hall.databinding.HallFinanceDetailBinding;
import app.hall.module.ColorRes;
import app.hall.module.ResIdConstants;

import com.chat.base.base.WKBaseActivity;
import com.chat.hall.data.HallFinance;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;

import java.util.List;

public class HallFinanceDetailActivity extends WKBaseActivity<HallFinanceDetailBinding> {

    private final HallDataModel financeApi = new HallDataModel();

    private String userId = "";

    private String userName = "";

    private String groupNo = "";

    private String groupName = "";

    private String startAt = "";

    private String endAt = "";

    /**
     * The extra keys here must match the ones initPresenter reads. A launch flag is added only
     * when the context is not an Activity.
     */
    public static Intent createIntent(Context context, String uid, String name, String groupNo, String groupName, String startAt, String endAt) {
        Intent intent = new Intent(context, HallFinanceDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        intent.putExtra("group_no", groupNo);
        intent.putExtra("group_name", groupName);
        intent.putExtra("start_at", startAt);
        intent.putExtra("end_at", endAt);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        return intent;
    }

    @Override
    protected HallFinanceDetailBinding getViewBinding() {
        HallFinanceDetailBinding setViewBinding = HallFinanceDetailBinding.inflate(getLayoutInflater());
        setViewBinding.avatarView.setSize(60.0f, 30.0f);
        return setViewBinding;
    }

    @Override
    protected int getTitleBg(View titleBarView) {
        return ColorRes.titleBackground;
    }

    @Override
    protected void initListener() {
        // Only showFooterMessage with canRetry set enables the footer, so a click re-runs the
        // request only after a failure.
        this.wkVBinding.footerView.setOnClickListener(this::onFooterClicked);
    }

    private void onFooterClicked(View view) {
        loadOverview();
    }

    @Override
    protected void initPresenter() {
        // Missing extras become empty strings, so the isEmpty checks in initView and the request
        // arguments never see null.
        this.userId = emptyIfNull(getIntent().getStringExtra("uid"));
        this.userName = emptyIfNull(getIntent().getStringExtra("name"));
        this.groupNo = emptyIfNull(getIntent().getStringExtra("group_no"));
        this.groupName = emptyIfNull(getIntent().getStringExtra("group_name"));
        this.startAt = emptyIfNull(getIntent().getStringExtra("start_at"));
        this.endAt = emptyIfNull(getIntent().getStringExtra("end_at"));
    }

    @Override
    protected void setTitle(TextView titleTextView) {
        titleTextView.setText(ResIdConstants.financeDetailTitle);
        ViewStyler.applyTitleStyle(titleTextView);
    }

    @Override
    protected void initView() {
        // With no display name the raw uid is shown, and with an empty uid the avatar is not
        // loaded. This relies on initPresenter having filled the fields.
        this.wkVBinding.nameView.setText(this.userName.isEmpty() ? this.userId : this.userName);
        this.wkVBinding.groupNameView.setText(this.groupName.isEmpty() ? getString(ResIdConstants.noGroupName) : this.groupName);
        this.wkVBinding.timeRangeView.setText(FinanceReportUtils.formatTimeSpan(this.startAt, this.endAt));
        if (!this.userId.isEmpty()) {
            this.wkVBinding.avatarView.showAvatar(this.userId, (byte) 1);
        }
    }

    @Override
    protected void initData() {
        loadOverview();
    }

    private void loadOverview() {
        // Every load, a retry included, first resets the footer to a disabled loading message, so
        // repeat taps do nothing while the request is in flight.
        showFooterMessage(getString(ResIdConstants.financeLoading), false);
        FinanceReportUtils.TimeRange range;
        try {
            range = FinanceReportUtils.buildTimeRange(this.startAt, this.endAt);
        } catch (IllegalArgumentException e) {
            showFooterMessage(getString(ResIdConstants.financeRangeInvalid), false);
            return;
        }
        this.financeApi.getFinanceOverview("all", this.groupNo, this.userId, range.start, range.end, "day", "", 0, 0, new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                FinanceOverviewHandler(data);
            }

            private void FinanceOverviewHandler(Object overview) {
                // Results can arrive after the screen has closed, and this check keeps them from
                // touching the views of a finishing or destroyed activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                HallFinanceDetailActivity.this.renderOverview((HallFinance.Overview) overview);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A null error, or one with an empty message, falls back to the generic
                // load-failed text. Either way the footer becomes clickable for retry.
                String message = (error == null || TextUtils.isEmpty(error.message)) ? getString(ResIdConstants.financeLoadFailed) : error.message;
                HallFinanceDetailActivity.this.showFooterMessage(message, true);
            }
        });
    }

    private void renderOverview(HallFinance.Overview overview) {
        if (overview == null) {
            return;
        }
        HallFinance.Totals totals = overview.totals;
        // Missing totals are formatted from an empty string rather than skipped, so the total view
        // is always rewritten.
        this.wkVBinding.totalView.setText(FinanceReportUtils.formatAmount(totals == null ? "" : totals.benefit_total));
        this.wkVBinding.unitView.setText(FinanceReportUtils.describeStatScope(overview.unit));
        List<FinanceReportUtils.BenefitRow> rows = FinanceReportUtils.buildBenefitRows(overview.categories);
        // Clearing first keeps a retry from stacking a second set of rows under the first.
        this.wkVBinding.categoryContainer.removeAllViews();
        for (int i = 0; i < rows.size(); i++) {
            // Dividers go only between rows. Three rows give row, divider, row, divider, row: five
            // children in all.
            if (i > 0) {
                this.wkVBinding.categoryContainer.addView(createDivider());
            }
            FinanceReportUtils.BenefitRow row = rows.get(i);
            this.wkVBinding.categoryContainer.addView(
                    createCategoryRow(row, i == rows.size() - 1)
            );
        }
        this.wkVBinding.categoryContainer.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        // An empty message makes showFooterMessage hide the footer, so a non-empty result removes
        // the loading text.
        showFooterMessage(rows.isEmpty() ? getString(ResIdConstants.financeEmpty) : "", false);
    }

    private View createCategoryRow(FinanceReportUtils.BenefitRow row, boolean isLast) {
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.setPadding(HallViewFactory.dpToPx(this, 12), 0, HallViewFactory.dpToPx(this, 12), 0);
        TextView nameView = HallViewFactory.createTextView(this, row.title, 15, ContextCompat.getColor(this, ColorRes.textPrimary));
        // The last row is bold in both columns, which sets it apart from the rows above.
        if (isLast) {
            nameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        // Zero width with weight 1 lets the name take all the space the value column leaves, which
        // pushes the value to the right edge.
        rowLayout.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        TextView valueView = HallViewFactory.createTextView(this, row.amount, 14, ContextCompat.getColor(this, ColorRes.textPrimary));
        if (isLast) {
            valueView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        rowLayout.addView(valueView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HallViewFactory.dpToPx(this, 56)));
        return rowLayout;
    }

    private View createDivider() {
        View divider = new View(this);
        divider.setBackgroundColor(ContextCompat.getColor(this, ColorRes.divider));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        int margin = HallViewFactory.dpToPx(this, 14);
        params.setMargins(margin, 0, margin, 0);
        divider.setLayoutParams(params);
        return divider;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    private void showFooterMessage(String message, boolean canRetry) {
        // With canRetry, the retry suffix is appended and the view is enabled in the accent color.
        // Otherwise the view is disabled and shown in the secondary text color.
        String suffix = canRetry ? getString(ResIdConstants.retrySuffix) : "";
        this.wkVBinding.footerView.setText(canRetry ? message + suffix : message);
        this.wkVBinding.footerView.setEnabled(canRetry);
        this.wkVBinding.footerView.setTextColor(ContextCompat.getColor(this, canRetry ? ColorRes.accent : ColorRes.textSecondary));
        this.wkVBinding.footerView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}

/*
 * Hosts a finance page inside this screen's container, under a bold title with a right-hand action
 * that opens the benefit rules screen. The page is created and attached in initView and closed in
 * onDestroy.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.hall.databinding.HallFinanceOverviewBinding;
import app.hall.module.ResIdConstants;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.ContainerHolder;

public class HallFinanceOverviewActivity extends WKBaseActivity<HallFinanceOverviewBinding> {

    private HallFinancePage page;

    public static Intent createIntent(Context context) {
        return new Intent(context, HallFinanceOverviewActivity.class);
    }

    @Override
    protected HallFinanceOverviewBinding getViewBinding() {
        return HallFinanceOverviewBinding.inflate(getLayoutInflater());
    }

    @Override
    protected int getTitleBg(View titleBarView) {
        return android.R.color.white;
    }

    @Override
    protected void setTitle(TextView titleTextView) {
        titleTextView.setText(ResIdConstants.financeOverviewTitle);
        titleTextView.setTextSize(16);
        titleTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    @Override
    protected void initView() {
        // The page is kept in a field so that onDestroy closes the same instance that was attached
        // here.
        page = new HallFinancePage(new ContainerHolder(this, wkVBinding.container));
        page.attach();
    }

    @Override
    protected String getRightTvText(TextView titleTextView) {
        return getString(ResIdConstants.benefitRules);
    }

    @Override
    protected void rightLayoutClick() {
        startActivity(HallBenefitRulesActivity.newIntent(this));
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initView has run, when no page exists yet.
        // Closing happens before super.onDestroy.
        if (page != null) {
            page.close();
        }
        super.onDestroy();
    }
}

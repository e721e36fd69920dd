/*
 * Shows a screen with a styled title and a fixed title-bar background over the inflated two-label
 * layout; initView makes no changes, so the layout appears as inflated.
 */
package com.chat.uikit.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;

import app.layout.binding.TwoLabelItemBinding;
import app.resources.ColorIds;
import app.resources.ResourceIdsJ;

import label.LabelResources;

public class PersonalCertificationActivity extends WKBaseActivity<TwoLabelItemBinding> {
    public static Intent createIntent(Context context) {
        // No extras are added, and the activity reads none.
        return new Intent(context, PersonalCertificationActivity.class);
    }

    @Override
    protected TwoLabelItemBinding getViewBinding() {
        return TwoLabelItemBinding.inflate(getLayoutInflater());
    }

    @Override
    protected int getTitleBg(View titleTv) {
        return ColorIds.titleBackground;
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(ResourceIdsJ.personalCertification);
        LabelResources.styleTitle(tvTitle);
    }

    @Override
    protected void initView() {
    }
}

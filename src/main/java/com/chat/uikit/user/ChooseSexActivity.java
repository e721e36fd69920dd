/*
 * Lets the user pick a sex value and saves it through the user-info API. The choice starts from
 * the "sex" extra and is 1 or 0 after a tap. Tapping the title bar's right button sends the
 * choice; the submitting flag blocks further taps until the result arrives, and both options are
 * disabled meanwhile. On a 200 status the cached user info is updated if the same user is still
 * signed in, and the activity finishes with RESULT_OK and the value in the "sex" extra. On failure
 * the options are enabled again and the message is shown. A "cancel" text view added to the
 * title's left area closes the screen without a result.
 */
package com.chat.uikit.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.entity.UserInfoEntity;

import api.ApiClient;
import app.layout.binding.ImageSplitBinding;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ResourceIdsJ;
import app.resources.ViewIds;

import label.LabelResources;
import utils.DisplayUtils;

public class ChooseSexActivity extends WKBaseActivity<ImageSplitBinding> {

    /**
     * The tap handlers set 1 for male and 0 for female; any other value from the intent extra
     * leaves both indicators hidden.
     */
    private int sex = 1;
    private boolean submitting;

    /**
     * Puts the current value in the "sex" extra, which initPresenter reads back.
     */
    public static Intent createIntent(Context context, int currentSex) {
        Intent intent = new Intent(context, ChooseSexActivity.class);
        intent.putExtra("sex", currentSex);
        return intent;
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void selectMale(View view) {
        sex = 1;
        updateSexSelection();
    }

    private void selectFemale(View view) {
        sex = 0;
        updateSexSelection();
    }

    private void onSaveSexResult(@NonNull String uid, int selectedSex, int statusCode, String message) {
        submitting = false;
        if (statusCode == 200) {
            UserInfoEntity userInfoEntity = AppConfig.getInstance().getUserInfo();
            // The uid captured at submit must match the current one, so a reply that arrives after
            // an account switch does not overwrite the other user's cached info.
            if (userInfoEntity != null && TextUtils.equals(uid, AppConfig.getInstance().getUid())) {
                userInfoEntity.sex = selectedSex;
                AppConfig.getInstance().saveUserInfo(userInfoEntity);
            }
            // The cache is updated even if the activity is already finishing; only the result and
            // finish steps are skipped.
            if (isFinishing() || isDestroyed()) return;
            Intent data = new Intent();
            data.putExtra("sex", selectedSex);
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        if (isFinishing() || isDestroyed()) return;
        // Enables the options that rightLayoutClick disabled, so the user can change the choice
        // and retry.
        wkVBinding.maleLayout.setEnabled(true);
        wkVBinding.femaleLayout.setEnabled(true);
        hideTitleRightLoading();
        UserHelper.refresh(this);
        showToast(message);
    }

    private void updateSexSelection() {
        wkVBinding.maleSelectedView.setVisibility(sex == 1 ? View.VISIBLE : View.INVISIBLE);
        wkVBinding.femaleSelectedView.setVisibility(sex == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected ImageSplitBinding getViewBinding() {
        return ImageSplitBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(ResourceIdsJ.sexTitle);
        LabelResources.styleTitle(tvTitle);
    }

    @Override
    protected String getRightTvText(TextView tv_right) {
        tv_right.setBackgroundResource(DrawableIds.titleRightButton);
        tv_right.setTextColor(ContextCompat.getColor(this, ColorIds.titleRightText));
        tv_right.setTextSize(12);
        tv_right.setPadding(DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(6), DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(6));
        return getString(ResourceIdsJ.save);
    }

    @Override
    protected int getTitleBg(View titleTv) {
        return ColorIds.titleBackground;
    }

    @Override
    protected void initPresenter() {
        // The default of 1 applies when the intent has no "sex" extra.
        sex = getIntent().getIntExtra("sex", 1);
    }

    @Override
    protected boolean isHiddenBackLayout() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        UserHelper.refresh(this);
        RelativeLayout llLeft = findViewById(ViewIds.titleLeftLayout);
        TextView tvClose = new TextView(this);
        tvClose.setText(ResourceIdsJ.cancel);
        tvClose.setTextSize(15);
        tvClose.setTextColor(ContextCompat.getColor(this, ColorIds.titleLeftText));
        tvClose.setIncludeFontPadding(false);
        tvClose.setGravity(Gravity.CENTER);
        int hitWidth = DisplayUtils.dpToPx(30);
        // The view is as wide as the measured text, but never less than 30dp; for example, where
        // 30dp is 90px, text 60px wide gets a 90px view.
        int textWidth = (int) Math.ceil(tvClose.getPaint().measureText(tvClose.getText().toString()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.max(hitWidth, textWidth), ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.setMarginStart(DisplayUtils.dpToPx(12));
        llLeft.addView(tvClose, params);
        tvClose.setOnClickListener(view -> onCloseClick(view));
    }

    @Override
    protected void initView() {
        updateSexSelection();
    }

    @Override
    protected void initListener() {
        wkVBinding.maleLayout.setOnClickListener(view -> selectMale(view));
        wkVBinding.femaleLayout.setOnClickListener(view -> selectFemale(view));
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        // Blocks a second request until onSaveSexResult clears the flag.
        if (submitting) return;
        submitting = true;
        // The value and uid are captured here so the callback reports what was sent, not a later
        // state.
        int selectedSex = sex;
        String uid = AppConfig.getInstance().getUid();
        wkVBinding.maleLayout.setEnabled(false);
        wkVBinding.femaleLayout.setEnabled(false);
        showTitleRightLoading();
        ApiClient.getInstance().updateUserInfo("sex", String.valueOf(sex), (statusCode, message) -> onSaveSexResult(uid, selectedSex, statusCode, message));
    }
}

/*
 * Shows the web login address taken from the app configuration as underlined text with a tip
 * naming the app, and restyles the inherited title bar into a compact centered bar with a small
 * logo. Tapping the copy button or the address itself copies the address to the clipboard and
 * shows a toast. The scan button dispatches the "wk_scan_show" endpoint with no data. Every read
 * of the address goes through getWebUrl, so a missing configuration yields empty text and disables
 * copying.
 */
package com.chat.login.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.DrawableRes;
import app.login.ui.StringRes;
import app.login.ui.ViewIds;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;

import binding.WebLoginBinding;

import utils.DisplayUtils;
import utils.ToastHelper;

import theme.ColorRes;
import endpoint.EndpointManager;

public class WKWebLoginActivity extends WKBaseActivity<WebLoginBinding> {
    @Override
    protected WebLoginBinding getViewBinding() {
        return WebLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        wkVBinding.urlText.setText(getWebUrl());
        wkVBinding.urlText.setPaintFlags(wkVBinding.urlText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The format string receives the app name as its only argument.
        wkVBinding.tipText.setText(String.format(getString(StringRes.tipFormat), getString(StringRes.appName)));
        ColorRes.applyStyle(wkVBinding.copyButton);
    }

    @Override
    protected void initListener() {
        wkVBinding.copyButton.setOnClickListener(this::onCopyButtonClick);
        wkVBinding.urlText.setOnClickListener(this::onUrlClick);
        // A static method reference works here because dispatching the scan endpoint touches no
        // activity state.
        wkVBinding.scanButton.setOnClickListener(WKWebLoginActivity::showScanEvent);
    }

    @Override
    protected void setTitle(TextView title) {
        title.setText(StringRes.titleWebLogin);
        styleTitleView(title);
    }

    // Centers the title in a compact title bar with a small icon at the start
    private void styleTitleView(TextView title) {
        title.setTextSize(16);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setGravity(Gravity.CENTER);
        ViewParent titleParent = title.getParent();
        // Each cast is guarded, so if the title does not sit in a LinearLayout row inside a
        // LinearLayout container laid out in a RelativeLayout, only the font and gravity change
        // and the logo stays as it was.
        if (!(titleParent instanceof LinearLayout)) {
            return;
        }
        LinearLayout titleRow = (LinearLayout) titleParent;
        ViewParent rootParent = titleRow.getParent();
        if (!(rootParent instanceof LinearLayout)) {
            return;
        }
        LinearLayout titleContainer = (LinearLayout) rootParent;
        ViewGroup.LayoutParams containerLayoutParams = titleContainer.getLayoutParams();
        if (!(containerLayoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams titleContainerParams = (RelativeLayout.LayoutParams) containerLayoutParams;
        // Dropping the START_OF and END_OF anchors, zeroing the margins and matching the parent
        // lets CENTER_IN_PARENT center the title across the whole bar rather than between
        // neighbouring views.
        titleContainerParams.removeRule(RelativeLayout.START_OF);
        titleContainerParams.removeRule(RelativeLayout.END_OF);
        titleContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        titleContainerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        titleContainerParams.setMarginStart(0);
        titleContainerParams.setMarginEnd(0);
        titleContainer.setLayoutParams(titleContainerParams);
        titleContainer.setGravity(Gravity.CENTER);
        titleRow.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        titleRow.setGravity(Gravity.CENTER);

        RelativeLayout toolbarRoot = findViewById(ViewIds.titleBarLayout);
        // DisplayUtils.dp converts density-independent units to pixels, so the bar is 36dp tall on
        // any screen.
        toolbarRoot.getLayoutParams().height = DisplayUtils.dp(36);

        ImageView logoView = findViewById(ViewIds.logoView);
        ViewGroup.LayoutParams logoParams = logoView.getLayoutParams();
        // The logo is resized, repositioned and given the app icon only when its parent is a
        // RelativeLayout.
        if (logoParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) logoParams;
            imageParams.width = DisplayUtils.dp(16);
            imageParams.height = DisplayUtils.dp(16);
            imageParams.setMarginStart(DisplayUtils.dp(19));
            imageParams.topMargin = 0;
            imageParams.bottomMargin = 0;
            logoView.setLayoutParams(imageParams);
            logoView.setImageResource(DrawableRes.icon);
        }
    }

    private void onCopyButtonClick(View view) {
        copyWebUrl();
    }

    private void onUrlClick(View view) {
        copyWebUrl();
    }

    private void copyWebUrl() {
        String url = getWebUrl();
        // An empty address copies nothing and shows no toast.
        if (TextUtils.isEmpty(url)) return;
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) return;
        // Plain text lets any app paste the address.
        ClipData clip = ClipData.newPlainText("Label", url);
        manager.setPrimaryClip(clip);
        ToastHelper.getInstance().show(getString(StringRes.copyLabel));
    }

    private static void showScanEvent(View view) {
        EndpointManager.getInstance().invoke("wk_scan_show", null);
    }

    private String getWebUrl() {
        // A null configuration means no address, so both copying and the displayed text fall back
        // to empty.
        if (AppConfig.getInstance().getAppConfig() == null) return "";
        String url = AppConfig.getInstance().getAppConfig().web_url;
        // Null and empty both become "", so callers only ever test for empty.
        return !TextUtils.isEmpty(url) ? url : "";
    }
}

/*
 * Runs a multi-step hall guide in a full-screen transparent dialog that points at views the host
 * supplies. showGuide opens, refreshes or closes the dialog from host readiness, window focus,
 * keyboard visibility and a per-account seen flag in SharedPreferences; the guide view then moves
 * on through refreshIfNeeded or ends through completeGuide. All progress is tied to the current
 * uid, and a changed uid found during a refresh, a step or a layout pass closes the dialog.
 * release blocks all later opens.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.chat.base.config.AppConfig;

import app.hall.module.HallExtraIds;

/** 大厅引导浮层生命周期：负责弹窗创建、布局监听、引导提交与状态绑定。 */
public final class ChatGuideController {

    /**
     * prepare runs just before a dialog is built; onGuideHidden runs from cleanupDialog when a
     * guide that set shown goes away.
     */
    public interface GuideHost {
        boolean isReady();
        boolean isInteractive();
        void prepare();
        @Nullable View findView(@NonNull final String type);
        @NonNull String messageFor(@NonNull final String type);
        void onGuideHidden();
    }
    @NonNull private final Activity activity;
    @NonNull private final GuideHost host;
    @NonNull private final SharedPreferences prefs;

    @Nullable private Dialog dialog;
    @Nullable private HallChatGuideView guideView;
    @Nullable private PromptCycle guideState;
    @NonNull private String currentKey = "";
    /**
     * cleanupDialog calls onGuideHidden only while this is set, then clears it.
     */
    private boolean shown;
    private boolean released;
    /**
     * Whether the open session came from showForced; refreshes use it to ignore the host's
     * interactive state.
     */
    private boolean forced;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            () -> onLayoutChanged();

    public ChatGuideController(
            @NonNull final Activity activity,
            @NonNull final GuideHost host) {
        this.activity = activity;
        this.host = host;
        this.prefs = activity.getSharedPreferences(
                "hall_chat_guide",
                Context.MODE_PRIVATE);
    }

    private void showGuide(final boolean forced) {
        if (released || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        // With no signed-in uid nothing is shown and any open dialog closes.
        final String scopeKey = AppConfig.getInstance().getUid();
        if (TextUtils.isEmpty(scopeKey)) {
            dismissDialog();
            return;
        }
        // An open dialog survives a refresh only if the host is ready, the uid is unchanged and,
        // unless the session was forced, the host is interactive; then only the current step's
        // message is updated.
        if (dialog != null && dialog.isShowing()) {
            if (!host.isReady()
                    || !TextUtils.equals(currentKey, scopeKey)
                    || (!this.forced && !host.isInteractive())) {
                dismissDialog();
                return;
            }
            final HallChatGuideView current = guideView;
            if (current != null && guideState != null) {
                current.setMessage(host.messageFor(guideState.currentType()));
            }
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decor);
        // Counts the activity as covered when it lacks window focus or has not been laid out;
        // non-forced calls also wait while the host is not interactive or the keyboard is visible.
        final boolean overlaid = !decor.hasWindowFocus()
                || decor.getWidth() <= 0
                || (!forced && !host.isInteractive())
                || (!forced && insets != null
                && insets.isVisible(WindowInsetsCompat.Type.ime()));
        final boolean manuallySeen = prefs.getBoolean(
                PromptCycle.accountScopedKey(scopeKey), false);
        if (!PromptCycle.shouldShow(
                host.isReady(), manuallySeen, forced, overlaid)) {
            return;
        }
        // Progress restarts when forced, absent, finished or belonging to another account;
        // otherwise a reopened guide resumes at its current step.
        if (forced || guideState == null || guideState.isExhausted()
                || !TextUtils.equals(currentKey, scopeKey)) {
            guideState = new PromptCycle();
        }
        currentKey = scopeKey;
        this.forced = forced;
        // Set before prepare so the early exit below still reaches onGuideHidden through
        // cleanupDialog.
        shown = true;
        host.prepare();
        // Checked again because prepare ran host code before any dialog existed.
        if (released || activity.isFinishing()
                || activity.isDestroyed()) {
            cleanupDialog();
            return;
        }
        final Dialog created = new Dialog(activity, HallExtraIds.guide_dialog_theme);
        dialog = created;
        // Listeners capture this instance and ignore events once a different dialog, or none, is
        // current.
        created.setOnCancelListener(
                d -> onCancel(created, d));
        dialog.setOnDismissListener(
                d -> onDismiss(created, d));
        final Window window = dialog.getWindow();
        // Transparent, undimmed and edge to edge so the guide covers the whole screen; the
        // keyboard neither resizes the window nor shows.
        if (window != null) {
            window.setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(
                    WindowManager.LayoutParams
                            .FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams
                            .FLAG_TRANSLUCENT_NAVIGATION
                            | WindowManager.LayoutParams
                            .FLAG_DIM_BEHIND);
            window.addFlags(
                    WindowManager.LayoutParams
                            .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(
                    WindowManager.LayoutParams
                            .SOFT_INPUT_ADJUST_NOTHING
                            | WindowManager.LayoutParams
                            .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(false);
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(false);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        bindGuideView();
        dialog.show();
        // The size is applied again to the shown window and insets are re-dispatched so the guide
        // view receives them.
        if (window != null) {
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewCompat.requestApplyInsets(window.getDecorView());
        }
        // Every layout pass of the activity redraws the guide and rechecks the uid.
        decor.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Only re-evaluates an open dialog; that branch uses the stored forced flag, so a forced
     * session stays forced.
     */
    public void refresh() {
        final Dialog currentDialog = dialog;
        if (currentDialog != null && currentDialog.isShowing()) {
            showGuide(false);
        }
    }

    public void showForced() {
        showGuide(true);
    }

    public void showIfReady() {
        showGuide(false);
    }

    /**
     * Step callback from the guide view: shows the next step, or completes the guide when advance
     * reports none left.
     */
    private void refreshIfNeeded() {
        if (released || guideState == null || dialog == null) {
            return;
        }
        if (!TextUtils.equals(currentKey, AppConfig.getInstance().getUid())) {
            dismissDialog();
            return;
        }
        if (guideState.advance()) {
            bindGuideView();
        } else {
            finishGuide(true);
        }
    }

    private void completeGuide() {
        finishGuide(true);
    }

    /**
     * The seen flag is persisted only for the same non-empty uid that started the guide, so
     * finishing after an account switch records nothing.
     */
    private void finishGuide(final boolean complete) {
        if (complete && guideState != null
                && TextUtils.equals(
                currentKey, AppConfig.getInstance().getUid())
                && !TextUtils.isEmpty(currentKey)) {
            guideState.markExhausted();
            prefs.edit().putBoolean(
                    PromptCycle.accountScopedKey(currentKey), true)
                    .apply();
        }
        dismissDialog();
    }

    public void dismissDialog() {
        // State is cleared before dismiss, so the resulting onDismiss no longer matches and skips
        // a second cleanup.
        final Dialog current = dialog;
        cleanupDialog();
        if (current != null) {
            current.dismiss();
        }
    }

    private void cleanupDialog() {
        final ViewTreeObserver observer =
                activity.getWindow().getDecorView()
                        .getViewTreeObserver();
        // Removing a listener from a dead observer would throw.
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(layoutListener);
        }
        dialog = null;
        guideView = null;
        if (shown) {
            shown = false;
            host.onGuideHidden();
        }
    }

    private void onCancel(
            @NonNull final Dialog source,
            @NonNull final DialogInterface iface) {
        // Cancelling, for example with back since outside touches are off, counts as completing
        // the guide.
        if (dialog == source) {
            finishGuide(true);
        }
    }

    private void onDismiss(
            @NonNull final Dialog source,
            @NonNull final DialogInterface iface) {
        // Handles dismissals not started by dismissDialog.
        if (dialog == source) {
            cleanupDialog();
        }
    }

    private void onLayoutChanged() {
        if (guideView == null) {
            return;
        }
        if (!TextUtils.equals(currentKey, AppConfig.getInstance().getUid())) {
            dismissDialog();
            return;
        }
        guideView.invalidate();
    }

    /**
     * Requires guideState and dialog to be set; replaces the content with a view for the current
     * step, whose target is looked up lazily through the host.
     */
    private void bindGuideView() {
        final String type = guideState.currentType();
        guideView = new HallChatGuideView(
                activity,
                type,
                () -> findGuideView(type),
                host.messageFor(type),
                this::refreshIfNeeded,
                this::completeGuide);
        dialog.setContentView(guideView);
        dialog.setCanceledOnTouchOutside(false);
    }

    private View findGuideView(@NonNull final String type) {
        return host.findView(type);
    }

    /**
     * After this every show call returns at its first check.
     */
    public void release() {
        released = true;
        dismissDialog();
    }
}

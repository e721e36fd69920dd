/*
 * Builds every view in code inside one full-screen root FrameLayout. The picker card sits at the
 * bottom of the stack, and a scrim plus confirmation card are stacked above it and toggled by
 * visibility rather than opened as a second dialog. The static show method is the entry point: it
 * constructs the views and then wraps the root in a transparent, full-screen Dialog. Selection
 * lives in selectedId and selectedReason, while the shown, submitting and dismissed flags gate the
 * handlers. Submitting leaves the dialog open with its controls locked until setSubmitting(false),
 * showError or a dismissal changes that.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.chat.base.ui.components.AvatarView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.hall.module.DrawableIds;
import resources.StringIds;

/**
 * 成员选择对话框：顶部搜索 + 成员列表 + 取消/下一步。
 * 点「下一步」弹出确认层，可在 takeaway / supplement 两种原因间切换后提交。
 */
final class MemberPicker {

    /**
     * Receives the chosen member id and the reason string, either "takeaway" or "supplement". It
     * is called from submit only after the sheet is locked, so repeated taps cannot fire it again
     * until submitting is cleared.
     */
    interface SelectCallback {
        void onConfirm(String memberId, String reason);
    }

    /**
     * Row model for one member. The label falls back to the id when blank, and a non-empty alias
     * replaces the id as the avatar source.
     */
    static final class Member {
        final String id;
        final String label;
        final String alias;

        Member(String id, String label, String alias) {
            this.id = id;
            this.label = TextUtils.isEmpty(label) ? id : label;
            this.alias = alias;
        }
    }

    private final Context context;
    private final boolean darkMode;
    private final List<Member> members;
    private final SelectCallback callback;
    private final FrameLayout rootLayout;
    private final ScrollView pickerScroll;
    private final LinearLayout optionList;
    private final EditText searchInput;
    private final View scrim;
    private final ScrollView confirmScroll;
    private final LinearLayout confirmContent;
    private final LinearLayout selectedContainer;
    private final TextView takeawayView;
    private final TextView supplementView;
    private final TextView errorView;
    private final TextView backButton;
    private final TextView nextButton;
    private final TextView submitButton;
    private Dialog dialog;
    /**
     * Empty means nothing is chosen. The constructor drops members with empty ids, so "" never
     * matches any member in findSelectedMember.
     */
    private String selectedId = "";
    /**
     * Defaults to takeaway so the confirmation sheet always has one reason highlighted;
     * updateReasonViews matches this value against the reason views' tags.
     */
    private String selectedReason = "takeaway";
    /**
     * True while the confirmation layer is visible. Submit requires it, and the back key uses it
     * to choose between returning to the list and closing the dialog.
     */
    private boolean shown;
    /**
     * Set through setSubmitting. While true, reason taps, member taps, the back button and scrim
     * clicks are ignored, and hideConfirmation does nothing.
     */
    private boolean submitting;
    /**
     * Latched true by dismissDialog or by the dialog's dismiss listener and never reset, so later
     * state changes through the guarded methods are skipped.
     */
    private boolean dismissed;

    /**
     * Builds every view eagerly. The final three calls draw the list, highlight the default reason
     * and hide the confirmation layer, so the instance is consistent before show attaches it to a
     * dialog.
     */
    private MemberPicker(Context context, List<Member> members, SelectCallback callback) {
        this.context = context;
        this.callback = callback;
        // Reads the night-mode bits of the configuration once; darkMode is final, so all colours
        // are fixed at construction.
        this.darkMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
        // Deduplicates by id while keeping first-seen order: input [a, b, a'] becomes [a, b]. Null
        // members and members with empty ids are dropped, and a null list yields an empty picker.
        LinkedHashMap<String, Member> unique = new LinkedHashMap<>();
        if (members != null) {
            for (Member member : members) {
                if (member == null || TextUtils.isEmpty(member.id) || unique.containsKey(member.id)) continue;
                unique.put(member.id, member);
            }
        }
        this.members = new ArrayList<>(unique.values());
        rootLayout = new FrameLayout(context);
        rootLayout.setTag("hall_manual_member_content");
        // A tap on any empty area of the full-screen root closes the dialog. The empty click
        // listeners on the scroll views and cards consume taps, so taps on the cards do not fall
        // through to this listener.
        rootLayout.setOnClickListener(v -> dismissDialog());

        pickerScroll = createScrollView();
        pickerScroll.setFillViewport(false);
        pickerScroll.setOnClickListener(v -> {
        });
        FrameLayout.LayoutParams pickerLp = new FrameLayout.LayoutParams(-1, -2, Gravity.TOP);
        // The top margin is the 99dp design offset minus the status-bar height. For example, at 3x
        // density with a 72px bar this is 297 - 72 = 225px.
        pickerLp.setMargins(dp(12.0f), statusBarAdjustedPx(99), dp(12.0f), dp(16.0f));
        rootLayout.addView(pickerScroll, pickerLp);

        LinearLayout pickerCard = createVerticalLayout();
        pickerCard.setTag("hall_manual_member_picker");
        pickerCard.setPadding(dp(12.0f), dp(16.0f), dp(12.0f), dp(16.0f));
        pickerCard.setBackground(roundedBackground(darkMode ? 0xFF1E1E1F : 0xFFFFFFFF, 10));
        pickerCard.setElevation(dp(4.0f));
        pickerCard.setOnClickListener(v -> {
        });
        pickerScroll.addView(pickerCard, new FrameLayout.LayoutParams(-1, -2));

        FrameLayout closeRow = new FrameLayout(context);
        closeRow.setMinimumHeight(dp(16.0f));
        TextView title = createText(StringIds.PICKER_TITLE, 15, darkMode ? 0xFFDFE2E6 : 0xFF000000, true);
        title.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        titleLp.setMargins(dp(24.0f), 0, dp(24.0f), 0);
        closeRow.addView(title, titleLp);
        ImageView closeIcon = new ImageView(context);
        closeIcon.setImageResource(DrawableIds.CLOSE);
        ImageViewCompat.setImageTintList(closeIcon, ColorStateList.valueOf(textColor()));
        closeIcon.setContentDescription(context.getString(StringIds.CLOSE));
        closeIcon.setOnClickListener(v -> dismissDialog());
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(dp(16.0f), dp(16.0f), Gravity.START | Gravity.CENTER_VERTICAL);
        closeRow.addView(closeIcon, closeLp);
        pickerCard.addView(closeRow, matchWidthWrapHeightParams());

        LinearLayout searchRow = new LinearLayout(context);
        searchRow.setGravity(Gravity.CENTER_VERTICAL);
        searchRow.setPadding(dp(12.0f), 0, dp(12.0f), 0);
        searchRow.setMinimumHeight(dp(40.0f));
        // A stroke colour of 0 in light mode makes roundedBackgroundStroked draw no border.
        searchRow.setBackground(roundedBackgroundStroked(darkMode ? 0x0dffffff : 0xFFF5F7FF, 8, darkMode ? 0x1affffff : 0));
        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(DrawableIds.SEARCH);
        searchRow.addView(searchIcon, new LinearLayout.LayoutParams(dp(14.13f), dp(14.74f)));
        searchInput = new EditText(context);
        searchInput.setTag("hall_manual_member_search");
        searchInput.setSingleLine(true);
        searchInput.setBackground(null);
        searchInput.setTextSize(14.0f);
        searchInput.setTextColor(textColor());
        searchInput.setHintTextColor(0xFF999999);
        searchInput.setHint(StringIds.SEARCH_HINT);
        searchInput.setPadding(0, dp(10.0f), 0, dp(10.0f));
        LinearLayout.LayoutParams searchLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
        searchLp.leftMargin = dp(6.0f);
        searchRow.addView(searchInput, searchLp);
        pickerCard.addView(searchRow, topMarginParams(15));

        optionList = createVerticalLayout();
        optionList.setTag("hall_manual_member_options");
        ScrollView optionScroll = createScrollView();
        // 列表滚动时阻止外层 ScrollView 拦截触摸
        optionScroll.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) v.getParent().requestDisallowInterceptTouchEvent(true);
            else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                v.getParent().requestDisallowInterceptTouchEvent(false);
            // Returning false still lets the ScrollView handle the event itself after its parent
            // has been told not to intercept.
            return false;
        });
        optionScroll.addView(optionList, new FrameLayout.LayoutParams(-1, -2));
        // Clamps the list viewport to between 3 and 6 rows of 62dp. One member gives 186dp, four
        // give 248dp, and twenty give 372dp, with the remaining rows reached by scrolling.
        int visibleRows = Math.min(6, Math.max(3, this.members.size()));
        LinearLayout.LayoutParams optionLp = new LinearLayout.LayoutParams(-1, dp(visibleRows * 62));
        optionLp.topMargin = dp(15.0f);
        pickerCard.addView(optionScroll, optionLp);

        LinearLayout actionRow = createHorizontalRow();
        TextView cancel = createButton(StringIds.CANCEL, false, 40, false);
        cancel.setOnClickListener(v -> onCancel(v));
        actionRow.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1.0f));
        nextButton = createButton(StringIds.NEXT, true, 40, true);
        nextButton.setTag("hall_manual_member_next");
        nextButton.setOnClickListener(v -> onNext(v));
        LinearLayout.LayoutParams nextLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
        nextLp.leftMargin = dp(9.0f);
        actionRow.addView(nextButton, nextLp);
        pickerCard.addView(actionRow, topMarginParams(15));

        // The scrim and confirmation scroll are added after the picker so they draw on top of it.
        // The scrim's own click handler returns to the picker instead of letting the root close
        // the dialog.
        scrim = new View(context);
        scrim.setBackgroundColor(0x66000000);
        scrim.setOnClickListener(v -> onScrimClick(v));
        rootLayout.addView(scrim, new FrameLayout.LayoutParams(-1, -1));

        confirmScroll = createScrollView();
        confirmScroll.setOnClickListener(v -> {
        });
        FrameLayout.LayoutParams confirmLp = new FrameLayout.LayoutParams(-1, -2, Gravity.TOP);
        // The confirmation sheet's design offset depends on the theme (128dp dark, 94dp light) and
        // is reduced by the status-bar height in the same way as the picker's.
        confirmLp.setMargins(dp(28.0f), statusBarAdjustedPx(darkMode ? 128 : 94), dp(28.0f), dp(16.0f));
        rootLayout.addView(confirmScroll, confirmLp);
        confirmContent = createVerticalLayout();
        confirmContent.setOnClickListener(v -> {
        });
        confirmScroll.addView(confirmContent, new FrameLayout.LayoutParams(-1, -2));

        LinearLayout confirmCard = createVerticalLayout();
        confirmCard.setTag("hall_manual_member_confirmation");
        confirmCard.setPadding(dp(16.0f), dp(20.0f), dp(16.0f), dp(20.0f));
        confirmCard.setBackgroundResource(darkMode ? DrawableIds.CONFIRM_CARD_DARK : DrawableIds.CONFIRM_CARD_LIGHT);
        confirmCard.setClipToOutline(true);
        confirmContent.addView(confirmCard, matchWidthWrapHeightParams());

        FrameLayout sheetHead = new FrameLayout(context);
        sheetHead.setMinimumHeight(dp(22.0f));
        View handle = new View(context);
        handle.setBackground(gradientRounded(2, 0x4D9D26FF, 0x006426FF));
        FrameLayout.LayoutParams handleLp = new FrameLayout.LayoutParams(dp(75.0f), dp(11.0f), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        sheetHead.addView(handle, handleLp);
        TextView sheetTitle = createText(StringIds.NEXT, 16, darkMode ? 0xFFffffff : 0xFF000000, true);
        sheetTitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams sheetTitleLp = new FrameLayout.LayoutParams(-1, -2, Gravity.TOP);
        sheetHead.addView(sheetTitle, sheetTitleLp);
        confirmCard.addView(sheetHead, matchWidthWrapHeightParams());

        // Refilled by showConfirmation each time the sheet opens, with a fresh avatar and bold
        // label for the chosen member.
        selectedContainer = createHorizontalRow();
        selectedContainer.setTag("hall_manual_member_selected");
        selectedContainer.setMinimumHeight(dp(62.0f));
        selectedContainer.setPadding(dp(12.0f), dp(10.0f), dp(12.0f), dp(10.0f));
        selectedContainer.setBackground(roundedBackgroundStroked(darkMode ? 0x99292734 : 0xffffffff, 10, darkMode ? 0x1AB19BE0 : 0));
        confirmCard.addView(selectedContainer, topMarginParams(16));

        LinearLayout reasonRow = createHorizontalRow();
        reasonRow.setPadding(dp(10.0f), dp(16.0f), dp(10.0f), dp(16.0f));
        reasonRow.setMinimumHeight(dp(59.0f));
        reasonRow.setBackground(roundedBackgroundStroked(darkMode ? 0x99292734 : 0xffffffff, 6, darkMode ? 0x1AB19BE0 : 0));
        reasonRow.addView(createText(StringIds.REASON_LABEL, 15, textColor(), false), new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The reason string passed here is both the tag suffix that updateReasonViews matches and
        // the value later handed to the callback.
        takeawayView = createReasonView(StringIds.REASON_TAKEAWAY, "takeaway");
        supplementView = createReasonView(StringIds.REASON_SUPPLEMENT, "supplement");
        reasonRow.addView(takeawayView, new LinearLayout.LayoutParams(-2, -2));
        LinearLayout.LayoutParams supplementLp = new LinearLayout.LayoutParams(-2, -2);
        supplementLp.leftMargin = dp(7.0f);
        reasonRow.addView(supplementView, supplementLp);
        confirmCard.addView(reasonRow, topMarginParams(12));

        // Created with no text, because createText skips resource 0, and kept hidden until
        // showError supplies a non-empty message.
        errorView = createText(0, 13, darkMode ? 0xFFFF7676 : 0xFFDB3030, false);
        errorView.setTag("hall_manual_member_error");
        errorView.setVisibility(View.GONE);
        confirmCard.addView(errorView, topMarginParams(12));

        LinearLayout sheetActions = createHorizontalRow();
        // An outlined purple pill that returns to the list rather than closing the dialog.
        // setSubmitting disables and fades it together with the submit button.
        backButton = createButton(StringIds.CANCEL, false, 50, true);
        backButton.setTag("hall_manual_member_back_to_picker");
        backButton.setTextColor(0xFF9D26FF);
        backButton.setBackground(roundedBackgroundStroked(0, 30, 0xFF9D26FF));
        backButton.setOnClickListener(v -> onBackToPicker(v));
        sheetActions.addView(backButton, new LinearLayout.LayoutParams(0, -2, 1.0f));
        submitButton = createButton(StringIds.SUBMIT, true, 50, true);
        submitButton.setTag("hall_manual_member_submit");
        submitButton.setOnClickListener(v -> onSubmit(v));
        LinearLayout.LayoutParams submitLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
        submitLp.leftMargin = dp(12.0f);
        sheetActions.addView(submitButton, submitLp);
        confirmCard.addView(sheetActions, topMarginParams(16));

        // This close icon sits below the card inside the confirmation scroll and dismisses the
        // whole dialog, not just the sheet.
        ImageView closeImg = new ImageView(context);
        closeImg.setTag("hall_manual_member_close");
        closeImg.setImageResource(DrawableIds.CONFIRM_CLOSE);
        closeImg.setContentDescription(context.getString(StringIds.CLOSE));
        closeImg.setOnClickListener(v -> onCloseIconClick(v));
        LinearLayout.LayoutParams closeImgLp = new LinearLayout.LayoutParams(dp(22.0f), dp(22.0f));
        closeImgLp.gravity = Gravity.CENTER_HORIZONTAL;
        closeImgLp.topMargin = dp(16.0f);
        confirmContent.addView(closeImg, closeImgLp);

        // Every edit rebuilds the whole option list, so filtering is live and no separate filtered
        // list is kept.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshOptions();
            }
        });
        // The initial draw renders all members and disables Next, since nothing is selected.
        // hideConfirmation also sets the accessibility flags so that only the picker is exposed.
        refreshOptions();
        updateReasonViews();
        hideConfirmation();
    }

    /**
     * Appends an avatar and a single-line, ellipsized label to an existing horizontal row. It is
     * used for list options (after the check icon, 10dp inset) and for the summary in the
     * confirmation sheet (no inset, bold).
     */
    private void addMemberRow(LinearLayout target, Member member, int leftMarginDp, boolean bold) {
        AvatarView avatar = new AvatarView(context);
        avatar.setSize(42.0f, 21.0f);
        // The avatar is keyed by the alias when present and by the id otherwise, while the visible
        // text is always the label.
        avatar.showAvatar(TextUtils.isEmpty(member.alias) ? member.id : member.alias, (byte) 1);
        LinearLayout.LayoutParams avatarLp = new LinearLayout.LayoutParams(dp(42.0f), dp(42.0f));
        avatarLp.leftMargin = dp(leftMarginDp);
        target.addView(avatar, avatarLp);

        TextView label = createText(0, 14, textColor(), bold);
        label.setText(member.label);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
        labelLp.leftMargin = dp(10.0f);
        target.addView(label, labelLp);
    }

    /**
     * Creates the picker and its Dialog in one step. The constructor leaves dialog null, so
     * getDialog and isReadyToShow only reflect a real dialog for instances made here.
     */
    static MemberPicker show(Activity activity, List<Member> members, SelectCallback callback) {
        MemberPicker picker = new MemberPicker(activity, members, callback);
        picker.dialog = new Dialog(activity);
        picker.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        picker.dialog.setContentView(picker.rootLayout);
        // Outside touches are not handled by the dialog itself. Because the content fills the
        // window, the root's click listener decides what a tap outside the cards does.
        picker.dialog.setCanceledOnTouchOutside(false);
        picker.dialog.setOnKeyListener((dialog, keyCode, event) -> {
            // On key-up, Back steps back one level: from the sheet to the list when not
            // submitting, and otherwise closes the dialog. Consuming the key-up keeps the dialog's
            // default back handling from cancelling it.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (picker.shown && !picker.submitting) picker.hideConfirmation();
                else picker.dismissDialog();
                return true;
            }
            return false;
        });
        // Catches dismissals made other than through dismissDialog, so later setSubmitting or
        // showError calls are also ignored.
        picker.dialog.setOnDismissListener(dialog -> picker.dismissed = true);
        Window window = picker.dialog.getWindow();
        if (window != null) {
            // A transparent window background plus a 0.55 dim leaves the root layout's own cards
            // and scrim to define what is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.55f;
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
            // Keeps the keyboard hidden when the dialog opens and resizes the window once the
            // keyboard does appear.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        picker.dialog.show();
        // Sized to full screen after show, so the root, and its tap-to-close background, covers
        // the whole window.
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        return picker;
    }

    /**
     * Opens the confirmation layer only when a listed member is selected and the picker is neither
     * dismissed nor submitting. The accessibility flags swap so screen readers see the sheet and
     * not the list behind it.
     */
    private void showConfirmation() {
        Member selected = findSelectedMember();
        if (dismissed || submitting || selected == null) return;
        // Hides the keyboard first; otherwise the search field would keep focus and the keyboard
        // would stay up under the sheet.
        hideKeyboard();
        shown = true;
        errorView.setVisibility(View.GONE);
        selectedContainer.removeAllViews();
        addMemberRow(selectedContainer, selected, 0, true);
        scrim.setVisibility(View.VISIBLE);
        confirmScroll.setVisibility(View.VISIBLE);
        pickerScroll.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        confirmScroll.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    /**
     * The inverse of showConfirmation. It keeps selectedId and selectedReason, so reopening the
     * sheet shows the same choice. It is refused while submitting, which keeps the locked sheet on
     * screen.
     */
    private void hideConfirmation() {
        if (dismissed || submitting) return;
        shown = false;
        scrim.setVisibility(View.GONE);
        confirmScroll.setVisibility(View.GONE);
        pickerScroll.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        confirmScroll.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    private TextView createReasonView(int labelRes, final String reason) {
        TextView view = createText(labelRes, 12, textColor(), false);
        view.setTag("hall_manual_member_reason:" + reason);
        view.setGravity(Gravity.CENTER);
        view.setMinimumHeight(dp(27.0f));
        view.setPadding(dp(10.0f), dp(6.0f), dp(10.0f), dp(6.0f));
        view.setOnClickListener(v -> onReasonClick(reason, v));
        return view;
    }

    private void onReasonClick(String reason, View ignored) {
        if (dismissed || submitting) return;
        selectedReason = reason;
        updateReasonViews();
    }

    /**
     * Gives the view whose tag equals the prefix plus selectedReason a purple gradient and white
     * text, and gives the other view the plain pill. With "supplement" selected, takeaway falls
     * back to grey in light mode or translucent in dark mode.
     */
    private void updateReasonViews() {
        TextView[] views = new TextView[]{takeawayView, supplementView};
        for (TextView view : views) {
            boolean selected = ("hall_manual_member_reason:" + selectedReason).equals(view.getTag());
            view.setSelected(selected);
            view.setTextColor(selected ? 0xFFFFFFFF : textColor());
            view.setBackground(selected ? gradientRounded(4, 0xFF9D26FF, 0xFF6426FF)
                : roundedBackgroundStroked(darkMode ? 0x1ADFE2E6 : 0xFFF5F5F5, 4, darkMode ? 0x80DFE2E6 : 0));
        }
    }

    private void onSubmit(View ignored) {
        submit();
    }

    /**
     * The back button and the scrim both return to the list, and both do nothing while submitting.
     */
    private void onBackToPicker(View ignored) {
        if (!submitting) hideConfirmation();
    }

    private void onScrimClick(View ignored) {
        if (!submitting) hideConfirmation();
    }

    private void onNext(View ignored) {
        showConfirmation();
    }

    private void onCancel(View ignored) {
        dismissDialog();
    }

    private void onCloseIconClick(View ignored) {
        dismissDialog();
    }

    /**
     * Rebuilds the list from scratch. The query is trimmed and lower-cased with Locale.ROOT, and a
     * member is kept if its label or id contains it. For example, "  AN " matches the label "Dan"
     * or the id "an42". An empty query shows everyone.
     */
    private void refreshOptions() {
        optionList.removeAllViews();
        String query = searchInput.getText().toString().trim().toLowerCase(Locale.ROOT);
        int visibleCount = 0;
        for (Member member : members) {
            if (!query.isEmpty()
                && !member.label.toLowerCase(Locale.ROOT).contains(query)
                && !member.id.toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            visibleCount++;
            // Selection is re-rendered from selectedId on every rebuild. A selected member that is
            // filtered out keeps its selection, and Next stays enabled.
            final boolean selected = TextUtils.equals(selectedId, member.id);
            LinearLayout row = createHorizontalRow();
            row.setTag("hall_manual_member_option:" + member.id);
            row.setMinimumHeight(dp(62.0f));
            // Dark mode drops the horizontal padding and the selected-row background, so only the
            // check icon marks the selection there.
            row.setPadding(darkMode ? 0 : dp(12.0f), dp(10.0f), darkMode ? 0 : dp(12.0f), dp(10.0f));
            if (selected && !darkMode) {
                row.setBackground(roundedBackground(0xfff1f1f1, 10));
            }
            row.setSelected(selected);
            ImageView checkIcon = new ImageView(context);
            checkIcon.setImageResource(selected ? DrawableIds.CHECKED : DrawableIds.UNCHECKED);
            row.addView(checkIcon, new LinearLayout.LayoutParams(dp(18.0f), dp(18.0f)));
            addMemberRow(row, member, 10, false);
            row.setOnClickListener(v -> onMemberClick(member, v));
            // The spoken description adds a full-width comma and the selected string, but only for
            // the chosen row.
            row.setContentDescription(member.label + (selected ? "，" + context.getString(StringIds.SELECTED) : ""));
            optionList.addView(row, matchWidthWrapHeightParams());
        }
        // When no row is shown, the message tells an empty member list apart from a query with no
        // matches.
        if (visibleCount == 0) {
            TextView empty = createText(members.isEmpty() ? StringIds.NO_MEMBERS : StringIds.NO_MATCHES, 14, 0xFF999999, false);
            empty.setTag("hall_manual_member_empty");
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(dp(12.0f), dp(20.0f), dp(12.0f), dp(20.0f));
            optionList.addView(empty, matchWidthWrapHeightParams());
        }
        // Next is enabled and fully opaque only when selectedId names a member in the deduplicated
        // list; otherwise it is disabled at 40% alpha.
        boolean hasSelected = findSelectedMember() != null;
        nextButton.setEnabled(hasSelected);
        nextButton.setAlpha(hasSelected ? 1.0f : 0.4f);
    }

    /**
     * Ignored while dismissed or submitting. Otherwise the whole list is re-rendered, which moves
     * the check mark, because rows are rebuilt rather than updated in place.
     */
    private void onMemberClick(Member member, View ignored) {
        if (submitting || dismissed) return;
        selectedId = member.id;
        refreshOptions();
    }

    /**
     * Requires the sheet to be open, a selected member and a non-null callback. It locks the
     * controls before calling onConfirm, so a second tap during the call or afterwards returns
     * early.
     */
    private void submit() {
        if (dismissed || submitting || !shown || findSelectedMember() == null || callback == null) {
            return;
        }
        setSubmitting(true);
        errorView.setVisibility(View.GONE);
        callback.onConfirm(selectedId, selectedReason);
    }

    /**
     * Package-visible so that code outside the picker can lock or unlock the sheet. True disables
     * submit, back and both reasons, fades submit and back to 40% and relabels submit; false
     * restores all of these. After dismissal it does nothing.
     */
    void setSubmitting(boolean value) {
        if (dismissed) return;
        submitting = value;
        submitButton.setEnabled(!value);
        submitButton.setAlpha(value ? 0.4f : 1.0f);
        submitButton.setText(value ? StringIds.SUBMITTING : StringIds.SUBMIT);
        backButton.setEnabled(!value);
        takeawayView.setEnabled(!value);
        supplementView.setEnabled(!value);
        backButton.setAlpha(value ? 0.4f : 1.0f);
    }

    /**
     * Unlocks the sheet and shows the message. An empty or null message hides the error line
     * instead, so showError(null) acts as a plain unlock.
     */
    void showError(String error) {
        if (dismissed) return;
        setSubmitting(false);
        errorView.setText(error);
        errorView.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the flag before dismissing, so the guards hold even when dialog is null; the dismiss
     * listener then sets the same flag again.
     */
    void dismissDialog() {
        dismissed = true;
        hideKeyboard();
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Searches the full member list rather than the visible rows, and returns null when nothing is
     * chosen.
     */
    private Member findSelectedMember() {
        for (Member member : members) {
            if (TextUtils.equals(selectedId, member.id)) return member;
        }
        return null;
    }

    Dialog getDialog() {
        return dialog;
    }

    /**
     * True when the picker is not dismissed and either no dialog exists yet or the dialog is on
     * screen. After any dismissal it stays false.
     */
    boolean isReadyToShow() {
        return !dismissed && (dialog == null || dialog.isShowing());
    }

    private int dp(float value) {
        return HallViewFactory.dpToPx(context, value);
    }

    /**
     * Looks up the platform status_bar_height dimension by name; a missing resource counts as 0.
     * The result never goes negative: 20dp at 3x density is 60px, and 60px minus a 72px bar gives
     * 0.
     */
    private int statusBarAdjustedPx(int designTopDp) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resourceId == 0 ? 0 : context.getResources().getDimensionPixelSize(resourceId);
        return Math.max(0, dp(designTopDp) - statusBarHeight);
    }

    private ScrollView createScrollView() {
        ScrollView view = new ScrollView(context);
        view.setClipToPadding(false);
        view.setVerticalScrollBarEnabled(false);
        return view;
    }

    private LinearLayout createVerticalLayout() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        return view;
    }

    private LinearLayout createHorizontalRow() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private LinearLayout.LayoutParams matchWidthWrapHeightParams() {
        return new LinearLayout.LayoutParams(-1, -2);
    }

    private LinearLayout.LayoutParams topMarginParams(int marginDp) {
        LinearLayout.LayoutParams params = matchWidthWrapHeightParams();
        params.topMargin = dp(marginDp);
        return params;
    }

    /**
     * A textRes of 0 leaves the text empty so the caller can set it later. The medium flag picks
     * the sans-serif-medium family, and font padding is removed.
     */
    private TextView createText(int textRes, int sizeSp, int color, boolean medium) {
        TextView view = new TextView(context);
        if (textRes != 0) {
            view.setText(textRes);
        }
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setTypeface(Typeface.create(medium ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
        view.setIncludeFontPadding(false);
        return view;
    }

    /**
     * Accent buttons get white text on a purple gradient pill. Plain buttons get the theme text
     * colour on a transparent pill with a grey 1dp border.
     */
    private TextView createButton(int textRes, boolean accent, int minHeightDp, boolean medium) {
        TextView view = createText(textRes, 16, accent ? 0xFFFFFFFF : textColor(), medium);
        view.setGravity(Gravity.CENTER);
        view.setMinimumHeight(dp(minHeightDp));
        view.setPadding(dp(12.0f), dp(8.0f), dp(12.0f), dp(8.0f));
        view.setBackground(accent ? gradientRounded(30, 0xFF9D26FF, 0xFF6426FF)
            : roundedBackgroundStroked(0, 30, darkMode ? 0xFF3A3A3C : 0xFFefefef));
        return view;
    }

    private int textColor() {
        return darkMode ? 0xFFDFE2E6 : 0xFF333333;
    }

    private GradientDrawable roundedBackground(int color, int radiusDp) {
        return roundedBackgroundStroked(color, radiusDp, 0);
    }

    /**
     * A stroke colour of 0 means no border, so a fully transparent stroke cannot be requested; any
     * other value gives a 1dp border.
     */
    private GradientDrawable roundedBackgroundStroked(int color, int radiusDp, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        if (strokeColor != 0) drawable.setStroke(dp(1.0f), strokeColor);
        return drawable;
    }

    /**
     * A left-to-right, two-colour gradient shared by the accent buttons, the selected reason and
     * the sheet handle.
     */
    private GradientDrawable gradientRounded(int radiusDp, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{startColor, endColor});
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }

    /**
     * Clears focus before asking the input method service to hide the keyboard for the search
     * field's window; a null service is skipped.
     */
    private void hideKeyboard() {
        searchInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }
}

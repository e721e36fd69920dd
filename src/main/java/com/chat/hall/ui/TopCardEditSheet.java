/*
 * Builds and runs the bottom sheet for editing a pinned card: a TopCardDraft made from the card
 * group backs pickers for user, card type and expiry, plus a count stepper. Confirm validates the
 * draft, locks the form and hands a request to the caller's CardSubmitter; the submit callback,
 * via CardEditDoneConsumer, unlocks the form and closes the sheet only on success. The busy flag
 * array, count array and layout are shared between the click handlers and that callback.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.chat.hall.data.HallRuntime;
import com.chat.hall.data.HallSettings;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.hall.module.ResIdConstants;

import utils.ToastHelper;

/**
 * Static helpers only; the sheet's state lives in arrays and in the draft captured by the click
 * lambdas, not in fields.
 */
abstract class TopCardEditSheet {

    /**
     * Performs the submit and must eventually pass a Boolean success to onDone, which is what
     * unlocks the form again.
     */
    interface CardSubmitter {
        void submit(
                @NonNull HallRuntime.EditTopCardsRequest request,
                @NonNull Consumer onDone);
    }

    @NonNull
    static BottomSheetDialog show(
            @NonNull final Context context,
            @NonNull final TopCardUtil.CardGroup group,
            @NonNull final List<com.chat.hall.ui.SheetPickers.GroupOption> options,
            @NonNull final List<HallSettings.TopType> types,
            @NonNull final CardSubmitter submitter) {
        // A one-slot holder lets the dismiss action, built before the sheet exists, reach the
        // dialog once showBottomSheet returns.
        final BottomSheetDialog[] holder = new BottomSheetDialog[1];
        holder[0] = PopupHelper.showBottomSheet(
                context,
                buildEditLayout(context, new TopCardDraft(group), options, types,
                        () -> dismissSheet(holder), submitter));
        // The returned sheet is the one the dismiss action closes.
        return holder[0];
    }

    @NonNull
    static LinearLayout buildEditLayout(
            @NonNull final Context context,
            @NonNull final TopCardDraft draft,
            @NonNull final List<com.chat.hall.ui.SheetPickers.GroupOption> options,
            @NonNull final List<HallSettings.TopType> types,
            @NonNull final Runnable dismissRunnable,
            @NonNull final CardSubmitter submitter) {
        // Child order matters: setEditingEnabled expects the title first, the scroll area in
        // between and the button row last, with confirm as its second child.
        final LinearLayout layout = PopupHelper.createContentLayout(context);
        // Closing from the title just runs the dismiss action; the title child is never disabled,
        // so this works even while a submit is pending.
        PopupHelper.addTitle(layout, "\u7f16\u8f91\u7f6e\u9876\u5361", v -> onCloseClicked(dismissRunnable, v));
        final ScrollView scroll = new ScrollView(context);
        scroll.setTag("top_card_edit_scroll");
        scroll.setClipToPadding(false);
        final LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(fields, new FrameLayout.LayoutParams(-1, -2));
        layout.addView(scroll, new LinearLayout.LayoutParams(-1, -2, 1f));

        final PopupHelper.ActionRow userRow = PopupHelper.addActionRow(
                fields, "\u7528\u6237", null);
        final PopupHelper.ActionRow typeRow = PopupHelper.addActionRow(
                fields, "\u7f6e\u9876\u5361\u7c7b\u578b", null);
        // The stepper edits this array; the draft takes the value only on a valid confirm, so a
        // cancelled edit leaves draft.count unchanged.
        final int[] count = new int[]{draft.count};
        TopCardDialogs.addCountStepper(fields, count);
        final PopupHelper.ActionRow expiryRow = PopupHelper.addActionRow(
                fields, "\u65f6\u95f4", null);
        userRow.layout.setTag("top_card_edit_user");
        typeRow.layout.setTag("top_card_edit_type");
        expiryRow.layout.setTag("top_card_edit_expiry");
        String nick = "";
        // Shows the label of the option whose value matches the owner, the last match winning; an
        // owner not among the options is cleared, so confirm refuses until a member is picked.
        for (final com.chat.hall.ui.SheetPickers.GroupOption option : options) {
            if (option.value.equals(draft.ownerUid)) nick = option.label;
        }
        userRow.setText(nick.isEmpty() ? "\u8bf7\u9009\u62e9\u6709\u6548\u7fa4\u6210\u5458" : nick);
        if (nick.isEmpty()) draft.ownerUid = "";
        final List<com.chat.hall.ui.SheetPickers.GroupOption> typeOptions = new ArrayList<>();
        String typeName = "";
        // Card types become picker options with an empty third field; a current type missing from
        // the list is cleared in the same way as the owner.
        for (final HallSettings.TopType type : types) {
            typeOptions.add(new com.chat.hall.ui.SheetPickers.GroupOption(
                    type.type_id, type.name, ""));
            if (type.type_id.equals(draft.topTypeId)) typeName = type.name;
        }
        typeRow.setText(typeName.isEmpty() ? "\u8bf7\u9009\u62e9\u542f\u7528\u7c7b\u578b" : typeName);
        if (typeName.isEmpty()) draft.topTypeId = "";
        expiryRow.setText(draft.permanent ? "\u6c38\u4e45\u6709\u6548" : draft.expiryDate());
        userRow.layout.setOnClickListener(v -> pickUser(context, options, draft, userRow, v));
        typeRow.layout.setOnClickListener(v -> pickType(context, typeOptions, draft, typeRow, v));
        // Today is fixed when the sheet is built and serves both as the picker's starting date
        // when no expiry is set and as the lower bound checked on confirm.
        final String today = TopCardUtil.formatDay(System.currentTimeMillis());
        expiryRow.layout.setOnClickListener(v -> pickExpiry(context, draft, today, expiryRow, v));
        // Guards against a second submit while one is pending.
        final boolean[] busy = new boolean[]{false};
        PopupHelper.addDualButtons(layout,
                context.getString(ResIdConstants.cancel_text),
                v -> onCancelClicked(dismissRunnable, v),
                context.getString(ResIdConstants.confirm_text),
                v -> onConfirmClicked(busy, draft, today, count, layout, submitter, dismissRunnable, v));
        return layout;
    }

    /**
     * Applies to the view and every descendant, depth-first.
     */
    private static void setEnabledRecursive(@NonNull final View view, final boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    private static void onCloseClicked(
            @NonNull final Runnable dismissRunnable, @NonNull final View v) {
        dismissRunnable.run();
    }

    private static void onConfirmClicked(
            @NonNull final boolean[] busy,
            @NonNull final TopCardDraft draft,
            @NonNull final String today,
            @NonNull final int[] count,
            @NonNull final LinearLayout layout,
            @NonNull final CardSubmitter submitter,
            @NonNull final Runnable dismissRunnable,
            @NonNull final View v) {
        if (busy[0]) return;
        // Both an owner and a type are required; otherwise a toast shows and the sheet stays open
        // and editable.
        if (draft.ownerUid.isEmpty() || draft.topTypeId.isEmpty()) {
            ToastHelper.getInstance().show("\u8bf7\u9009\u62e9\u6709\u6548\u7fa4\u6210\u5458\u548c\u542f\u7528\u7684\u7f6e\u9876\u5361\u7c7b\u578b");
            return;
        }
        // Permanent cards skip the date check; otherwise the expiry must be at least today per
        // TopCardUtil.isExpiryAtLeast.
        if (!draft.permanent && !TopCardUtil.isExpiryAtLeast(draft.expiryDate(), today)) {
            ToastHelper.getInstance().show("\u8bf7\u9009\u62e9\u6709\u6548\u7684\u5230\u671f\u65f6\u95f4");
            return;
        }
        // The count is copied and the form locked before submit, since a submitter that answers
        // synchronously unlocks the form inside submit.
        draft.count = count[0];
        busy[0] = true;
        setEditingEnabled(layout, false);
        // CardEditDoneConsumer carries busy, layout and dismissRunnable so the callback unlocks
        // and closes this same sheet.
        submitter.submit(draft.toRequest(), new CardEditDoneConsumer(busy, layout, dismissRunnable));
    }

    private static void onUserPicked(
            @NonNull final TopCardDraft draft,
            @NonNull final List<com.chat.hall.ui.SheetPickers.GroupOption> options,
            @NonNull final PopupHelper.ActionRow userRow,
            @NonNull final String uid) {
        // The draft takes the uid even without a matching option; the row label changes only on a
        // match.
        draft.ownerUid = uid;
        for (final com.chat.hall.ui.SheetPickers.GroupOption option : options) {
            if (option.value.equals(uid)) userRow.setText(option.label);
        }
    }

    private static void pickUser(
            @NonNull final Context context,
            @NonNull final List<com.chat.hall.ui.SheetPickers.GroupOption> options,
            @NonNull final TopCardDraft draft,
            @NonNull final PopupHelper.ActionRow userRow,
            @NonNull final View v) {
        SheetPickers.createSingleChoiceSheet(
                context, "\u9009\u62e9\u4e3b\u64ad",
                "\u641c\u7d22", options, draft.ownerUid,
                uid -> onUserPicked(draft, options, userRow, uid)
        );
    }

    private static void onTypePicked(
            @NonNull final TopCardDraft draft,
            @NonNull final List<com.chat.hall.ui.SheetPickers.GroupOption> options,
            @NonNull final PopupHelper.ActionRow typeRow,
            @NonNull final String typeId) {
        draft.topTypeId = typeId;
        for (final com.chat.hall.ui.SheetPickers.GroupOption option : options) {
            if (option.value.equals(typeId)) typeRow.setText(option.label);
        }
    }

    private static void pickType(
            @NonNull final Context context,
            @NonNull final List<com.chat.hall.ui.SheetPickers.GroupOption> options,
            @NonNull final TopCardDraft draft,
            @NonNull final PopupHelper.ActionRow typeRow,
            @NonNull final View v) {
        SheetPickers.createSingleChoiceSheet(
                context, "\u7f6e\u9876\u5361\u7c7b\u578b",
                "\u641c\u7d22", options, draft.topTypeId,
                typeId -> onTypePicked(draft, options, typeRow, typeId)
        );
    }

    private static void onExpiryPicked(
            @NonNull final TopCardDraft draft,
            @NonNull final PopupHelper.ActionRow expiryRow,
            @NonNull final String date) {
        // The row shows the draft's expiryDate after the update, not the raw picked string.
        draft.setExpiresAt(date);
        expiryRow.setText(draft.expiryDate());
    }

    private static void pickExpiry(
            @NonNull final Context context,
            @NonNull final TopCardDraft draft,
            @NonNull final String today,
            @NonNull final PopupHelper.ActionRow expiryRow,
            @NonNull final View v) {
        // Opens at the draft's expiry, or at today when none is set.
        DateTimePickers.showDatePicker(context, "\u9009\u62e9\u65f6\u95f4", draft.expiryDate().isEmpty()
                        ? today
                        : draft.expiryDate(),
                today,
                date -> onExpiryPicked(draft, expiryRow, date));
    }

    private static void onCancelClicked(
            @NonNull final Runnable dismissRunnable, @NonNull final View v) {
        dismissRunnable.run();
    }

    public static void onSubmitDone(
            @NonNull final boolean[] busy,
            @NonNull final LinearLayout layout,
            @NonNull final Runnable dismissRunnable,
            @NonNull final Boolean success) {
        finishSubmit(busy, layout, dismissRunnable, success);
    }

    private static void finishSubmit(
            @NonNull final boolean[] busy,
            @NonNull final LinearLayout layout,
            @NonNull final Runnable dismissRunnable,
            @NonNull final Boolean success) {
        // The form is unlocked on both outcomes; only success closes the sheet, so a failed submit
        // can be corrected and retried.
        busy[0] = false;
        setEditingEnabled(layout, true);
        if (success) dismissRunnable.run();
    }

    private static void dismissSheet(@NonNull final BottomSheetDialog[] holder) {
        // Null when dismissed before showBottomSheet has returned, in which case nothing happens.
        final AppCompatDialog dialog = holder[0];
        if (dialog != null) dialog.dismiss();
    }

    // 禁用标题与按钮行之间的内容，以及按钮行中的确认按钮
    private static void setEditingEnabled(@NonNull final LinearLayout layout, final boolean enabled) {
        // E.g. with a title, a scroll area and a button row, only the scroll area at index 1 is
        // switched.
        for (int i = 1; i < layout.getChildCount() - 1; i++) {
            setEnabledRecursive(layout.getChildAt(i), enabled);
        }
        final LinearLayout row = (LinearLayout) layout.getChildAt(layout.getChildCount() - 1);
        // Only confirm is toggled and dimmed to 0.55 alpha; cancel stays usable, so the sheet can
        // be closed while a submit is pending.
        row.getChildAt(1).setEnabled(enabled);
        row.getChildAt(1).setAlpha(enabled ? 1f : 0.55f);
    }
}

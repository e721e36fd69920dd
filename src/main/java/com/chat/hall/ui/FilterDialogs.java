/*
 * Builds and drives a bottom sheet for editing a filter. showFilterDialog copies the caller's
 * FilterState and builds quick range buttons and summary rows. Every click handler changes that
 * copy and then calls onChanged, which rebinds all rows through bindSummary. The host, gear and
 * slot pickers first go through FilterApplyConsumer, which reloads the latest data for the current
 * date range. Only if the sheet is still showing and the dates have not changed is the shared list
 * refilled and the picker opened. Apply and the confirm row dismiss the sheet and pass the edited
 * copy to a callback, and any dismissal cancels the pending load.
 */
package com.chat.hall.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.hall.module.ResIdConstants;

import com.chat.hall.data.HallDataCenter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import utils.ToastHelper;

abstract class FilterDialogs {

    /**
     * Keys are index aligned with the five labels built by addPeriodButtons. bindSummary and
     * showFilterDialog look them up by button position, so the two orders must stay in step.
     */
    private static final String[] quickRangeKeys;

    /**
     * Adds one horizontal row of five equal width buttons to the parent. Buttons after the first
     * get a 10dp left gap, and the row gets a 16dp top margin. The buttons are returned in label
     * order.
     */
    private static List addPeriodButtons(LinearLayout parent) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(0);
        List buttons = new ArrayList();
        String[] labels = new String[]{context.getString(ResIdConstants.labelToday), context.getString(ResIdConstants.labelThisWeek), context.getString(ResIdConstants.labelLastWeek), context.getString(ResIdConstants.labelThisMonth), context.getString(ResIdConstants.labelLastMonth)};
        int index;
        for(index = 0; index < labels.length; index = index + 1) {
            TextView button = ViewStyler.createTabLabel(context, labels[index]);
            // A width of 0 with weight 1 splits the row evenly among the buttons, and -2 is
            // WRAP_CONTENT height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1f);
            if(index > 0) {
                params.setMargins(HallViewFactory.dpToPx(context, 10f), 0, 0, 0);
            }

            row.addView(button, params);
            buttons.add(button);
        }

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.setMargins(0, HallViewFactory.dpToPx(context, 16f), 0, 0);
        parent.addView(row, rowParams);
        return buttons;
    }

    /**
     * Clears the gear (held in hostUid), the chosen hosts and the slot, and keeps dates, metrics
     * and record mode. Every date change calls this, so host, gear and slot picks made against an
     * earlier range do not carry over.
     */
    private static void resetSelections(FilterState state) {
        state.hostUid = "";
        state.hostNames.clear();
        state.slotId = "";
    }

    private static void dismissDialog(BottomSheetDialog[] dialogRef) {
        // dialogRef[0] stays null until showFilterDialog has shown the sheet, so a click in that
        // window is a no-op.
        AppCompatDialog dialog = dialogRef[0];
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    private static List buildGearOptions(Context context, List list_data_gearinfo) {
        ArrayList options = new ArrayList();
        // The first option has an empty id and stands for all gears; a null gear_id becomes an
        // empty id too.
        options.add(new SheetPickers.GroupOption("", context.getString(ResIdConstants.gearAll), ""));
        Iterator iterator = list_data_gearinfo.iterator();
        while(iterator.hasNext()) {
            HallDataCenter.FilterGear gear = (HallDataCenter.FilterGear)iterator.next();
            options.add(new SheetPickers.GroupOption(FilterDialogs.orEmpty(gear.gear_id), HallFormatUtils.formatGearRange(gear), ""));
        }

        return options;
    }

    /**
     * Returns the formatted range of the first gear whose id matches gearId. If none matches, it
     * returns the "all" text.
     */
    private static String gearLabel(Context context, List list_data_gearinfo, String gearId) {
        Iterator iterator = list_data_gearinfo.iterator();
        while(iterator.hasNext()) {
            HallDataCenter.FilterGear gear = (HallDataCenter.FilterGear)iterator.next();
            if(TextUtils.equals(FilterDialogs.orEmpty(gear.gear_id), gearId)) {
                return HallFormatUtils.formatGearRange(gear);
            }

        }

        return context.getString(ResIdConstants.gearAll);
    }

    /**
     * Offers only the hosts that HallFormatUtils.collectHosts returns for the given gear. The uid
     * is used as the option value and as its third field, and as the label when display_name is
     * empty.
     */
    private static List buildHostOptions(List list_data_hostinfo, String gearId) {
        ArrayList options = new ArrayList();
        for(Object item : HallFormatUtils.collectHosts(list_data_hostinfo, gearId)) {
            HallDataCenter.FilterHost host = (HallDataCenter.FilterHost)item;
            String uid = FilterDialogs.orEmpty(host.uid);
            options.add(new SheetPickers.GroupOption(uid, TextUtils.isEmpty(host.display_name) ? uid : host.display_name, uid));
        }

        return options;
    }

    // Joins the selected hosts, using each host's display name where one is known.
    private static String hostSummary(Context context, List list_data_hostinfo, FilterState state) {
        // With no hosts chosen, the row shows the "all hosts" text rather than an empty string.
        if(state.hostNames.isEmpty()) {
            return context.getString(ResIdConstants.hostAll);
        }

        ArrayList labels = new ArrayList();
        for(Object uid : state.hostNames) {
            Object label = uid;
            // Names are looked up only among hosts of the current gear. A uid with no match, or a
            // match without a display name, is shown as the raw uid.
            for(Object item : HallFormatUtils.collectHosts(list_data_hostinfo, state.hostUid)) {
                HallDataCenter.FilterHost host = (HallDataCenter.FilterHost)item;
                if(TextUtils.equals(FilterDialogs.orEmpty(host.uid), ((String)uid))) {
                    if(!TextUtils.isEmpty(host.display_name)) {
                        label = host.display_name;
                    }

                    break;
                }
            }

            labels.add(((String)label));
        }

        // For example, chosen uids u1 and u2, where only u1 has the display name A, give "A、u2".
        return String.join("、", ((Iterable)labels));
    }

    private static boolean isFullDayRange(FilterState state) {
        // Both bounds must be midnight stamps and the end must be strictly later when compared as
        // strings. Otherwise no quick range button is highlighted.
        return state.startDate != null && state.startDate.endsWith(" 00:00") && state.endDate != null && state.endDate.endsWith(" 00:00") && state.endDate.compareTo(state.startDate) > 0;
    }

    private static void dismissOnClick(BottomSheetDialog[] dialogRef, View view) {
        FilterDialogs.dismissDialog(dialogRef);
    }

    /**
     * Refreshes the quick range buttons and every summary row from the given state.
     */
    private static void bindSummary(FilterState state, List dateBtnList, PopupHelper.ActionRow startDateRow, PopupHelper.ActionRow endDateRow, PopupHelper.ActionRow hostRow, Context context, List listDataHost, PopupHelper.ActionRow gearRow, PopupHelper.ActionRow slotRow, PopupHelper.ActionRow metricsRow, PopupHelper.ActionRow recordModeRow, PopupHelper.ActionRow hintRow) {
        // Resolves which quick range key, if any, the current dates equal at this moment, using
        // the date only start and the inclusive end date.
        String rangePresetKey = HallFormatUtils.matchQuickRange(HallFormatUtils.toDateOnly(state.startDate), HallFormatUtils.toInclusiveDate(state.endDate), System.currentTimeMillis());
        boolean fullDay = FilterDialogs.isFullDayRange(state);
        int dateBtnIdx = 0;

        // Highlights the quick range button matching the current range, if any.
        while(true) {
            int count = dateBtnList.size();
            boolean flag = true;
            if(dateBtnIdx >= count) {
                break;
            }

            TextView dateBtn = (TextView)dateBtnList.get(dateBtnIdx);
            // A button is highlighted only when the range is whole days and its key at the same
            // index is the matched key. Every other button is cleared, so at most one stays
            // selected.
            if(!(fullDay && FilterDialogs.quickRangeKeys[dateBtnIdx].equals(rangePresetKey))) {
                flag = false;
            }

            ViewStyler.applySelectedStyle(dateBtn, flag);

            dateBtnIdx = dateBtnIdx + 1;
        }

        startDateRow.setText(state.startDate);
        endDateRow.setText(state.endDate);
        hostRow.setText(FilterDialogs.hostSummary(context, listDataHost, state));
        // The gear row reads the gear id from hostUid and falls back to the "all" text.
        gearRow.setText(FilterDialogs.gearLabel(context, listDataHost, state.hostUid));
        slotRow.setText(FilterDialogs.slotLabel(context, listDataHost, state));
        // The slot row stays disabled until a gear is chosen; onSlotClick enforces the same rule
        // for clicks.
        slotRow.setEnabled(!state.hostUid.isEmpty());
        metricsRow.setText(FilterDialogs.metricsLabel(context, state));
        recordModeRow.setText(FilterDialogs.recordModeLabel(context, state.recordMode));
        // The hint row always shows the same confirm text, whatever the state.
        hintRow.setText(context.getString(ResIdConstants.confirmValue));
    }

    /**
     * Replaces the chosen hosts with the first two distinct entries of the picker result, then
     * rebinds the rows.
     */
    private static void applyHosts(FilterState state, Runnable onChanged, List guardians) {
        state.hostNames.clear();
        state.hostNames.addAll(HallFormatUtils.firstTwoDistinct(guardians));
        onChanged.run();
    }

    // Multi choice of up to two hosts.
    private static void showHostPicker(Context context, List listDataHost, FilterState state, Runnable onChanged) {
        // Passes a limit of 2 together with the current hostNames as the preselection. The options
        // are limited to hosts of the current gear.
        SheetPickers.createMultiChoiceSheet(context, context.getString(ResIdConstants.hostPickerTitle), context.getString(ResIdConstants.pickerButton), FilterDialogs.buildHostOptions(listDataHost, state.hostUid), state.hostNames, 2, selected -> FilterDialogs.applyHosts(state, onChanged, selected));
    }

    private static void onHostClick(Consumer consumer, Context context, List listDataHost, FilterState state, Runnable onChanged, View view) {
        // The picker is not opened directly: the consumer reloads data first and runs this
        // Runnable only if the reload is applied.
        consumer.accept((Runnable) () -> FilterDialogs.showHostPicker(context, listDataHost, state, onChanged));
    }

    private static void applyGear(FilterState state, Runnable onChanged, String gearId) {
        // The chosen gear is stored in hostUid. The slot is cleared because slot options depend on
        // the gear; chosen hosts are left as they are.
        state.hostUid = gearId;
        state.slotId = "";
        onChanged.run();
    }

    private static void showGearPicker(Context context, List listDataHost, FilterState state, Runnable onChanged) {
        SheetPickers.createSingleChoiceSheet(context, context.getString(ResIdConstants.gearPickerTitle), context.getString(ResIdConstants.pickerButton), FilterDialogs.buildGearOptions(context, listDataHost), state.hostUid, value -> FilterDialogs.applyGear(state, onChanged, value));
    }

    private static void onGearClick(Consumer consumer, Context context, List listDataHost, FilterState state, Runnable onChanged, View view) {
        consumer.accept((Runnable) () -> FilterDialogs.showGearPicker(context, listDataHost, state, onChanged));
    }

    private static void applySlot(FilterState state, Runnable onChanged, String slotId) {
        state.slotId = slotId;
        onChanged.run();
    }

    private static void showSlotPicker(Context context, List listDataHost, FilterState state, Runnable onChanged) {
        // Slot options come from HallFormatUtils.collectSlots for the current gear, led by an
        // empty "all" option.
        SheetPickers.createSingleChoiceSheet(context, context.getString(ResIdConstants.slotPickerTitle), context.getString(ResIdConstants.pickerButton), FilterDialogs.buildSlotOptions(context, listDataHost, state.hostUid), state.slotId, value -> FilterDialogs.applySlot(state, onChanged, value));
    }

    // Slots can only be picked once a gear is chosen.
    private static void onSlotClick(FilterState state, Consumer consumer, Context context, List listDataHost, Runnable onChanged, View view) {
        if(state.hostUid.isEmpty()) {
            return;
        }

        consumer.accept((Runnable) () -> FilterDialogs.showSlotPicker(context, listDataHost, state, onChanged));
    }

    /**
     * Used by the picker's "none" action: replaces the flags with an all false array sized to the
     * metric list, dropping any earlier picks.
     */
    private static void resetMetrics(FilterState state, List st_list_Runnable, Runnable onChanged) {
        state.metricsSelected = new boolean[st_list_Runnable.size()];
        onChanged.run();
    }

    /**
     * Applies loaded data only while the dialog is still showing and the date range is unchanged.
     */
    private static void applyIfStillShowing(BottomSheetDialog[] dialogRef, String date_start, FilterState state, String date_end, List listDataLatest, Runnable refresh, Runnable onChanged, List listDataLatest_nextDepth) {
        // A null slot means the sheet was never shown, and a closed sheet means the result has
        // arrived too late to use.
        Dialog dialog = dialogRef[0];
        if(dialog == null) {
            return;
        }

        if(!dialog.isShowing()) {
            return;
        }

        // The dates were captured when the load started. If the user changed the range meanwhile,
        // the stale result is dropped and the pending action never runs.
        if(!TextUtils.equals(date_start, state.startDate)) {
            return;
        }

        if(!TextUtils.equals(date_end, state.endDate)) {
            return;
        }

        // The list is refilled in place because the same list object is captured by the pickers
        // and by bindSummary.
        listDataLatest.clear();
        listDataLatest.addAll(listDataLatest_nextDepth);
        // Through search, refresh is the summary rebind and onChanged is the pending picker
        // action, so the picker opens over already updated rows.
        refresh.run();
        onChanged.run();
    }

    private static void applyMetrics(FilterState state, Runnable onChanged, boolean[] arr_selected) {
        state.metricsSelected = arr_selected;
        onChanged.run();
    }

    private static void showMetricPicker(List listDataGears, FilterState state, Context context, Runnable onChanged, View view) {
        // Does nothing when there are no metric definitions.
        if(listDataGears != null && !listDataGears.isEmpty()) {
            ArrayList metric_name = new ArrayList();

            for(Object metric_def : listDataGears) {
                metric_name.add(((HallDataCenter.MetricDefinition)metric_def).name);
            }

            // When the metric count has changed, the old flags are discarded. For example, 3
            // stored flags against 4 metrics become a fresh array of 4 false values.
            if(state.metricsSelected.length != listDataGears.size()) {
                state.metricsSelected = new boolean[listDataGears.size()];
            }

            // Selecting "none" resets through resetMetrics, and any other result replaces the
            // flags through applyMetrics.
            OptionPickerHelper.showMultiChoice(context, context.getString(ResIdConstants.metricsTitle), ((List)metric_name), state.metricsSelected, context.getString(ResIdConstants.metricsNone), () -> FilterDialogs.resetMetrics(state, listDataGears, onChanged), selected -> FilterDialogs.applyMetrics(state, onChanged, selected));
        }
    }

    private static void applyRecordMode(FilterState state, Runnable onChanged, String mode) {
        state.recordMode = mode;
        onChanged.run();
    }

    private static void showRecordModePicker(Context context, FilterState state, Runnable onChanged, View view) {
        // Preselects the current recordMode among the three fixed options from
        // buildRecordModeOptions.
        SheetPickers.createSingleChoiceSheet(context, context.getString(ResIdConstants.recordModeTitle), context.getString(ResIdConstants.pickerButton), FilterDialogs.buildRecordModeOptions(context), state.recordMode, value -> FilterDialogs.applyRecordMode(state, onChanged, value));
    }

    private static void onConfirmClick(BottomSheetDialog[] dialogRef, FilterConfirmCallback callback, FilterState state, View view) {
        // Dismisses first and then hands over the edited copy; dismissing also reaches the
        // listener that cancels the tracker.
        FilterDialogs.dismissDialog(dialogRef);
        callback.onConfirm(state);
    }

    private static void onResetClick(FilterState state, Runnable onChanged, View view) {
        // Besides clearing host, gear and slot, zeroes every metric flag while keeping the array
        // length. Dates and record mode are kept.
        FilterDialogs.resetSelections(state);
        state.metricsSelected = new boolean[state.metricsSelected.length];
        onChanged.run();
    }

    private static void onApplyClick(BottomSheetDialog[] dialogs, FilterApplyCallback cb, FilterState state, View view) {
        // Works like the confirm row but reports through the apply callback instead.
        FilterDialogs.dismissDialog(dialogs);
        cb.onApply(state);
    }

    private static void onDialogDismiss(LatestRequestTracker tracker, DialogInterface dialog) {
        // Runs on every dismissal path, whether the close button, Apply, the confirm row or a
        // swipe.
        tracker.cancel();
    }

    private static void reportMessage(BottomSheetDialog[] dialogRef, String message) {
        Dialog dialog;

        // Messages are only toasted while the sheet is showing; they are dropped once it has
        // closed.
        dialog = dialogRef[0];
        if(dialog == null) {
            return;
        }

        if(!dialog.isShowing()) {
            return;
        }

        ToastHelper.getInstance().show(message);
    }

    /**
     * Public forwarder to applyIfStillShowing with the same argument order.
     */
    public static void applyLatest(BottomSheetDialog[] dialogRef, String date_start, FilterState state, String date_end, List listDataLatest, Runnable refresh, Runnable onChanged, List latest) {
        FilterDialogs.applyIfStillShowing(dialogRef, date_start, state, date_end, listDataLatest, refresh, onChanged, latest);
    }

    interface FilterApplyCallback {
        void onApply(FilterDialogs.FilterState state);
    }

    interface FilterConfirmCallback {
        void onConfirm(FilterDialogs.FilterState state);
    }

    /**
     * Mutable filter selection edited by the dialog. hostUid holds the chosen gear id, hostNames
     * holds up to two host uids, and metricsSelected runs parallel to the metric definition list.
     */
    static final class FilterState {
        String endDate;
        String slotId;
        String startDate;
        String hostUid;
        final List hostNames;
        String recordMode;
        boolean[] metricsSelected;

        FilterState() {
            // The dates are left null until the caller sets them; the string fields start empty.
            this.hostUid = "";
            this.hostNames = new ArrayList();
            this.slotId = "";
            this.metricsSelected = new boolean[0];
            this.recordMode = "";
        }

        /**
         * The copy shares nothing mutable with the original: hostNames goes into a new list and
         * the flags are cloned. Edits in the dialog therefore leave the caller's state untouched.
         */
        FilterState copy() {
            FilterState copy = new FilterState();
            copy.startDate = this.startDate;
            copy.endDate = this.endDate;
            copy.hostUid = this.hostUid;
            copy.hostNames.addAll(this.hostNames);
            copy.slotId = this.slotId;
            boolean[] selected = this.metricsSelected;
            // A null flag array becomes an empty array, so metricsLabel and onResetClick can read
            // its length safely.
            if (selected == null) {
                selected = new boolean[0];
            } else {
                selected = selected.clone();
            }

            copy.metricsSelected = selected;
            copy.recordMode = this.recordMode;
            return copy;
        }
    }

    static {
        quickRangeKeys = new String[]{"today", "this_week", "last_week", "this_month", "last_month"};
    }

    /**
     * The keys match those tested in recordModeLabel.
     */
    private static List buildRecordModeOptions(Context context) {
        ArrayList options = new ArrayList();
        options.add(new SheetPickers.GroupOption("daily", context.getString(ResIdConstants.modeDaily), ""));
        options.add(new SheetPickers.GroupOption("summary", context.getString(ResIdConstants.modeSummary), ""));
        options.add(new SheetPickers.GroupOption("records", context.getString(ResIdConstants.modeRecords), ""));
        return options;
    }

    private static List buildSlotOptions(Context context, List listDataHost, String gearId) {
        ArrayList options = new ArrayList();
        // An empty slot id stands for all slots; null slot ids also become empty.
        options.add(new SheetPickers.GroupOption("", context.getString(ResIdConstants.slotAll), ""));
        Iterator iterator = HallFormatUtils.collectSlots(listDataHost, gearId).iterator();
        while(iterator.hasNext()) {
            HallDataCenter.FilterSlot slot = (HallDataCenter.FilterSlot)iterator.next();
            options.add(new SheetPickers.GroupOption(FilterDialogs.orEmpty(slot.slot_id), HallFormatUtils.formatSlotLabel(slot), ""));
        }

        return options;
    }

    private static String slotLabel(Context context, List listDataHost, FilterState state) {
        // Without a gear there are no slots, so the row shows the "unavailable" text.
        if (state.hostUid.isEmpty()) {
            return context.getString(ResIdConstants.slotUnavailable);
        }
        Iterator iterator = HallFormatUtils.collectSlots(listDataHost, state.hostUid).iterator();
        while(iterator.hasNext()) {
            HallDataCenter.FilterSlot slot = (HallDataCenter.FilterSlot)iterator.next();
            if(TextUtils.equals(FilterDialogs.orEmpty(slot.slot_id), state.slotId)) {
                return HallFormatUtils.formatSlotLabel(slot);
            }
        }

        // Reached for an empty slotId or when the stored slot is not in the gear's slot list.
        return context.getString(ResIdConstants.slotAll);
    }

    /**
     * Any mode other than summary or records, including an empty string or null, shows as daily.
     */
    private static String recordModeLabel(Context context, String mode) {
        if("summary".equals(mode)) {
            return context.getString(ResIdConstants.modeSummary);
        }

        if("records".equals(mode)) {
            return context.getString(ResIdConstants.modeRecords);
        }

        return context.getString(ResIdConstants.modeDaily);
    }

    // Loads the latest data for the current date range, then refreshes and runs the pending action.
    private static void search(FilterState state, LatestRequestTracker tracker, LatestRequestTracker.RequestFetcher fetcher, BottomSheetDialog[] dialogRef, List listDataLatest, Runnable refresh, Runnable onChanged) {
        // The dates are captured now so that applyIfStillShowing can tell whether the range
        // changed while loading.
        String date_start = state.startDate;
        String date_end = state.endDate;

        // A success result goes to applyIfStillShowing and an error message goes to reportMessage;
        // both are ignored once the sheet has closed.
        tracker.load(date_start, date_end, fetcher, latest -> FilterDialogs.applyIfStillShowing(dialogRef, date_start, state, date_end, listDataLatest, refresh, onChanged, (List) latest), message -> FilterDialogs.reportMessage(dialogRef, (String) message));
    }

    /**
     * Public entry used by FilterApplyConsumer.
     */
    public static void requestSearch(FilterState state, LatestRequestTracker tracker, LatestRequestTracker.RequestFetcher fetcher, BottomSheetDialog[] dialogRef, List listDataLatest, Runnable refresh, Runnable onChanged) {
        FilterDialogs.search(state, tracker, fetcher, dialogRef, listDataLatest, refresh, onChanged);
    }

    /**
     * Turns null into an empty string so ids can be compared with TextUtils.equals and used as
     * option values.
     */
    private static String orEmpty(String value) {
        String result = value == null ? "" : value;
        return result;
    }

    /**
     * Builds the rows, wires every handler to the working copy, binds the rows once and then shows
     * the sheet. onChanged must exist before the handlers that capture it, and dialogRef is filled
     * last.
     */
    static void showFilterDialog(Context context, FilterState state, List listDataLatest, List st_list_Runnable, LatestRequestTracker.RequestFetcher fetcher, FilterApplyCallback applyCallback, FilterConfirmCallback confirmCallback) {
        // All edits go to this copy; the caller sees them only through the apply or confirm
        // callback.
        FilterState currentState = state.copy();
        // filteredList is a separate list that pickers and summaries read and applyIfStillShowing
        // refills. The tracker is given the caller's original list.
        ArrayList filteredList = new ArrayList(listDataLatest);

        LatestRequestTracker latestRequestTracker = new LatestRequestTracker(currentState.startDate, currentState.endDate, listDataLatest);
        LinearLayout contentLayout = PopupHelper.createContentLayout(context);

        // A one element array lets the lambdas made below reach the sheet, which exists only after
        // showBottomSheet returns at the end.
        BottomSheetDialog[] dialogRef = new BottomSheetDialog[1];
        PopupHelper.addClosableTitle(contentLayout, context.getString(ResIdConstants.filterTitle), 5.5f, view -> FilterDialogs.dismissOnClick(dialogRef, view));

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(1);

        List dateBtnList = FilterDialogs.addPeriodButtons(rows);
        // Rows are created without click handlers; the listeners are attached further down once
        // onChanged and the consumer exist.
        PopupHelper.ActionRow startDateRow = PopupHelper.addActionRow(rows, context.getString(ResIdConstants.startDateLabel), null);
        PopupHelper.ActionRow endDateRow = PopupHelper.addActionRow(rows, context.getString(ResIdConstants.endDateLabel), null);
        PopupHelper.ActionRow hostRow = PopupHelper.addActionRow(rows, context.getString(ResIdConstants.hostLabel), null);
        PopupHelper.ActionRow gearRow = PopupHelper.addActionRow(rows, context.getString(ResIdConstants.gearRowLabel), null);
        PopupHelper.ActionRow slotRow = PopupHelper.addActionRow(rows, context.getString(ResIdConstants.slotRowLabel), null);
        PopupHelper.ActionRow metricsRow = PopupHelper.addActionRow(rows, context.getString(ResIdConstants.metricsTitle), null);
        PopupHelper.ActionRow recordModeRow = PopupHelper.addActionRow(rows, context.getString(ResIdConstants.recordModeTitle), null);
        PopupHelper.ActionRow hintRow = PopupHelper.addActionRow(rows, context.getString(ResIdConstants.confirmLabel), null);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(rows, new ViewGroup.LayoutParams(-1, -2));
        // Height 0 with weight 1 gives the scroll area whatever space the title and buttons leave.
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(-1, 0, 1f);
        layout_params.setMargins(0, 0, 0, HallViewFactory.dpToPx(context, 4f));
        contentLayout.addView(scrollView, layout_params);
        contentLayout.setMinimumHeight(0);

        // Caps the scrolling area at 460dp or 62% of the screen height.
        scrollView.getLayoutParams().height = Math.min(HallViewFactory.dpToPx(context, 460f), ((int)(((float)context.getResources().getDisplayMetrics().heightPixels) * 0.62f)));
        // Rebinds every row from currentState. All handlers call this after they mutate the state.
        Runnable onChanged = () -> FilterDialogs.bindSummary(currentState, dateBtnList, startDateRow, endDateRow, hostRow, context, filteredList, gearRow, slotRow, metricsRow, recordModeRow, hintRow);
        Consumer consumer = new FilterApplyConsumer(currentState, latestRequestTracker, fetcher, dialogRef, filteredList, onChanged);

        for(int i = 0; i < dateBtnList.size(); ++i) {
            // Each button captures its own key by index, matching the order of addPeriodButtons.
            String rangeKey = quickRangeKeys[i];
            ((TextView)dateBtnList.get(i)).setOnClickListener(view -> FilterDialogs.onQuickRangeClick(rangeKey, currentState, onChanged, view));
        }

        startDateRow.layout.setOnClickListener(view -> FilterDialogs.onStartDateClick(context, currentState, onChanged, view));
        endDateRow.layout.setOnClickListener(view -> FilterDialogs.onEndDateClick(context, currentState, onChanged, view));
        hostRow.layout.setOnClickListener(view -> FilterDialogs.onHostClick(consumer, context, filteredList, currentState, onChanged, view));
        gearRow.layout.setOnClickListener(view -> FilterDialogs.onGearClick(consumer, context, filteredList, currentState, onChanged, view));
        slotRow.layout.setOnClickListener(view -> FilterDialogs.onSlotClick(currentState, consumer, context, filteredList, onChanged, view));
        metricsRow.layout.setOnClickListener(view -> FilterDialogs.showMetricPicker(st_list_Runnable, currentState, context, onChanged, view));
        recordModeRow.layout.setOnClickListener(view -> FilterDialogs.showRecordModePicker(context, currentState, onChanged, view));
        hintRow.layout.setOnClickListener(view -> FilterDialogs.onConfirmClick(dialogRef, confirmCallback, currentState, view));
        PopupHelper.addDualButtons(contentLayout, context.getString(ResIdConstants.resetButton), view -> FilterDialogs.onResetClick(currentState, onChanged, view), context.getString(ResIdConstants.applyButton), view -> FilterDialogs.onApplyClick(dialogRef, applyCallback, currentState, view));
        // Binds the initial state before the sheet is shown.
        onChanged.run();

        // Only from here on do the dismiss, message and apply paths see a non-null dialog.
        dialogRef[0] = PopupHelper.showBottomSheet(context, contentLayout);
        dialogRef[0].setOnDismissListener(dialog -> FilterDialogs.onDialogDismiss(latestRequestTracker, dialog));
    }

    private static void onEndDateClick(Context context, FilterState state, Runnable onChanged, View view) {
        // The current end date is passed as both date arguments to the picker.
        DateTimePickers.showDatePicker(context, context.getString(ResIdConstants.endDatePickerTitle), state.endDate, state.endDate, value -> FilterDialogs.applyEndDate(state, onChanged, value));
    }

    // Moves the end date forward when the new start date is not before it.
    private static void applyStartDate(FilterState state, Runnable onChanged, String new_start_date) {
        state.startDate = new_start_date;
        // Compared as strings. When the end is not after the new start, it becomes the end of the
        // display range for the start's date alone, giving a one day range.
        if(state.endDate.compareTo(new_start_date) <= 0) {
            new_start_date = HallFormatUtils.toDateOnly(new_start_date);
            state.endDate = HallFormatUtils.toDisplayRange(new_start_date, new_start_date)[1];
        }

        // Any date change drops the host, gear and slot picks.
        resetSelections(state);
        onChanged.run();
    }

    // Moves the start date back when the new end date is not after it.
    private static void applyEndDate(FilterState state, Runnable onChanged, String new_end_date) {
        state.endDate = new_end_date;
        if(new_end_date.compareTo(state.startDate) <= 0) {
            // For example, an end at or before the start moves the start to the end's inclusive
            // date followed by " 00:00".
            state.startDate = HallFormatUtils.toInclusiveDate(new_end_date) + " 00:00";
        }

        resetSelections(state);
        onChanged.run();
    }

    private static void onStartDateClick(Context context, FilterState state, Runnable onChanged, View view) {
        DateTimePickers.showDatePicker(context, context.getString(ResIdConstants.startDatePickerTitle), state.startDate, state.startDate, value -> FilterDialogs.applyStartDate(state, onChanged, value));
    }

    private static void onQuickRangeClick(String keyType, FilterState state, Runnable onChanged, View view) {
        // Bounds are computed for the key at the current time and then converted to the same
        // display form the date rows use.
        String[] bounds = HallFormatUtils.quickRangeBounds(keyType, System.currentTimeMillis());
        String[] display_range = HallFormatUtils.toDisplayRange(bounds[0], bounds[1]);
        state.startDate = display_range[0];
        state.endDate = display_range[1];

        resetSelections(state);
        onChanged.run();
    }

    /**
     * Counts the true flags; for example, {true, false, true} shows the metricsCount text with 2,
     * and zero shows the "none" text.
     */
    private static String metricsLabel(Context context, FilterState state) {
        int selectedCount = 0;
        boolean[] states = state.metricsSelected;
        int index = 0;
        int length_array = states.length;

        while (index < length_array) {
            if (states[index]) {
                selectedCount++;
            }
            index++;
        }

        if (selectedCount == 0) {
            return context.getString(ResIdConstants.metricsNone);
        }
        return context.getString(ResIdConstants.metricsCount, selectedCount);
    }

    /**
     * Public forwarder to bindSummary with the same arguments.
     */
    public static void bindSummaryRows(FilterState state, List dateButtonList, PopupHelper.ActionRow startDateRow, PopupHelper.ActionRow endDateRow, PopupHelper.ActionRow hostRow, Context context, List data_list, PopupHelper.ActionRow gearRow, PopupHelper.ActionRow slotRow, PopupHelper.ActionRow metricsRow, PopupHelper.ActionRow recordModeRow, PopupHelper.ActionRow hintRow) {
        FilterDialogs.bindSummary(state, dateButtonList, startDateRow, endDateRow, hostRow, context, data_list, gearRow, slotRow, metricsRow, recordModeRow, hintRow);
    }

    /**
     * Public forwarder to reportMessage.
     */
    public static void showMessage(BottomSheetDialog[] dialogs, String message) {
        FilterDialogs.reportMessage(dialogs, message);
    }
}

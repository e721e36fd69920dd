/*
 * Shows a finance report in a host container: a formatted total, a scope label, and either a paged
 * list of member rows (mode "all") or category rows (mode "mine"), filtered by group, date range
 * and sort key. attach inflates the binding, wires the clicks and starts two loads: the group
 * list, fetched cursor by cursor, and the overview for the current filters. Each filter change
 * sets page back to 1 and reloads the overview. requestSeq drops stale overview responses, and
 * HallLoadState drops stale group responses. A 403 on "all", or data that denies viewing all
 * benefits, switches the page to "mine". After close, every callback returns early.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.base.endpoint.entity.ConnectionHandle;
import com.chat.base.endpoint.entity.ContainerHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.base.views.WKEmptyStateView;
import com.chat.hall.data.HallDataCenter;
import com.chat.hall.data.HallFinance;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import res.ColorRes;
import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;

import binding.HallFinancePageBinding;

public final class HallFinancePage implements ConnectionHandle {
    private final Context context;
    private final FrameLayout container;
    private final HallDataModel service;
    private final List<HallDataCenter.Group> groups;
    /**
     * Hands out sequence numbers for group-list loads; a zero from beginRequest makes
     * loadGroupPage skip the fetch, and isCurrentRequest lets callbacks tell whether they are
     * still wanted.
     */
    private final HallLoadState loadState;
    /**
     * Null before attach and after close; every callback and handler that touches views checks it
     * first.
     */
    private HallFinancePageBinding binding;
    /**
     * Set only by close and never cleared, so a closed page ignores every late callback.
     */
    private boolean closed;
    /**
     * Set from canViewAllBenefits on each overview and cleared on the 403 fallback; while false
     * the "all" tab is hidden and setTab refuses to switch to it.
     */
    private boolean hasData;
    /**
     * Bumped by each overview load and by close; a response carrying an older number is discarded.
     */
    private int requestSeq;
    /**
     * Mode of the last group load; when the mode changes, loadState is reset so the old mode's
     * group request counts as stale.
     */
    private String lastMode;
    /**
     * Only "all" and "mine" are assigned here; "all" lists members with paging and sorting, "mine"
     * lists categories.
     */
    private String mode;
    /** The group the page was opened for ("" for none); falling back to "mine" keeps it. */
    private final String chatGroupNo;
    /**
     * Empty when no group is selected; cleared when the fetched group list does not contain it.
     */
    private String groupNo;
    private String groupName;
    /**
     * Flipped by toggleBenefitSort; isBenefitAscending picks the sort icon.
     */
    private String sortKey;
    /**
     * Query-range strings built by toQueryRange and later parsed by buildTimeRange, which may
     * reject them.
     */
    private String startDate;
    private String endDate;
    /**
     * One-based; pageCount is only recomputed from an "all" response and bounds the next-page
     * button.
     */
    private int page;
    private int pageCount;

    /**
     * Starts in "all" mode, sorted by "benefit_desc", on page 1, preselecting the holder's group
     * and covering the last seven days up to now.
     */
    public HallFinancePage(ContainerHolder holder) {
        this.service = new HallDataModel();
        this.groups = new ArrayList<>();
        this.loadState = new HallLoadState();
        this.lastMode = "";
        this.mode = "all";
        this.groupNo = "";
        this.groupName = "";
        this.sortKey = "benefit_desc";
        this.page = 1;
        this.pageCount = 1;
        this.context = holder.getContext();
        this.container = holder.getContainer();
        this.chatGroupNo = holder.getGroupNo();
        this.groupNo = chatGroupNo;
        String[] presetRange = FinanceReportUtils.presetDateRange("recent_7", System.currentTimeMillis());
        // The preset gives display dates; converting them here makes the fields match what
        // onDateRangeSelected later stores.
        String[] queryRange = FinanceReportUtils.toQueryRange(presetRange[0], presetRange[1]);
        this.startDate = queryRange[0];
        this.endDate = queryRange[1];
    }

    /**
     * statusText and groupStatus double as retry buttons; they are enabled only while they show an
     * error, so taps only reload after a failure.
     */
    private void bindClicks() {
        this.binding.tabAll.setOnClickListener(this::onAllClick);
        this.binding.tabMine.setOnClickListener(this::onMineClick);
        this.binding.groupPicker.setOnClickListener(this::onGroupPickerClick);
        this.binding.datePicker.setOnClickListener(this::onDatePickerClick);
        this.binding.sortButton.setOnClickListener(this::onSortClick);
        this.binding.prevPage.setOnClickListener(this::onPrevPageClick);
        this.binding.nextPage.setOnClickListener(this::onNextPageClick);
        this.binding.statusText.setOnClickListener(this::onRefreshClick);
        this.binding.groupStatus.setOnClickListener(this::onLoadGroupsClick);
    }

    /**
     * Full-width (-1) row 55dp tall; the title takes the remaining width by weight 1 and
     * ellipsizes, so a long title never pushes the amount off screen.
     */
    private View createCategoryRow(FinanceReportUtils.BenefitRow row) {
        LinearLayout rowView = new LinearLayout(this.context);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setGravity(Gravity.CENTER_VERTICAL);
        rowView.setBackgroundResource(DrawableIds.categoryRowBackground);
        TextView title = HallViewFactory.createTextView(this.context, row.title, 15.0f, ContextCompat.getColor(this.context, ColorRes.textPrimary));
        title.setIncludeFontPadding(false);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        rowView.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView amount = HallViewFactory.createTextView(this.context, row.amount, 14.0f, ContextCompat.getColor(this.context, ColorRes.textPrimary));
        amount.setIncludeFontPadding(false);
        rowView.addView(amount, new LinearLayout.LayoutParams(-2, -2));
        rowView.setLayoutParams(new LinearLayout.LayoutParams(-1, HallViewFactory.dpToPx(this.context, 55.0f)));
        return rowView;
    }

    /**
     * Ignores a tap on the active tab, and ignores "all" until an overview has shown that all
     * benefits may be viewed. Switching clears the group selection and the cached groups, because
     * group lists are per mode, then reloads both lists.
     */
    private void setTab(String value) {
        if (this.mode.equals(value)) {
            return;
        }
        if ("all".equals(value) && !this.hasData) {
            return;
        }
        this.mode = value;
        this.groupNo = "";
        this.groupName = "";
        this.page = 1;
        this.groups.clear();
        updateTabStyles();
        updateDateText();
        updateGroupLabelText();
        loadGroupPage();
        loadOverviewPage();
    }

    /**
     * target must be non-null; the only caller passes a non-empty groupNo.
     */
    private boolean containsGroupNo(String target) {
        for (HallDataCenter.Group group : this.groups) {
            if (group != null && target.equals(group.group_no)) {
                return true;
            }
        }
        return false;
    }

    private void onAllClick(View view) {
        setTab("all");
    }

    private void onMineClick(View view) {
        setTab("mine");
    }

    /**
     * The picker reports back later, possibly after close, hence the guard before touching views.
     */
    private void onGroupSelected(String group, String name) {
        if (this.closed || this.binding == null) {
            return;
        }
        this.groupNo = group;
        this.groupName = name;
        this.page = 1;
        updateGroupLabelText();
        loadOverviewPage();
    }

    private void onGroupPickerClick(View view) {
        HallSelectHallActivity.start(this.context, this.mode, this.groupNo, this::onGroupSelected);
    }

    private void onDatePickerClick(View view) {
        openDateRangePicker();
    }

    /**
     * updateDateText also refreshes the sort icon, so it must run after the key flips.
     */
    private void onSortClick(View view) {
        this.sortKey = FinanceReportUtils.toggleBenefitSort(this.sortKey);
        this.page = 1;
        updateDateText();
        loadOverviewPage();
    }

    /**
     * Only steps back while above page 1; the reload replaces the list and pagination.
     */
    private void onPrevPageClick(View view) {
        if (this.page > 1) {
            this.page--;
            loadOverviewPage();
        }
    }

    /**
     * Bounded by pageCount from the last "all" response, e.g. at page 3 of 3 nothing happens.
     */
    private void onNextPageClick(View view) {
        if (this.page < this.pageCount) {
            this.page++;
            loadOverviewPage();
        }
    }

    private void onRefreshClick(View view) {
        loadOverviewPage();
    }

    private void onLoadGroupsClick(View view) {
        loadGroupPage();
    }

    /**
     * Opens the per-member detail with the page's current group and date filters, so the detail
     * covers the same scope as the list row.
     */
    private void onMemberClick(FinanceReportUtils.MemberRow row, View view) {
        this.context.startActivity(HallFinanceDetailActivity.createIntent(
                this.context,
                row.userId,
                row.displayName,
                this.groupNo,
                this.groupName,
                this.startDate,
                this.endDate
        ));
    }

    /**
     * Like the other filter changes, a new range resets to page 1 before reloading.
     */
    private void onDateRangeSelected(String nextStartDate, String nextEndDate) {
        if (this.closed || this.binding == null) {
            return;
        }
        this.startDate = nextStartDate;
        this.endDate = nextEndDate;
        this.page = 1;
        updateDateText();
        loadOverviewPage();
    }

    /**
     * Action of the empty-state view: when a range yields nothing, it offers a new date range
     * instead of a plain reload.
     */
    private void onRetryClick(View view) {
        if (this.closed || this.binding == null) {
            return;
        }
        openDateRangePicker();
    }

    /**
     * Claims a new sequence number first, so any response still in flight for older filters is
     * ignored. It then clears the total, unit, list and pagination and shows a neutral loading
     * message before validating the dates.
     */
    private void loadOverviewPage() {
        if (this.binding == null) {
            return;
        }
        int seq = ++this.requestSeq;
        setLoading(false);
        this.binding.totalAmount.setText(ResIdConstants.financeTotalPlaceholder);
        this.binding.unitText.setText("");
        this.binding.listContainer.removeAllViews();
        this.binding.pagination.setVisibility(8);
        showStatusMessage(this.context.getString(ResIdConstants.financeLoading), false);
        FinanceReportUtils.TimeRange timeRange;
        // An unparseable or reversed range stops here with an error, and no request is sent.
        try {
            timeRange = FinanceReportUtils.buildTimeRange(this.startDate, this.endDate);
        } catch (IllegalArgumentException exception) {
            showStatusMessage(this.context.getString(ResIdConstants.financeInvalidRange), true);
            return;
        }
        this.service.getFinanceOverview(this.mode, this.groupNo, "", timeRange.start, timeRange.end, "day", this.sortKey, this.page, 0, new HallDataModel.Callback<HallFinance.Overview>() {
            @Override
            public void onSuccess(HallFinance.Overview data) {
                // Drops the response if the page closed or a newer load started, e.g. seq 4
                // arriving after a sort click made it 5.
                if (closed || binding == null || seq != requestSeq) {
                    return;
                }
                showOverview(data);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (closed || binding == null || seq != requestSeq) {
                    return;
                }
                // No permission for the "all" view: fall back to the user's own data.
                if ("all".equals(mode) && error != null && error.httpStatus == 403) {
                    // Switching to "mine" ends the fallback after one step, because the 403 branch
                    // only runs in "all". The chat's own group is restored and hasData cleared,
                    // which hides the "all" tab.
                    mode = "mine";
                    groupNo = chatGroupNo;
                    groupName = "";
                    page = 1;
                    groups.clear();
                    hasData = false;
                    updateTabStyles();
                    updateDateText();
                    updateGroupLabelText();
                    loadGroupPage();
                    loadOverviewPage();
                    return;
                }
                // Any other failure shows resolveErrorMessage's text, or the generic failure text,
                // plus the tap-to-retry suffix.
                showStatusMessage(HallFormatUtils.resolveErrorMessage(error, context.getString(ResIdConstants.financeLoadFailed)), true);
            }
        });
    }

    /**
     * Snapshots the mode so callbacks can detect a later tab switch, and starts from an empty
     * cursor with fresh accumulators.
     */
    private void loadGroupPage() {
        String requestMode = this.mode;
        if (!requestMode.equals(this.lastMode)) {
            this.loadState.reset();
            this.lastMode = requestMode;
        }
        int seq = this.loadState.beginRequest();
        if (seq == 0) {
            return;
        }
        updateGroupStatus();
        fetchGroups(requestMode, "", new ArrayList<>(), new HashSet<>(), seq);
    }

    /**
     * Fetches one page of groups per call and chains the next call from the success callback,
     * sharing the accumulators and the seq. The field groups is only replaced once the last page
     * arrives, so a failure midway leaves the previous list in place.
     */
    private void fetchGroups(String requestMode, String nextCursor, List<HallDataCenter.Group> accumulatedGroups, Set<String> visitedCursors, int seq) {
        this.service.getDataCenterGroups(requestMode, "", nextCursor, new HallDataModel.Callback<HallDataCenter.Groups>() {
            @Override
            public void onSuccess(HallDataCenter.Groups data) {
                if (closed || binding == null) {
                    return;
                }
                // Stale if another group load began or the tab changed since this chain started.
                if (!loadState.isCurrentRequest(seq) || !requestMode.equals(mode)) {
                    return;
                }
                if (data == null) {
                    loadState.failRequest(seq, "");
                    updateGroupStatus();
                    return;
                }
                if (data.items != null) {
                    accumulatedGroups.addAll(data.items);
                }
                // A null cursor counts as the last page, like an empty one.
                String nextCursorValue = data.next_cursor == null ? "" : data.next_cursor;
                if (nextCursorValue.isEmpty()) {
                    if (!loadState.completeRequest(seq)) {
                        return;
                    }
                    groups.clear();
                    groups.addAll(accumulatedGroups);
                    updateGroupStatus();
                    // A preselected group missing from the list, such as the chat's group under
                    // "all", is dropped and the overview reloads without a group filter.
                    if (!groupNo.isEmpty() && !containsGroupNo(groupNo)) {
                        groupNo = "";
                        groupName = "";
                        updateGroupLabelText();
                        loadOverviewPage();
                    }
                    // Fills in the name of a group chosen by number only, such as chatGroupNo,
                    // which starts with an empty name.
                    for (HallDataCenter.Group group : groups) {
                        if (groupName.isEmpty() && group != null && groupNo.equals(group.group_no)) {
                            groupName = group.name == null ? "" : group.name;
                            updateGroupLabelText();
                        }
                    }
                    return;
                }
                // A repeated cursor would loop forever; treat it as a failure.
                if (!visitedCursors.add(nextCursorValue)) {
                    loadState.failRequest(seq, "");
                    updateGroupStatus();
                    return;
                }
                // Continues with the same seq, so a tab switch or close during paging still stops
                // the chain at the next response.
                fetchGroups(requestMode, nextCursorValue, accumulatedGroups, visitedCursors, seq);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (closed || binding == null) {
                    return;
                }
                if (!loadState.isCurrentRequest(seq) || !requestMode.equals(mode)) {
                    return;
                }
                // A null error becomes an empty message.
                loadState.failRequest(seq, error == null ? "" : error.message);
                updateGroupStatus();
            }
        });
    }

    /**
     * Same layout as a category row but 64dp tall, with a 44dp avatar, and tappable to open that
     * member's detail.
     */
    private View createMemberRow(FinanceReportUtils.MemberRow row) {
        LinearLayout rowView = new LinearLayout(this.context);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setGravity(Gravity.CENTER_VERTICAL);
        rowView.setBackgroundResource(DrawableIds.memberRowBackground);
        AvatarView avatar = new AvatarView(this.context);
        avatar.setSize(44.0f, 22.0f);
        // With no user id the avatar is left without an image rather than loading one.
        if (!TextUtils.isEmpty(row.userId)) {
            avatar.showAvatar(row.userId, (byte) 1);
        }
        rowView.addView(avatar, new LinearLayout.LayoutParams(
                HallViewFactory.dpToPx(this.context, 44.0f),
                HallViewFactory.dpToPx(this.context, 44.0f)
        ));
        TextView name = HallViewFactory.createTextView(this.context, row.displayName, 14.0f, ContextCompat.getColor(this.context, ColorRes.textPrimary));
        name.setIncludeFontPadding(false);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        // 6dp gap after the avatar and 10dp before the amount.
        nameParams.setMargins(HallViewFactory.dpToPx(this.context, 6.0f), 0, HallViewFactory.dpToPx(this.context, 10.0f), 0);
        rowView.addView(name, nameParams);
        TextView amount = HallViewFactory.createTextView(this.context, row.amount, 14.0f, ContextCompat.getColor(this.context, ColorRes.textPrimary));
        amount.setIncludeFontPadding(false);
        rowView.addView(amount, new LinearLayout.LayoutParams(-2, -2));
        rowView.setOnClickListener(view -> onMemberClick(row, view));
        rowView.setLayoutParams(new LinearLayout.LayoutParams(-1, HallViewFactory.dpToPx(this.context, 64.0f)));
        return rowView;
    }

    private void openDateRangePicker() {
        DateRangeDialogs.showDateRangeDialog(this.context, this.startDate, this.endDate, this::onDateRangeSelected);
    }

    /**
     * Renders a successful response, though it may instead redirect to "mine" when the response
     * shows all benefits can't be viewed.
     */
    private void showOverview(HallFinance.Overview data) {
        if (data == null) {
            showStatusMessage(this.context.getString(ResIdConstants.financeLoadFailed), true);
            return;
        }
        // Missing totals are formatted from an empty string, so the card still shows a value.
        this.binding.totalAmount.setText(FinanceReportUtils.formatAmount(data.totals == null ? "" : data.totals.benefit_total));
        this.binding.unitText.setText(FinanceReportUtils.describeStatScope(data.unit));
        this.hasData = FinanceReportUtils.canViewAllBenefits(data);
        // Same fallback as the 403 path in loadOverviewPage, triggered by the data rather than the
        // HTTP status.
        if (!this.hasData && "all".equals(this.mode)) {
            this.mode = "mine";
            this.groupNo = chatGroupNo;
            this.groupName = "";
            this.page = 1;
            this.groups.clear();
            updateTabStyles();
            updateDateText();
            updateGroupLabelText();
            loadGroupPage();
            loadOverviewPage();
            return;
        }
        updateTabStyles();
        updateDateText();
        setLoading(false);
        boolean isAll = "all".equals(this.mode);
        this.binding.listContainer.removeAllViews();
        // Only "all" adds 4dp above the list; both modes keep 16dp below it.
        this.binding.listContainer.setPadding(0, HallViewFactory.dpToPx(this.context, isAll ? 4.0f : 0.0f), 0, HallViewFactory.dpToPx(this.context, 16.0f));
        int itemsCount;
        if (isAll) {
            List<FinanceReportUtils.MemberRow> rows = FinanceReportUtils.buildMemberRows(data.members);
            for (FinanceReportUtils.MemberRow row : rows) {
                this.binding.listContainer.addView(createMemberRow(row));
            }
            // Without pagination info the total is 0 and the limit is 20, and a limit below 1 also
            // becomes 20 so the division stays valid.
            long total = data.members_pagination == null ? 0 : data.members_pagination.total;
            int limit = data.members_pagination == null ? 20 : data.members_pagination.limit;
            if (limit < 1) {
                limit = 20;
            }
            // E.g. total 45 and limit 20 give ceil(2.25) = 3 pages; total 0 still gives 1 page.
            this.pageCount = Math.max(1, (int) Math.ceil(total / (double) limit));
            this.binding.pageInfo.setText(this.context.getString(ResIdConstants.financePageSummary, total, this.page, this.pageCount));
            this.binding.prevPage.setEnabled(this.page > 1);
            this.binding.nextPage.setEnabled(this.page < this.pageCount);
            this.binding.pagination.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
            // 1 only when the whole result is empty; then the empty view with its change-date
            // action replaces the content.
            itemsCount = rows.isEmpty() && total == 0 ? 1 : 0;
            String message;
            // Reached when this page has no rows but total is non-zero, e.g. a page past the end;
            // this shows the empty-page message instead of the empty view.
            if (rows.isEmpty() && itemsCount == 0) {
                message = this.context.getString(ResIdConstants.financePageEmpty);
            } else {
                message = "";
            }
            showStatusMessage(message, false);
            setLoading(itemsCount != 0);
            return;
        }
        // "mine" shows category rows with no paging; with no rows, the empty view is shown.
        List<FinanceReportUtils.BenefitRow> rows = FinanceReportUtils.buildBenefitRows(data.categories);
        for (FinanceReportUtils.BenefitRow row : rows) {
            this.binding.listContainer.addView(createCategoryRow(row));
        }
        this.binding.pagination.setVisibility(8);
        showStatusMessage("", false);
        setLoading(rows.isEmpty());
    }

    /**
     * The chosen name shows only when both number and name are set; otherwise the hint shows in
     * the secondary color. It also refreshes the date line.
     */
    private void updateGroupLabelText() {
        boolean hasSelectedGroup = !this.groupNo.isEmpty() && !this.groupName.isEmpty();
        this.binding.groupLabel.setText(hasSelectedGroup ? this.groupName : this.context.getString(ResIdConstants.groupPickerHint));
        this.binding.groupLabel.setTextColor(ContextCompat.getColor(this.context, hasSelectedGroup ? ColorRes.textPrimary : ColorRes.textSecondary));
        updateDateText();
    }

    /**
     * Message priority: loading, then failure, then a finished load with no groups, otherwise
     * hidden. Only the failure state is tappable, and a tap calls loadGroupPage again.
     */
    private void updateGroupStatus() {
        boolean error = this.loadState.isError();
        String message;
        if (this.loadState.isLoading()) {
            message = this.context.getString(ResIdConstants.groupsLoading);
        } else if (error) {
            message = this.context.getString(ResIdConstants.groupsLoadFailed);
        } else if (this.loadState.isReady() && this.groups.isEmpty()) {
            message = this.context.getString(ResIdConstants.groupsEmpty);
        } else {
            message = "";
        }
        this.binding.groupStatus.setText(message);
        this.binding.groupStatus.setTextColor(ContextCompat.getColor(this.context, error ? ColorRes.textError : ColorRes.textHint));
        this.binding.groupStatus.setEnabled(error);
        this.binding.groupStatus.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Until hasData is true, the "all" tab is hidden and the scope icon shows the locked image
     * without a tint.
     */
    private void updateTabStyles() {
        boolean isAll = "all".equals(this.mode);
        this.binding.tabAll.setVisibility(this.hasData ? View.VISIBLE : View.GONE);
        this.binding.scopeIcon.setImageResource(this.hasData ? (isAll ? DrawableIds.scopeAll : DrawableIds.scopeMine) : DrawableIds.scopeLocked);
        this.binding.scopeIcon.setImageTintList(this.hasData ? ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.tabIconTint)) : null);
        styleTab(this.binding.tabAllLabel, this.binding.tabAllIndicator, isAll);
        styleTab(this.binding.tabMineLabel, this.binding.tabMineIndicator, !isAll);
    }

    /**
     * Sorting applies only to the member list, so the sort button is hidden in "mine".
     */
    private void updateDateText() {
        this.binding.dateRangeText.setText(buildDateSpan());
        this.binding.sortIcon.setImageResource(FinanceReportUtils.isBenefitAscending(this.sortKey) ? DrawableIds.sortAscending : DrawableIds.sortDescending);
        this.binding.sortButton.setVisibility("all".equals(this.mode) ? View.VISIBLE : View.GONE);
    }

    /**
     * true swaps the content for the empty-state view with a change-date-range action and hides
     * the status text and pagination; false shows the summary, header and list and removes that
     * action.
     */
    private void setLoading(boolean loading) {
        this.binding.emptyView.setVisibility(loading ? View.VISIBLE : View.GONE);
        this.binding.summaryCard.setVisibility(loading ? View.GONE : View.VISIBLE);
        this.binding.listHeader.setVisibility(loading ? View.GONE : View.VISIBLE);
        this.binding.listCard.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (loading) {
            this.binding.statusText.setVisibility(View.GONE);
            this.binding.pagination.setVisibility(View.GONE);
            this.binding.emptyView.setAction(this.context.getString(ResIdConstants.changeDateRange), () -> onRetryClick(this.binding.emptyView));
        } else {
            this.binding.emptyView.setAction(null, null);
        }
    }

    /**
     * Always shows the content first. An error message gets the tap-to-retry suffix, enables the
     * text as a retry button, and clears the list and pagination. An empty message hides the text.
     */
    private void showStatusMessage(String message, boolean error) {
        setLoading(false);
        this.binding.statusText.setText(error ? message + this.context.getString(ResIdConstants.tapToRetry) : message);
        this.binding.statusText.setTextColor(ContextCompat.getColor(this.context, error ? ColorRes.textError : ColorRes.textHint));
        this.binding.statusText.setEnabled(error);
        this.binding.statusText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (error) {
            this.binding.listContainer.removeAllViews();
            this.binding.pagination.setVisibility(View.GONE);
        }
    }

    private void styleTab(TextView label, View indicator, boolean active) {
        label.setTextSize(active ? 16.0f : 15.0f);
        label.setTypeface(Typeface.create(active ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
        // INVISIBLE keeps the indicator's space, so switching tabs does not shift the layout.
        indicator.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds the date line from formatTimeSpanParts, coloring parts that isTimeField accepts with
     * the secondary color and all others with the primary color.
     */
    private CharSequence buildDateSpan() {
        int grey = ContextCompat.getColor(this.context, ColorRes.textSecondary);
        int white = ContextCompat.getColor(this.context, ColorRes.textPrimary);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (String part : FinanceReportUtils.formatTimeSpanParts(this.startDate, this.endDate)) {
            int start = builder.length();
            builder.append(part);
            builder.setSpan(
                    new ForegroundColorSpan(FinanceReportUtils.isTimeField(part) ? grey : white),
                    start,
                    builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return builder;
    }

    /**
     * Must run before open or any handler, since all of them need binding. It inflates without
     * attaching, replaces whatever the container held, then wires clicks, styles the views from
     * the initial fields and starts both loads.
     */
    public void attach() {
        this.binding = HallFinancePageBinding.inflate(LayoutInflater.from(this.context), this.container, false);
        this.binding.totalAmount.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/montserrat_semibold.ttf"));
        this.binding.emptyView.setKind(WKEmptyStateView.Kind.DATA);
        this.binding.emptyView.setContentTopInsetDp(112.0f);
        this.container.removeAllViews();
        this.container.addView(this.binding.getRoot());
        bindClicks();
        updateTabStyles();
        updateDateText();
        updateGroupLabelText();
        loadGroupPage();
        loadOverviewPage();
    }

    /**
     * Reloads only the overview; does nothing before attach or after close.
     */
    @Override
    public void open() {
        if (closed || binding == null) {
            return;
        }
        loadOverviewPage();
    }

    /**
     * Bumping requestSeq and resetting loadState makes every in-flight callback stale before the
     * views are removed and binding is dropped.
     */
    @Override
    public void close() {
        closed = true;
        requestSeq++;
        loadState.reset();
        if (container != null) {
            container.removeAllViews();
        }
        binding = null;
    }
}

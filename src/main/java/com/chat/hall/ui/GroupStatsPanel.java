/*
 * Drives a statistics panel inside a host container: it loads the groups visible in the chosen
 * scope, then the chosen group's metric definitions, then one page of daily detail, summary or
 * record rows, and renders them in a RecyclerView. Each stage starts the next (loadGroups,
 * onGroupsLoaded, loadMetrics, applyMetrics, loadData, then a render method), and scope, type,
 * keyword, page and filter changes re-enter that chain at the matching stage. Every service
 * callback carries a number taken from loadSeq or filterSeq, and bumping a counter, close
 * included, makes older replies drop silently. The advanced filter dialog and the export share the
 * same filter fields, and paged lists of groups and filter options are fetched by following
 * next_cursor until it is empty or repeats. show2 must run first, since most methods write to the
 * inflated binding.
 */
package com.chat.hall.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.endpoint.entity.ConnectionHandle;
import com.chat.base.endpoint.entity.ContainerHolder;
import com.chat.hall.data.HallDataCenter;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Consumer;

import res.ColorRes;
import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;

import databinding.ItemBinding;
import databinding.PanelBinding;

import utils.ToastHelper;

public final class GroupStatsPanel implements ConnectionHandle {

    /**
     * The default date range is computed in this fixed zone, so it does not shift with the
     * device's time zone setting.
     */
    private static final TimeZone SHANGHAI_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    private final Context context;
    private final FrameLayout container;
    private final HallDataModel service;
    /**
     * Groups visible in the current scope, replaced as a whole only after every cursor page has
     * arrived; selection and the picker look groups up here by group_no.
     */
    private final List<HallDataCenter.Group> groups = new ArrayList<>();
    /**
     * Metric definitions of the selected group; selectedMetrics is a parallel array with one flag
     * per entry here, and applyMetrics resizes it whenever this list is refilled.
     */
    private final List<HallDataCenter.MetricDefinition> metricDefinitions = new ArrayList<>();
    /**
     * Host names chosen in the advanced filter, capped at two distinct values by applyQuery and
     * joined into one request parameter.
     */
    private final List<String> selectedFilters = new ArrayList<>();
    /**
     * Filter options fetched for the dialog; resetFilters clears them so a new group never shows
     * the previous group's options.
     */
    private final List<HallDataCenter.FilterGear> filterGears = new ArrayList<>();
    private final RecordAdapter adapter = new RecordAdapter();

    private PanelBinding binding;
    private HallDataCenter.Group selectedGroup;
    /**
     * Re-runs whichever stage last started (groups, metrics or data) when the retryable status
     * text is tapped.
     */
    private Runnable retryAction;

    /**
     * Set once by close and never cleared; together with a null binding it turns every late
     * callback into a no-op.
     */
    private boolean closed;
    /**
     * False from the start of a group or metrics load until applyMetrics; while it is false,
     * loadData and onFilterClicked defer to loadMetrics.
     */
    private boolean metricsLoaded;
    /**
     * One flag per metric definition; all false means no restriction, which selectedMetricDefs
     * treats as every metric.
     */
    private boolean[] selectedMetrics = new boolean[0];
    private String scope = "mine";
    private String type = "daily";
    /**
     * startDate and endDate hold the display form from HallFormatUtils and are converted to
     * request ranges at each use, so an invalid range surfaces when data, filter options or an
     * export are requested.
     */
    private String startDate;
    private String endDate;
    private String keyword = "";
    private String filterText = "";
    private String filterText2 = "";
    /**
     * Next-page token for record mode; empty means start from the first page, and renderRecords
     * stores the server's next_cursor here.
     */
    private String cursor = "";
    /**
     * page is 1-based; pageCount comes from the last details or summary response and bounds the
     * next-page button.
     */
    private int page = 1;
    private int pageCount = 1;
    /**
     * Request counters: each load or filter fetch captures the incremented value, and its reply is
     * applied only while that value is still the current one.
     */
    private int loadSeq;
    private int filterSeq;
    /**
     * Blocks a second export from starting until the first one's callback clears this flag.
     */
    private boolean exporting;

    /**
     * Builds the panel from the holder's context and container with a new HallDataModel; an empty
     * group number leaves the choice to the first loaded group.
     */
    public GroupStatsPanel(@NonNull ContainerHolder holder) {
        this(holder.getContext(), holder.getContainer(), new HallDataModel());
        // The holder's group is selected once the group list holds it.
        if (!holder.getGroupNo().isEmpty()) {
            // The placeholder carries only group_no; onGroupsLoaded replaces it with the full
            // loaded Group because matching is done by group_no.
            selectedGroup = new HallDataCenter.Group();
            selectedGroup.group_no = holder.getGroupNo();
        }
    }

    /**
     * Package-visible constructor that takes the service directly. It sets the default range to
     * today only: the same yyyy-MM-dd string is passed as both ends to toDisplayRange.
     */
    GroupStatsPanel(
            @NonNull Context context,
            @NonNull FrameLayout container,
            @NonNull HallDataModel service
    ) {
        this.context = context;
        this.container = container;
        this.service = service;
        // Locale.US keeps the digits ASCII whatever the device locale, and setting the zone on the
        // formatter makes the printed day match the calendar's zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(SHANGHAI_ZONE);
        String today = format.format(Calendar.getInstance(SHANGHAI_ZONE).getTime());
        String[] range = HallFormatUtils.toDisplayRange(today, today);
        startDate = range[0];
        endDate = range[1];
    }

    /**
     * Inflates the panel, replaces whatever the container held, wires the list and listeners, then
     * starts the load chain with fallbackToMine set, so an empty "all" scope falls back to "mine".
     * Must be called before open and before any listener can fire.
     */
    public void show2() {
        binding = PanelBinding.inflate(
                LayoutInflater.from(context), container, false);
        container.removeAllViews();
        container.addView(binding.getRoot());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Row taps reach openRecord; the adapter forwards a tap only for rows whose metrics list
        // is non-null.
        adapter.listener = this::openRecord;
        binding.recyclerView.setAdapter(adapter);
        // Draws a 1dp divider over the bottom edge of each visible row after the rows are drawn,
        // instead of adding spacing between them.
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final Paint paint = new Paint();

            @Override
            public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
                paint.setColor(0x0D000000);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    canvas.drawRect(child.getLeft(),
                            child.getBottom() - HallViewFactory.dpToPx(context, 1.0F),
                            child.getRight(), child.getBottom(), paint);
                }
            }
        });
        bindListeners();
        updateTabs();
        updateFilterBadge();
        loadGroups(true);
    }

    /**
     * Refreshes groups on re-entry without the scope fallback; does nothing after close or before
     * show2.
     */
    @Override
    public void open() {
        if (!closed && binding != null) {
            loadGroups(false);
        }
    }

    /**
     * Bumping both counters invalidates every request still in flight, so no callback writes to
     * the views after they are removed. binding is dropped last, and the later guards check for
     * it.
     */
    @Override
    public void close() {
        closed = true;
        loadSeq++;
        filterSeq++;
        if (container != null) {
            container.removeAllViews();
        }
        binding = null;
    }

    /**
     * Connects each control to the state setter that restarts the matching stage of the load
     * chain.
     */
    private void bindListeners() {
        TextView[] tabs = new TextView[]{binding.dailyButton, binding.summaryButton};
        for (TextView tab : tabs) {
            // Re-applies the tab style after each layout pass, using the view's own selected flag.
            tab.addOnLayoutChangeListener((view, left, top, right, bottom,
                                           oldLeft, oldTop, oldRight, oldBottom) ->
                    styleButton(tab, tab.isSelected()));
        }
        binding.scopeAllTab.setOnClickListener(v -> setScope("all"));
        binding.scopeMineTab.setOnClickListener(v -> setScope("mine"));
        binding.dailyButton.setOnClickListener(v -> setType("daily"));
        binding.summaryButton.setOnClickListener(v -> setType("summary"));
        binding.groupPicker.setOnClickListener(v -> openGroupPicker());
        // The search runs on any editor action and consumes it; setKeyword ignores a repeat of the
        // same trimmed text.
        binding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            setKeyword(binding.searchInput.getText().toString());
            return true;
        });
        binding.filterButton.setOnClickListener(v -> onFilterClicked());
        // Page moves stay within 1..pageCount, where pageCount comes from the last details or
        // summary response.
        binding.prevPageButton.setOnClickListener(v -> {
            if (page > 1) {
                page--;
                reloadData(false);
            }
        });
        binding.nextPageButton.setOnClickListener(v -> {
            if (page < pageCount) {
                page++;
                reloadData(false);
            }
        });
        // Load more appends the next cursor page; only record mode uses the cursor, and other
        // modes reload their current page.
        binding.loadMoreButton.setOnClickListener(v -> loadData(true));
        // The status text is enabled only for retryable errors, so taps during loading or on
        // empty-state messages do nothing.
        binding.statusText.setOnClickListener(v -> {
            if (retryAction != null) {
                retryAction.run();
            }
        });
    }

    /**
     * A scope change invalidates the group list, the selection and the filters, since groups and
     * options depend on scope; the reload has no fallback, so a chosen "all" scope stays even when
     * it is empty.
     */
    private void setScope(String nextScope) {
        if (scope.equals(nextScope)) {
            return;
        }
        scope = nextScope;
        selectedGroup = null;
        groups.clear();
        resetFilters();
        updateTabs();
        loadGroups(false);
    }

    /**
     * Switching type resets paging and cursor but keeps filters and metrics, so only the data
     * stage reruns.
     */
    private void setType(String nextType) {
        if (type.equals(nextType)) {
            return;
        }
        type = nextType;
        page = 1;
        cursor = "";
        updateTabs();
        loadData(false);
    }

    /**
     * null and whitespace-only input both become the empty keyword; for example "  ab " is stored
     * as "ab", and entering it again sends no request.
     */
    private void setKeyword(String value) {
        String next = value == null ? "" : value.trim();
        if (next.equals(keyword)) {
            return;
        }
        keyword = next;
        reloadDetails();
    }

    /**
     * Restarts the data stage from the first page and an empty cursor.
     */
    private void reloadDetails() {
        page = 1;
        cursor = "";
        loadData(false);
    }

    /**
     * Opens the advanced filter in two steps. A group must be selected and metrics loaded
     * (otherwise metrics load and the user taps again); then every page of filter options for the
     * current range is fetched before the dialog shows.
     */
    private void onFilterClicked() {
        if (selectedGroup == null) {
            ToastHelper.getInstance().showToast(context.getString(ResIdConstants.noGroupSelected));
            return;
        }
        if (!metricsLoaded) {
            loadMetrics();
            return;
        }
        HallFormatUtils.DateRange range;
        try {
            range = HallFormatUtils.toDateTimeRange(startDate, endDate);
        } catch (IllegalArgumentException e) {
            ToastHelper.getInstance().showToast(e.getMessage());
            return;
        }
        // The button stays disabled until onFilterOptions or onFilterError runs; resetFilters
        // re-enables it if it supersedes this fetch.
        int seq = ++filterSeq;
        binding.filterButton.setEnabled(false);
        fetchFilterOptions(seq, range, "", new ArrayList<>(), new HashSet<>(),
                options -> onFilterOptions((List<HallDataCenter.FilterGear>) options),
                this::onFilterError);
    }

    /**
     * Fetches one page of filter options for the selected group; onFilterPage chains the next page
     * with the same seq, gears list and seen set, so all pages accumulate into one list.
     */
    private void fetchFilterOptions(int seq, HallFormatUtils.DateRange range, String cursorValue,
                                    List<HallDataCenter.FilterGear> gears, Set<String> seen,
                                    DataCallback onSuccess, ErrorCallback onError) {
        service.getDataCenterFilterOptions(selectedGroup.group_no, range.start, range.end, cursorValue,
                createCallback(data -> onFilterPage(seq, gears, seen, range, onSuccess, onError,
                        (HallDataCenter.FilterOptions) data), error -> onFilterFailure(seq, onError, error)));
    }

    /**
     * Drops pages from a superseded fetch, appends this page's items, and continues only while the
     * cursor is non-empty and new. For example, cursors "a", "b", "a" give three requests, then
     * the repeated "a" ends the loop and the gathered gears go to onSuccess.
     */
    private void onFilterPage(int seq, List<HallDataCenter.FilterGear> gears, Set<String> seen,
                              HallFormatUtils.DateRange range, DataCallback onSuccess,
                              ErrorCallback onError, HallDataCenter.FilterOptions data) {
        if (!isCurrentFilter(seq)) {
            return;
        }
        if (data != null && data.items != null) {
            gears.addAll(data.items);
        }
        String nextCursor = data == null ? "" : orEmpty(data.next_cursor);
        if (!nextCursor.isEmpty() && seen.add(nextCursor)) {
            fetchFilterOptions(seq, range, nextCursor, gears, seen, onSuccess, onError);
            return;
        }
        onSuccess.accept(gears);
    }

    /**
     * Errors from a superseded fetch are swallowed, so a stale failure cannot re-enable the button
     * or show a toast.
     */
    private void onFilterFailure(int seq, ErrorCallback onError,
                                 @NonNull ServiceError error) {
        if (!isCurrentFilter(seq)) {
            return;
        }
        onError.onFailure(error);
    }

    /**
     * Replaces the stored options only after a current, complete fetch, then re-enables the button
     * and opens the dialog.
     */
    private void onFilterOptions(List<HallDataCenter.FilterGear> gears) {
        filterGears.clear();
        filterGears.addAll(gears);
        binding.filterButton.setEnabled(true);
        updateFilterBadge();
        openAdvancedFilter();
    }

    /**
     * Restores the button and shows the message from resolveErrorMessage, with a fixed fallback
     * text.
     */
    private void onFilterError(@NonNull ServiceError error) {
        binding.filterButton.setEnabled(true);
        updateFilterBadge();
        ToastHelper.getInstance().showToast(HallFormatUtils.resolveErrorMessage(error, "高级筛选项加载失败"));
    }

    /**
     * Seeds the dialog from the panel's current query; selectedMetrics is cloned so edits in the
     * dialog leave the panel unchanged until a callback applies them. The dialog gets callbacks to
     * refetch options for new dates, to apply and reload, and to apply and export.
     */
    private void openAdvancedFilter() {
        FilterDialogs.FilterState state = new FilterDialogs.FilterState();
        state.startDate = startDate;
        state.endDate = endDate;
        state.hostUid = filterText;
        state.hostNames.addAll(selectedFilters);
        state.slotId = filterText2;
        state.metricsSelected = selectedMetrics.clone();
        state.recordMode = type;
        FilterDialogs.showFilterDialog(context, state, filterGears, metricDefinitions,
                (start, end, onSuccess, onError) ->
                        loadFilterOptions(start, end, onSuccess, onError),
                this::applyFilterAndReload,
                this::applyFilterAndExport);
    }

    /**
     * Refetches options for dates chosen in the dialog and reports an invalid range or a service
     * failure to the dialog as a message string. It takes a new filterSeq, so it supersedes any
     * fetch still pending from the filter button.
     */
    private void loadFilterOptions(String start, String end, Consumer onSuccess,
                                   Consumer onError) {
        HallFormatUtils.DateRange range;
        try {
            range = HallFormatUtils.toDateTimeRange(start, end);
        } catch (IllegalArgumentException e) {
            onError.accept(e.getMessage());
            return;
        }
        int seq = ++filterSeq;
        fetchFilterOptions(seq, range, "", new ArrayList<>(), new HashSet<>(), onSuccess::accept,
                error -> showFilterError(onError, error));
    }

    private static void showFilterError(Consumer onError,
                                        @NonNull ServiceError error) {
        onError.accept(HallFormatUtils.resolveErrorMessage(error, "高级筛选项加载失败"));
    }

    /**
     * Does nothing after close; otherwise the query is applied and the views restyled before data
     * reloads from page one.
     */
    private void applyFilterAndReload(FilterDialogs.FilterState state) {
        if (closed || binding == null) {
            return;
        }
        applyQuery(state);
        updateTabs();
        updateFilterBadge();
        reloadDetails();
    }

    /**
     * Works like applyFilterAndReload but ends with the export confirmation instead of reloading
     * the list.
     */
    private void applyFilterAndExport(FilterDialogs.FilterState state) {
        if (closed || binding == null) {
            return;
        }
        applyQuery(state);
        updateTabs();
        updateFilterBadge();
        showExportDialog();
    }

    /**
     * Copies the dialog state into the panel fields. The metric flags are taken only if their
     * count matches the loaded definitions, which keeps the two parallel; an empty record mode
     * leaves the type unchanged.
     */
    private void applyQuery(FilterDialogs.FilterState state) {
        startDate = state.startDate;
        endDate = state.endDate;
        filterText = state.hostUid;
        selectedFilters.clear();
        selectedFilters.addAll(HallFormatUtils.firstTwoDistinct(state.hostNames));
        filterText2 = state.slotId;
        if (state.metricsSelected.length == metricDefinitions.size()) {
            selectedMetrics = state.metricsSelected;
        }
        if (!TextUtils.isEmpty(state.recordMode)) {
            type = state.recordMode;
        }
    }

    /**
     * The badge counts host names, plus one per non-empty text filter, plus one per selected
     * metric; for example two names, one text filter and metrics [true,false,true] give 2 + 1 + 2
     * = 5. Zero hides the badge.
     */
    private void updateFilterBadge() {
        if (binding == null) {
            return;
        }
        int count = selectedFilters.size();
        if (!filterText.isEmpty()) {
            count++;
        }
        if (!filterText2.isEmpty()) {
            count++;
        }
        for (boolean selected : selectedMetrics) {
            if (selected) {
                count++;
            }
        }
        binding.filterBadge.setText(String.valueOf(count));
        binding.filterBadge.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks, in order, that no export is running, a group is selected and the range passes
     * validateExportRange, then asks for confirmation. The export kind follows type: daily gives
     * daily_detail, and any other type gives summary.
     */
    private void showExportDialog() {
        if (exporting) {
            return;
        }
        if (selectedGroup == null) {
            ToastHelper.getInstance().showToast(context.getString(ResIdConstants.noGroupSelected));
            return;
        }
        // The range is reduced to a date-only start and an inclusive end for validation and for
        // the day count shown in the message.
        String start = HallFormatUtils.toDateOnly(startDate);
        String end = HallFormatUtils.toInclusiveDate(endDate);
        String error = HallFormatUtils.validateExportRange(start, end, System.currentTimeMillis());
        if (error != null) {
            ToastHelper.getInstance().showToast(error);
            return;
        }
        boolean daily = "daily".equals(type);
        String exportType = daily ? "daily_detail"
                : "summary";
        new AlertDialog.Builder(context).setTitle(ResIdConstants.export)
                .setMessage("将按当前筛选导出「" + (daily ? "详情" : "汇总") + "」数据。\n"
                        + "单次范围最多 " + 31
                        + " 天，开始日期最早为上一个完整自然月月初。\n当前范围 "
                        + startDate + " 至 " + endDate + "（" + HallFormatUtils.countDays(start, end) + " 天）。")
                .setNegativeButton(ResIdConstants.cancel, null)
                .setPositiveButton(ResIdConstants.export, (d, w) -> exportData(exportType))
                .show();
    }

    private void exportData(String exportType) {
        HallFormatUtils.DateRange range;
        try {
            range = HallFormatUtils.toDateTimeRange(startDate, endDate);
        } catch (IllegalArgumentException e) {
            ToastHelper.getInstance().showToast(e.getMessage());
            return;
        }
        // Uses the app's external downloads directory, or the cache directory when no external one
        // is returned.
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (directory == null) {
            directory = context.getCacheDir();
        }
        if (!directory.exists() && !directory.mkdirs()) {
            ToastHelper.getInstance().showToast("无法创建导出目录");
            return;
        }
        // Set just before the request and cleared in both callbacks, even after close.
        exporting = true;
        service.exportDataCenter(selectedGroup.group_no, exportType, scope, "",
                HallFormatUtils.joinDistinct(selectedFilters), filterText, filterText2, keyword,
                HallFormatUtils.selectedMetricKeys(metricDefinitions, selectedMetrics),
                range.start, range.end, directory, createCallback(data -> onExportReady((File) data),
                        error -> onExportError(error)));
    }

    /**
     * exporting is cleared before the guard, so a reply after close still frees the flag; a null
     * file is ignored.
     */
    private void onExportReady(File file) {
        exporting = false;
        if (closed || binding == null || file == null) {
            return;
        }
        shareFile(file);
    }

    private void onExportError(@NonNull ServiceError error) {
        exporting = false;
        if (closed || binding == null) {
            return;
        }
        ToastHelper.getInstance().showToast(HallFormatUtils.resolveErrorMessage(error, "导出失败，请稍后重试"));
    }

    /**
     * Shares the file through the app's FileProvider and grants read permission to the chosen app;
     * NEW_TASK lets the chooser start from a context that is not an activity. If the provider or
     * chooser throws, the saved path is shown instead.
     */
    private void shareFile(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "导出数据").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            ToastHelper.getInstance().showToast("已保存到 " + file.getAbsolutePath());
        }
    }

    /**
     * Returns the definitions whose flags are set, or all definitions when none are set. With
     * flags [false,true,false] only the second is returned; with all false, all three are. Relies
     * on selectedMetrics having one flag per definition.
     */
    private List<HallDataCenter.MetricDefinition> selectedMetricDefs() {
        List<HallDataCenter.MetricDefinition> selected = new ArrayList<>();
        boolean hasSelection = false;
        for (boolean value : selectedMetrics) {
            hasSelection |= value;
        }
        for (int i = 0; i < metricDefinitions.size(); i++) {
            if (!hasSelection || selectedMetrics[i]) {
                selected.add(metricDefinitions.get(i));
            }
        }
        return selected;
    }

    /**
     * Starts the group stage. metricsLoaded is cleared so data loads wait for the new group's
     * metrics, and retry re-runs this call with the same fallback.
     */
    private void loadGroups(boolean fallbackToMine) {
        metricsLoaded = false;
        retryAction = () -> loadGroups(fallbackToMine);
        int seq = ++loadSeq;
        showLoading("正在加载可查看的群聊…");
        fetchGroups(seq, scope, "", new ArrayList<>(), new HashSet<>(), fallbackToMine);
    }

    /**
     * Requests one page of groups; onGroupsLoaded chains further pages with the same seq, so only
     * the latest load keeps accumulating.
     */
    private void fetchGroups(int seq, String nextScope, String cursorValue,
                             List<HallDataCenter.Group> pending, Set<String> seen,
                             boolean fallbackToMine) {
        service.getDataCenterGroups(nextScope, "", cursorValue,
                createCallback(data -> onGroupsLoaded(seq, pending, seen, nextScope,
                        fallbackToMine, (HallDataCenter.Groups) data),
                        error -> onGroupsError(seq, error)));
    }

    /**
     * Accumulates group pages under the same repeat-cursor guard as the filter options, then
     * replaces groups in one step. An empty result in "all" scope with the fallback set switches
     * to "mine" once, because that reload has no fallback; any other empty result clears the
     * selection and shows a retryable error. Otherwise the chain moves on to metrics.
     */
    private void onGroupsLoaded(int seq, List<HallDataCenter.Group> pending, Set<String> seen,
                                String nextScope, boolean fallbackToMine,
                                HallDataCenter.Groups data) {
        if (!isCurrentLoad(seq)) {
            return;
        }
        if (data != null && data.items != null) {
            pending.addAll(data.items);
        }
        String nextCursor = data == null ? "" : orEmpty(data.next_cursor);
        if (!nextCursor.isEmpty() && seen.add(nextCursor)) {
            fetchGroups(seq, nextScope, nextCursor, pending, seen, fallbackToMine);
            return;
        }

        groups.clear();
        groups.addAll(pending);
        if (groups.isEmpty() && fallbackToMine && "all".equals(scope)) {
            scope = "mine";
            updateTabs();
            loadGroups(false);
            return;
        }
        if (groups.isEmpty()) {
            selectedGroup = null;
            updateGroupHeader();
            showError("当前范围暂无群聊，点击重试", true);
            return;
        }
        // Matching by group_no swaps the constructor's placeholder, or a group from an older list,
        // for the freshly loaded object, and falls back to the first group when nothing matches.
        HallDataCenter.Group previous = selectedGroup;
        selectedGroup = null;
        if (previous != null) {
            for (HallDataCenter.Group group : groups) {
                if (TextUtils.equals(previous.group_no, group.group_no)) {
                    selectedGroup = group;
                    break;
                }
            }
        }
        if (selectedGroup == null) {
            selectedGroup = groups.get(0);
        }
        updateGroupHeader();
        loadMetrics();
    }

    private void onGroupsError(int seq, @NonNull ServiceError error) {
        if (!isCurrentLoad(seq)) {
            return;
        }
        showServiceError(error);
    }

    /**
     * Loads metric definitions for the selected group under a new loadSeq, which also supersedes
     * any data request in flight.
     */
    private void loadMetrics() {
        if (selectedGroup == null) {
            return;
        }
        metricsLoaded = false;
        retryAction = this::loadMetrics;
        int seq = ++loadSeq;
        showLoading("正在读取统计项…");
        service.getDataCenterMetricDefinitions(selectedGroup.group_no,
                createCallback(data -> applyMetrics(seq, (HallDataCenter.MetricDefinitions) data),
                        error -> onMetricsError(seq, error)));
    }

    /**
     * A null payload is treated as a failure. On success every metric flag is reset to false (no
     * restriction) and the data stage restarts from page one.
     */
    private void applyMetrics(int seq, HallDataCenter.MetricDefinitions data) {
        if (!isCurrentLoad(seq)) {
            return;
        }
        if (data == null) {
            showError("统计项加载失败", true);
            return;
        }
        metricDefinitions.clear();
        if (data.items != null) {
            metricDefinitions.addAll(data.items);
        }
        metricsLoaded = true;
        selectedMetrics = new boolean[metricDefinitions.size()];
        updateFilterBadge();
        page = 1;
        cursor = "";
        loadData(false);
    }

    private void onMetricsError(int seq, @NonNull ServiceError error) {
        if (!isCurrentLoad(seq)) {
            return;
        }
        showServiceError(error);
    }

    /**
     * Runs the data stage for the current type. It needs a selected group and a shown panel, and
     * it loads metrics first when they are missing.
     */
    private void loadData(boolean append) {
        if (selectedGroup == null || binding == null) {
            return;
        }
        if (!metricsLoaded) {
            loadMetrics();
            return;
        }
        retryAction = () -> reloadData(append);
        HallFormatUtils.DateRange range;
        try {
            range = HallFormatUtils.toDateTimeRange(startDate, endDate);
        } catch (IllegalArgumentException e) {
            showError(e.getMessage(), true);
            return;
        }
        int seq = ++loadSeq;
        // Append mode applies only to records; in other types a load-more call reloads the current
        // page.
        boolean recordAppend = "records".equals(type) && append;
        showLoading(recordAppend ? "正在加载更多记录…" : "正在读取统计数据…");
        // Selected metric keys and distinct host names are flattened into request strings shared
        // by all three request kinds.
        String metrics = HallFormatUtils.selectedMetricKeys(metricDefinitions, selectedMetrics);
        String host = HallFormatUtils.joinDistinct(selectedFilters);
        // daily and summary are paged by page number and records by cursor; any type other than
        // daily or records is requested as summaries.
        if ("daily".equals(type)) {
            service.getDataCenterDailyDetails(selectedGroup.group_no, scope, "", host, filterText,
                    filterText2, keyword, metrics, range.start, range.end, page,
                    createCallback(data -> renderDetails(seq, (HallDataCenter.DailyDetails) data),
                            error -> onDetailsError(seq, error)));
        } else if ("records".equals(type)) {
            service.getDataCenterRecords(selectedGroup.group_no, scope, "", host, filterText,
                    filterText2, keyword, metrics, range.start, range.end, recordAppend ? cursor : "",
                    createCallback(data -> renderRecords(seq, recordAppend,
                            (HallDataCenter.Records) data), error -> onRecordsError(seq, recordAppend, error)));
        } else {
            service.getDataCenterSummaries(selectedGroup.group_no, scope, "", host, filterText,
                    filterText2, keyword, metrics, range.start, range.end, page,
                    createCallback(data -> renderSummaries(seq, (HallDataCenter.Summaries) data),
                            error -> onSummariesError(seq, error)));
        }
    }

    /**
     * Entry point for paging and retry; it forwards to loadData.
     */
    private void reloadData(boolean append) {
        loadData(append);
    }

    /**
     * Renders one page of daily details. pageCount is ceil(total / limit), at least 1, with limit
     * defaulting to 20 when it is missing or below 1; total 45 with limit 20 gives 3 pages, and
     * total 0 gives 1. The paging buttons are re-enabled here after showLoading disabled them.
     */
    private void renderDetails(int seq, HallDataCenter.DailyDetails data) {
        if (!isCurrentLoad(seq)) {
            return;
        }
        List<ListItem> items = new ArrayList<>();
        if (data != null && data.items != null) {
            for (HallDataCenter.DailyDetailItem item : data.items) {
                items.add(toDailyItem(item));
            }
        }
        long total = data == null || data.pagination == null ? 0 : data.pagination.total;
        int limit = data == null || data.pagination == null || data.pagination.limit < 1 ? 20 : data.pagination.limit;
        pageCount = Math.max(1, (int) Math.ceil(total / (double) limit));
        adapter.setItems(items);
        setEmptyState(total == 0 ? "当前条件下暂无详情" : "");
        binding.pageInfo.setText("共 " + total + " 条  ·  " + page + "/" + pageCount + " 页");
        binding.prevPageButton.setEnabled(page > 1);
        binding.nextPageButton.setEnabled(page < pageCount);
        binding.pager.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
        binding.loadMoreButton.setVisibility(View.GONE);
    }

    private void onDetailsError(int seq, @NonNull ServiceError error) {
        if (!isCurrentLoad(seq)) {
            return;
        }
        showServiceError(error);
    }

    /**
     * Renders records, appending to a copy of the shown rows when append is set, and stores the
     * next cursor; load more stays visible only while that cursor is non-empty, so a null response
     * ends paging.
     */
    private void renderRecords(int seq, boolean append, HallDataCenter.Records data) {
        if (!isCurrentLoad(seq)) {
            return;
        }
        List<ListItem> items = append ? new ArrayList<>(adapter.items) : new ArrayList<>();
        if (data != null && data.items != null) {
            for (HallDataCenter.RecordItem item : data.items) {
                items.add(toRecordItem(item));
            }
        }
        cursor = data == null ? "" : orEmpty(data.next_cursor);
        adapter.setItems(items);
        setEmptyState(items.isEmpty() ? "当前条件下暂无记录" : "");
        binding.loadMoreButton.setVisibility(cursor.isEmpty() ? View.GONE : View.VISIBLE);
        binding.pager.setVisibility(View.GONE);
    }

    /**
     * A failed load more keeps the rows already shown and only replaces the status text.
     */
    private void onRecordsError(int seq, boolean append,
                                @NonNull ServiceError error) {
        if (!isCurrentLoad(seq)) {
            return;
        }
        showStatus(HallFormatUtils.resolveErrorMessage(error, "数据加载失败"), true, append);
    }

    /**
     * Uses the same paging rule as renderDetails (total 45, limit 20 gives 3 pages), with its own
     * empty message and page label.
     */
    private void renderSummaries(int seq, HallDataCenter.Summaries data) {
        if (!isCurrentLoad(seq)) {
            return;
        }
        List<ListItem> items = new ArrayList<>();
        long total = data == null || data.pagination == null ? 0 : data.pagination.total;
        if (data != null && data.items != null) {
            for (HallDataCenter.SummaryItem item : data.items) {
                items.add(toSummaryItem(item));
            }
        }
        int limit = data == null || data.pagination == null || data.pagination.limit < 1 ? 20 : data.pagination.limit;
        pageCount = Math.max(1, (int) Math.ceil(total / (double) limit));
        adapter.setItems(items);
        setEmptyState(total == 0 ? "当前条件下暂无汇总数据" : "");
        binding.pageInfo.setText("共 " + total + " 人  ·  " + page + "/" + pageCount + " 页");
        binding.prevPageButton.setEnabled(page > 1);
        binding.nextPageButton.setEnabled(page < pageCount);
        binding.pager.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
        binding.loadMoreButton.setVisibility(View.GONE);
    }

    private void onSummariesError(int seq, @NonNull ServiceError error) {
        if (!isCurrentLoad(seq)) {
            return;
        }
        showServiceError(error);
    }

    /**
     * Rows without a uid open nothing; other rows show the metric sheet limited to the selected
     * metrics, or all metrics when none are selected.
     */
    private void openRecord(ListItem item) {
        if (TextUtils.isEmpty(item.uid)) {
            return;
        }
        MetricSheetBuilder.showMetricsSheet(context, item.uid, item.title, item.subtitle, item.metrics,
                selectedMetricDefs());
    }

    /**
     * Daily row: the title falls back to uid when the display name is empty, the subtitle is the
     * single business day, and the two parts from buildMetricSummary fill the primary and
     * secondary lines. Passing item.metrics keeps the row clickable and colorized when the server
     * sent metrics.
     */
    private ListItem toDailyItem(HallDataCenter.DailyDetailItem item) {
        String day = item.period == null ? "" : orEmpty(item.period.business_date);
        String[] summaryParts = HallFormatUtils.buildMetricSummary(item.metrics, selectedMetricDefs());
        return new ListItem(orEmpty(item.uid),
                TextUtils.isEmpty(item.display_name) ? orEmpty(item.uid) : item.display_name,
                HallFormatUtils.formatMonthDayRange(day, day), summaryParts[0], summaryParts[1], "",
                item.metrics);
    }

    /**
     * Summary row: the subtitle is the whole filter range, from the date-only start to the
     * inclusive end, not a per-row period.
     */
    private ListItem toSummaryItem(HallDataCenter.SummaryItem item) {
        String[] summaryParts = HallFormatUtils.buildMetricSummary(item.metrics, selectedMetricDefs());
        return new ListItem(orEmpty(item.uid),
                TextUtils.isEmpty(item.display_name) ? orEmpty(item.uid) : item.display_name,
                HallFormatUtils.formatMonthDayRange(HallFormatUtils.toDateOnly(startDate),
                        HallFormatUtils.toInclusiveDate(endDate)),
                summaryParts[0], summaryParts[1], "", item.metrics);
    }

    /**
     * Record row: the metric is named from its definition with the raw key as fallback, and a text
     * value is preferred over the numeric value with unit. metrics is null, so record rows are
     * neither clickable nor colorized.
     */
    private ListItem toRecordItem(HallDataCenter.RecordItem item) {
        HallDataCenter.MetricDefinition metric = findMetric(item.metric_key);
        String metricName = metric == null || TextUtils.isEmpty(metric.name) ? orEmpty(item.metric_key) : metric.name;
        String value = !TextUtils.isEmpty(item.text_value)
                ? item.text_value
                : HallFormatUtils.formatValueWithUnit(item.numeric_value, metric == null ? "" : metric.unit);
        return new ListItem(orEmpty(item.uid),
                TextUtils.isEmpty(item.display_name) ? orEmpty(item.uid) : item.display_name,
                "", metricName + " " + value,
                HallFormatUtils.formatDateTime(item.occurred_at), "来源：" + orEmpty(item.source_type),
                null);
    }

    /**
     * Linear search by key; returns null when no definition has this key.
     */
    private HallDataCenter.MetricDefinition findMetric(String key) {
        for (HallDataCenter.MetricDefinition metric : metricDefinitions) {
            if (TextUtils.equals(metric.key, key)) {
                return metric;
            }
        }
        return null;
    }

    /**
     * Without a selection, the header shows a scope-specific placeholder in hint color. With one,
     * it shows the group name or else its number, and the avatar only in "mine" scope.
     */
    private void updateGroupHeader() {
        if (binding == null) {
            return;
        }
        boolean mine = "mine".equals(scope);
        if (selectedGroup == null) {
            binding.groupAvatar.setVisibility(View.GONE);
            binding.groupName.setText("all".equals(scope)
                    ? ResIdConstants.noGroupInAll
                    : ResIdConstants.noGroupInMine);
            binding.groupName.setTextColor(ContextCompat.getColor(context, ColorRes.hintText));
        } else {
            String name = TextUtils.isEmpty(selectedGroup.name) ? selectedGroup.group_no : selectedGroup.name;
            binding.groupName.setText(name);
            binding.groupName.setTextColor(ContextCompat.getColor(context, ColorRes.primaryText));
            binding.groupName.setTextSize(mine ? 14f : 13f);
            binding.groupAvatar.setVisibility(mine ? View.VISIBLE : View.GONE);
            if (mine) {
                binding.groupAvatar.setSize(30f, 15f);
                binding.groupAvatar.showAvatar(selectedGroup.group_no, (byte) 2);
            }
        }
    }

    /**
     * Restyles the scope tabs, type buttons, search bar and group header from scope and type. It
     * writes to binding without a null check, so it must only run while the panel is shown. The
     * search bar is hidden in "mine" scope.
     */
    private void updateTabs() {
        binding.scopeIcon.setImageResource("all".equals(scope)
                ? DrawableIds.scopeAllIcon
                : DrawableIds.scopeMineIcon);
        styleTab(binding.scopeAllLabel, binding.scopeAllIndicator, "all".equals(scope));
        styleTab(binding.scopeMineLabel, binding.scopeMineIndicator, "mine".equals(scope));

        styleButton(binding.dailyButton, "daily".equals(type));
        styleButton(binding.summaryButton, "summary".equals(type));
        boolean hideSearch = "mine".equals(scope);
        binding.searchBar.setVisibility(hideSearch ? View.GONE : View.VISIBLE);
        updateGroupHeader();
    }

    /**
     * The selected tab gets a larger medium-weight label and a visible indicator; INVISIBLE keeps
     * the indicator's space so the tabs do not shift.
     */
    private void styleTab(TextView text, View indicator, boolean selected) {
        text.setTextSize(selected ? 16 : 15);
        text.setTypeface(Typeface.create(selected ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
        indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Applies the shared selected style, then the matching tab background.
     */
    private void styleButton(TextView button, boolean selected) {
        ViewStyler.applySelectedStyle(button, selected);
        button.setBackgroundResource(selected ? DrawableIds.tabButtonSelectedBackground
                : DrawableIds.tabButtonBackground);
    }

    /**
     * With no groups loaded, a group reload starts instead of the picker. The picker gets the
     * scope and the current group number and reports back through onGroupPicked.
     */
    private void openGroupPicker() {
        if (groups.isEmpty()) {
            loadGroups(false);
            return;
        }
        HallSelectHallActivity.start(context, scope,
                selectedGroup == null ? "" : selectedGroup.group_no,
                this::onGroupPicked);
    }

    /**
     * Only a group from the loaded list is accepted, so a pick that the current scope did not
     * return is ignored. Filters reset only when the group actually changes, but metrics always
     * reload.
     */
    private void onGroupPicked(String groupNo, String groupName) {
        if (closed || binding == null) {
            return;
        }
        HallDataCenter.Group picked = findGroup(groupNo);
        if (picked == null) {
            return;
        }
        boolean changed = selectedGroup == null
                || !TextUtils.equals(selectedGroup.group_no, picked.group_no);
        selectedGroup = picked;
        if (changed) {
            resetFilters();
        }
        updateGroupHeader();
        loadMetrics();
    }

    /**
     * Linear search by group_no; returns null when the number is not in the current list.
     */
    private HallDataCenter.Group findGroup(String groupNo) {
        for (HallDataCenter.Group group : groups) {
            if (TextUtils.equals(group.group_no, groupNo)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Clears the host and text filters and the fetched options, but keeps dates, type, keyword and
     * metric flags. The filterSeq bump drops any options fetch in flight, and since that fetch
     * will then never re-enable the button, the button is re-enabled here.
     */
    private void resetFilters() {
        selectedFilters.clear();
        filterText = "";
        filterText2 = "";
        filterGears.clear();
        filterSeq++;
        if (binding != null) {
            binding.filterButton.setEnabled(true);
            updateFilterBadge();
        }
    }

    // Responses from superseded requests are ignored.
    private boolean isCurrentLoad(int seq) {
        // A reply counts only while the panel is open and no newer group, metrics or data request
        // has started.
        return !closed && binding != null && seq == loadSeq;
    }

    /**
     * Same check against filterSeq, which filter-option fetches use on their own so they do not
     * cancel data loads.
     */
    private boolean isCurrentFilter(int seq) {
        return !closed && binding != null && seq == filterSeq;
    }

    /**
     * Disables the status text so it cannot retry mid-load, and disables paging and load more
     * until a render method or setEmptyState re-enables them.
     */
    private void showLoading(String message) {
        binding.statusText.setText(message);
        binding.statusText.setTextColor(ContextCompat.getColor(context, ColorRes.secondaryText));
        binding.statusText.setVisibility(View.VISIBLE);
        binding.statusText.setEnabled(false);
        binding.loadMoreButton.setEnabled(false);
        binding.prevPageButton.setEnabled(false);
        binding.nextPageButton.setEnabled(false);
    }

    /**
     * Service failures in the group, metrics, details and summary stages all end here.
     */
    private void showServiceError(@NonNull ServiceError error) {
        showError(HallFormatUtils.resolveErrorMessage(error, "数据加载失败"), true);
    }

    private void showError(String message, boolean retry) {
        showStatus(message, retry, false);
    }

    /**
     * Shows a message and clears the list unless keepRecords is set. A retryable message gets a
     * tap-hint suffix, error color and an enabled status text; the pager and load more are hidden
     * either way.
     */
    private void showStatus(String message, boolean retry, boolean keepRecords) {
        if (!keepRecords) {
            adapter.setItems(new ArrayList<>());
        }
        binding.statusText.setText(retry ? message + "（点击重试）" : message);
        binding.statusText.setTextColor(ContextCompat.getColor(context,
                retry ? ColorRes.errorText : ColorRes.secondaryText));
        binding.statusText.setVisibility(View.VISIBLE);
        binding.statusText.setEnabled(retry);
        binding.pager.setVisibility(View.GONE);
        binding.loadMoreButton.setVisibility(View.GONE);
    }

    /**
     * Called after each successful render; an empty message hides the status line. It re-enables
     * load more, which showLoading disabled.
     */
    private void setEmptyState(String message) {
        binding.statusText.setText(message);
        binding.statusText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        binding.statusText.setEnabled(false);
        binding.loadMoreButton.setEnabled(true);
    }

    /**
     * Adapts the two lambdas to the service's callback type; payloads arrive as Object, and each
     * caller casts to the type its request returns.
     */
    private HallDataModel.Callback createCallback(DataCallback dataCallback,
                                                  ErrorCallback errorCallback) {
        return new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                dataCallback.accept(data);
            }

            @Override
            public void onFailure(@NonNull ServiceError error) {
                errorCallback.onFailure(error);
            }
        };
    }

    /**
     * Turns null server strings into empty ones so emptiness checks and concatenation never see
     * null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private interface DataCallback {
        void accept(Object data);
    }

    private interface ErrorCallback {
        void onFailure(@NonNull ServiceError error);
    }

    /**
     * One list row. A null metrics list marks it as plain text, neither colorized nor clickable.
     */
    private static final class ListItem {
        final String uid;
        final String title;
        final String subtitle;
        final String primaryText;
        final String secondaryText;
        final String tertiaryText;
        final List metrics;

        ListItem(String uid, String title, String subtitle, String primaryText,
                 String secondaryText, String tertiaryText,
                 List metrics) {
            this.uid = uid;
            this.title = title;
            this.subtitle = subtitle;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            this.tertiaryText = tertiaryText;
            this.metrics = metrics;
        }
    }

    private interface ItemClickListener {
        void onItemClick(ListItem item);
    }

    /**
     * Adapter over its own copy of the rows; setItems replaces them and rebinds every row.
     */
    private static final class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ItemViewHolder> {

        private final List<ListItem> items = new ArrayList<>();
        ItemClickListener listener;

        void setItems(List<ListItem> next) {
            items.clear();
            if (next != null) {
                items.addAll(next);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(ItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            ListItem item = items.get(position);
            holder.binding.titleText.setText(item.title);
            holder.binding.primaryText.setText(item.metrics == null ? item.primaryText
                    : colorizeSuffix(holder.binding.primaryText.getContext(), item.primaryText));
            holder.binding.secondaryText.setText(item.metrics == null ? item.secondaryText
                    : colorizeSuffix(holder.binding.secondaryText.getContext(),
                    item.secondaryText));
            holder.binding.secondaryText.setVisibility(TextUtils.isEmpty(item.secondaryText)
                    ? View.GONE : View.VISIBLE);
            holder.binding.subtitleText.setText(item.subtitle);
            holder.binding.subtitleText.setVisibility(TextUtils.isEmpty(item.subtitle)
                    ? View.GONE : View.VISIBLE);
            holder.binding.tertiaryText.setText(item.tertiaryText);
            holder.binding.tertiaryText.setVisibility(TextUtils.isEmpty(item.tertiaryText)
                    ? View.GONE : View.VISIBLE);
            // The avatar appears only for rows that carry a uid.
            holder.binding.avatar.setVisibility(TextUtils.isEmpty(item.uid)
                    ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(item.uid)) {
                holder.binding.avatar.setSize(30f, 15f);
                holder.binding.avatar.showAvatar(item.uid, (byte) 1);
            }
            // The listener is set on each bind and captures this row; it fires only when a
            // listener exists and the row has metrics.
            holder.binding.getRoot().setOnClickListener(v -> {
                if (listener != null && item.metrics != null) {
                    listener.onItemClick(item);
                }
            });
        }

        // Colors the last word of each " · "-separated part.
        private static CharSequence colorizeSuffix(Context context, String value) {
            // For "Steps 10 · Calls 3" the parts start at 0 and 11 (8 characters plus the
            // 3-character separator), so "10" (6..8) and "3" (17..18) are colored. A part with no
            // space, or one ending in a space, is left as is.
            SpannableString spannable = new SpannableString(value);
            String[] parts = value.split(" · ");
            int start = 0;
            for (String part : parts) {
                int space = part.lastIndexOf(' ');
                if (space >= 0 && space + 1 < part.length()) {
                    spannable.setSpan(new ForegroundColorSpan(
                                    ContextCompat.getColor(context, ColorRes.primaryText)),
                            start + space + 1, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Advancing by the part plus the 3-character separator keeps the offsets aligned
                // with the full string.
                start += part.length() + 3;
            }
            return spannable;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private static final class ItemViewHolder extends RecyclerView.ViewHolder {

            final ItemBinding binding;

            ItemViewHolder(@NonNull ItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}

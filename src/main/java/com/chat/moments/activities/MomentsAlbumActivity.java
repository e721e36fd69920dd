/*
 * Shows one user's moments as a photo album grouped by month. Each load asks AlbumSelectState for
 * a page size, fetches that many moments through MomentService, records the outcome back in the
 * state, merges new moments into the months list with duplicates dropped by moment_no, and hands a
 * copy to MonthAlbumAdapter. Loads start on launch, on reaching the bottom while scrolling, from
 * the load-more and empty views, and again after each success while the list is too short to
 * scroll. Requests and results are ignored once the activity is finishing or the logged-in uid
 * differs from the one captured at start.
 */
package com.chat.moments.activities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.moments.entity.Moments;
import com.chat.moments.entity.MomentsAlbumItem;
import com.chat.moments.utils.AlbumSelectState;
import com.telsatix.jusheng.R;

import app.res.id.ColorRes;
import app.res.id.StringRes;

import app.moments.adapter.MomentsAdapter;
import app.moments.adapter.MonthAlbumAdapter;

import databinding.MomentsAlbumBinding;

import presenter.MomentService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import utils.ListUtils;

public class MomentsAlbumActivity extends WKBaseActivity<MomentsAlbumBinding> {

    private MonthAlbumAdapter adapter;
    private String targetUid;
    /**
     * Months in the order they were first seen, not sorted by date; each holds the album items of
     * that month.
     */
    private final List<MomentsAlbumItem.Month> months = new ArrayList<>();
    private final AlbumSelectState selectState = new AlbumSelectState();
    /**
     * Moment numbers already processed, so a moment returned on two pages is added once.
     */
    private final Set<String> momentNos = new HashSet<>();
    /**
     * Logged-in uid captured in initPresenter; loads and results are dropped if the current uid no
     * longer matches it.
     */
    private String loginUid;

    public static Intent newIntent(Context context, String uid) {
        Intent intent = new Intent(context, MomentsAlbumActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.album_title);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(this, ColorRes.title_right_text));
        textView.setTextSize(13.0F);
        return getString(StringRes.close);
    }

    /** Another user's album offers their moments settings (hide settings). */
    @Override
    protected String getRightBtnText(Button button) {
        String uid = getIntent().getStringExtra("uid");
        // The text is empty when no uid was passed or the uid is the logged-in user's own.
        return TextUtils.isEmpty(uid) || uid.equals(AppConfig.getInstance().getUid()) ? "" : getString(R.string.moments_setting_title);
    }

    @Override
    protected void rightButtonClick() {
        startActivity(new Intent(this, MomentSettingActivity.class).putExtra("uid", targetUid));
    }

    @Override
    protected MomentsAlbumBinding getViewBinding() {
        return MomentsAlbumBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // First page request; later pages come from scrolling, the load-more view and
        // checkAutoLoad.
        loadMoments();
    }

    @Override
    protected void initListener() {
        wkVBinding.emptyView.setOnClickListener(this::onEmptyButtonClick);
        wkVBinding.loadMoreView.setOnClickListener(this::onLoadMoreClick);
        wkVBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only while scrolling down (dy > 0) and only once the list cannot scroll
                // further down. After a failure, scrolling does not retry; the empty view or
                // load-more view must be used.
                if (dy <= 0 || selectState.isFailed() || recyclerView.canScrollVertically(1)) {
                    return;
                }
                loadMoments();
            }
        });
    }

    @Override
    protected void initPresenter() {
        targetUid = getIntent().getStringExtra("uid");
        loginUid = AppConfig.getInstance().getUid();
        // With no uid extra, the album shows the logged-in user's own moments.
        if (TextUtils.isEmpty(targetUid)) {
            targetUid = AppConfig.getInstance().getUid();
        }
    }

    @Override
    protected void initView() {
        adapter = new MonthAlbumAdapter(this::openMomentDetail);
        wkVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.recyclerView.setAdapter(adapter);
    }

    private void onEmptyButtonClick(View view) {
        // The empty view retries only after a failed load; in the other states a click does
        // nothing.
        if (selectState.isFailed()) {
            loadMoments();
        }
    }

    private void onLoadMoreClick(View view) {
        loadMoments();
    }

    // Keeps loading while the list does not fill the screen
    private void checkAutoLoad() {
        if (!selectState.isFailed() && !wkVBinding.recyclerView.canScrollVertically(1)) {
            loadMoments();
        }
    }

    private void onMomentsLoaded(int status, String msg, List<Moments> momentsList) {
        // Results that arrive after the activity is closing or after an account switch are
        // discarded without touching state or views.
        if (isFinishing() || isDestroyed() || !TextUtils.equals(loginUid, AppConfig.getInstance().getUid())) {
            return;
        }
        if (status != 200) {
            selectState.onLoadFailed();
            updateButtons();
            return;
        }
        // A null list counts as a page of 0 moments.
        selectState.onLoadSuccess(momentsList == null ? 0 : momentsList.size());
        if (momentsList != null) {
            addMoments(momentsList);
        }
        // A new ArrayList is passed, so the adapter's list is a different object from months,
        // though the Month objects inside are shared.
        adapter.setList(new ArrayList<>(months));
        updateButtons();
        // Posted so the RecyclerView lays out the new items before checkAutoLoad asks whether it
        // can scroll.
        wkVBinding.recyclerView.post(() -> checkAutoLoad());
    }

    private void loadMoments() {
        if (isFinishing() || isDestroyed() || !TextUtils.equals(loginUid, AppConfig.getInstance().getUid())) {
            return;
        }
        // A page size of 0 means no request is made, and the buttons are left as they are.
        int pageSize = selectState.nextPage();
        if (pageSize == 0) {
            return;
        }
        // Buttons are refreshed after nextPage so they show the state it set before the request
        // goes out.
        updateButtons();
        MomentService.getInstance().getUserMoments(pageSize, targetUid, (status, msg, momentsList) -> onMomentsLoaded(status, msg, momentsList));
    }

    private void addMoments(List<Moments> momentsList) {
        for (Moments moments : momentsList) {
            // add returns false for a moment_no already seen; a moment is also marked as seen even
            // if it is later skipped for having no images or no parsable date.
            if (moments == null || TextUtils.isEmpty(moments.moment_no) || !momentNos.add(moments.moment_no)) {
                continue;
            }
            List<MomentsAlbumItem> items = buildItems(moments);
            if (items.isEmpty()) {
                continue;
            }
            Date date = MomentsAdapter.parseDate(moments.created_at);
            if (date == null) {
                continue;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH is zero-based, so +1 gives 1 to 12; for example, a March date gives 2
            // + 1 = 3.
            MomentsAlbumItem.Month month = findOrCreateMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            month.items.addAll(items);
        }
        // showYear is recomputed over all months after each merge and is true where the year
        // differs from the previous month. For example, 2024-05, 2024-03 and 2023-12 give true,
        // false, true; MIN_VALUE makes the first month always true.
        int preYear = Integer.MIN_VALUE;
        for (MomentsAlbumItem.Month month : months) {
            month.showYear = month.year != preYear;
            preYear = month.year;
        }
    }

    /**
     * Images take precedence: the video cover is used only when there are no images, and a moment
     * with neither gives an empty list and is skipped by the caller.
     */
    private List<MomentsAlbumItem> buildItems(Moments moments) {
        List<MomentsAlbumItem> items = new ArrayList<>();
        if (ListUtils.isNotEmpty(moments.imgs)) {
            for (String img : moments.imgs) {
                items.add(new MomentsAlbumItem(moments.moment_no, img, false));
            }
        } else if (!TextUtils.isEmpty(moments.video_cover_path)) {
            items.add(new MomentsAlbumItem(moments.moment_no, moments.video_cover_path, true));
        }
        return items;
    }

    /**
     * Linear search on year and month; a new month is appended at the end, so months keep the
     * order in which they first appear in the results.
     */
    private MomentsAlbumItem.Month findOrCreateMonth(int year, int month) {
        for (MomentsAlbumItem.Month item : months) {
            if (item.year == year && item.month == month) {
                return item;
            }
        }
        MomentsAlbumItem.Month item = new MomentsAlbumItem.Month(year, month);
        months.add(item);
        return item;
    }

    private void openMomentDetail(MomentsAlbumItem item) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.momentNo)) {
            return;
        }
        // MomentsDetailActivity reads the "momentNo" extra to load this moment.
        Intent intent = new Intent(this, MomentsDetailActivity.class);
        intent.putExtra("momentNo", item.momentNo);
        startActivity(intent);
    }

    private void updateButtons() {
        // The empty view shows only while no month exists and is clickable only after a failure.
        // Its text is chosen in order: failed, then end reached (no data), then loading.
        boolean empty = months.isEmpty();
        wkVBinding.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        wkVBinding.emptyView.setEnabled(empty && selectState.isFailed());
        wkVBinding.emptyView.setText(selectState.isFailed() ? StringRes.load_failed : selectState.isEnd() ? StringRes.no_data : StringRes.loading);

        // Load-more is hidden while the list is empty or the end is reached, and is disabled
        // during a load.
        wkVBinding.loadMoreView.setVisibility(empty || selectState.isEnd() ? View.GONE : View.VISIBLE);
        wkVBinding.loadMoreView.setEnabled(!selectState.isLoading());
        wkVBinding.loadMoreView.setText(selectState.isFailed() ? StringRes.load_failed : selectState.isLoading() ? StringRes.loading : StringRes.load_more);
    }
}

/*
 * Shows the user's favorites as a paged, searchable list, filtered by a row of tabs, and in pick
 * mode returns the tapped item instead of opening a detail screen. Every query change (search
 * text, tab tap, pull-to-refresh, empty-state retry) goes through reloadData, which resets the
 * cursor and asks FavoritePresenter for the first page. Load-more passes the stored cursor
 * instead. The presenter answers through onDataLoaded or showError; both clear the loading flag
 * and settle the refresh layout, then either fill the adapter or show a single empty-state row.
 * Intent extras switch on pick mode and an optional locked kind that narrows the tab bar.
 */
package com.chat.favorite.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chat.base.base.WKBaseActivity
import com.chat.base.views.WKEmptyStateView
import com.chat.favorite.entity.FavoriteEntity
import com.chat.favorite.entity.FavoriteKind
import com.chat.favorite.entity.FavoriteTab
import databinding.FavoriteListBinding
import favorite.ChildClickIds
import app.favorite.mapper.ColorResIds
import app.favorite.mapper.DrawableResIds
import favorite.FavoriteManager
import favorite.StringResIds
import presenter.FavoriteListView
import presenter.FavoritePresenter
import res.ColorRes
import utils.DisplayUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class FavoriteListActivity : WKBaseActivity<FavoriteListBinding>(), FavoriteListView {
    companion object {
        /**
         * 筛选栏标签：此处仅配置通用外观（padding、尺寸）。
         */
        fun createTabView(context: Context): TextView {
            return TextView(context).apply {
                gravity = android.view.Gravity.CENTER
                textSize = 13f
                setPadding(
                    DisplayUtils.dp(8f), DisplayUtils.dp(4f),
                    DisplayUtils.dp(8f), DisplayUtils.dp(4f)
                )
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    minHeight = DisplayUtils.dp(26f)
                    rightMargin = DisplayUtils.dp(8f)
                }
            }
        }
    }

    private lateinit var presenter: FavoritePresenter
    private lateinit var adapter: FavoriteAdapter
    /**
     * Kept in insertion order, so updateTabStyles walks the tabs in the same order they were added
     * to the bar.
     */
    private val tabViews = linkedMapOf<FavoriteTab, TextView>()
    /**
     * Remembers the last keyword and tab, so reloadData can tell a new query from a plain refresh
     * of the same one.
     */
    private val searchState = SearchQueryTracker()
    /**
     * Cursor for the next page as handed to onDataLoaded; reset to empty on every reload.
     */
    private var nextCursor = ""
    /**
     * Null means no tab filter. When a kind is locked, buildTabs sets it to the first matching
     * tab.
     */
    private var selectedTab: FavoriteTab? = null
    /**
     * True while a request is outstanding. It stops onLoadMore from sending a second page request,
     * and it is cleared by onDataLoaded and showError.
     */
    private var loading = false

    /** 选择模式：点击条目后返回选中结果，而不是打开详情页。 */
    private var pickMode = false

    /** 锁定的分类：Tab 栏只展示该类。 */
    private var lockedKind = ""

    override fun getViewBinding(): FavoriteListBinding {
        return FavoriteListBinding.inflate(layoutInflater)
    }

    override fun getTitleBg(titleView: View): Int {
        return ColorResIds.colorPrimary
    }

    override fun initPresenter() {
        presenter = FavoritePresenter(this)
    }

    override fun initView() {
        pickMode = intent.getBooleanExtra("favorite_pick_mode", false)
        lockedKind = intent.getStringExtra("favorite_locked_kind").orEmpty()
        adapter = FavoriteAdapter(mutableListOf())
        adapter.swipeEnabled = !pickMode // 选择模式下收藏项不可左滑
        // Both empty-state callbacks simply retry the current query.
        adapter.emptyActionCallback = { reloadData() }
        adapter.emptyListCallback = { reloadData() }
        initAdapter(wkVBinding.recyclerView, adapter)
        buildTabs()
        reloadData()
    }

    override fun setTitle(titleTv: TextView) {
        // Reads the extra itself, so the title does not depend on whether initView has already set
        // pickMode.
        titleTv.setText(if (intent.getBooleanExtra("favorite_pick_mode", false)) StringResIds.pickTitle else StringResIds.favoriteTitle)
    }

    override fun initListener() {
        wkVBinding.colorView.setColor(ColorRes.colorPrimary)
        wkVBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                reloadData()
            }

            // Continues the current query from the stored cursor. It is skipped while a request is
            // in flight, so the same page is not requested twice.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (loading) return
                loading = true
                presenter.loadFavorites(readSearchText(), selectedTab, nextCursor)
            }
        })
        wkVBinding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Closes any open swipe row before the list is replaced; every edit triggers a
                // reload.
                adapter.closeOpenedLayout()
                reloadData()
            }
        })
        adapter.addChildClickViewIds(ChildClickIds.contentView)
        adapter.addChildClickViewIds(ChildClickIds.moreButton)
        adapter.setOnItemChildClickListener { _, _, position ->
            if (position !in adapter.data.indices) return@setOnItemChildClickListener
            val item = adapter.data[position]
            if (item.itemType == 0) return@setOnItemChildClickListener
            if (pickMode) {
                // The screen closes only when pick() reports success; otherwise the list stays
                // open.
                if (FavoriteManager.instance().pick(item)) finish()
                return@setOnItemChildClickListener
            }
            // Records the view, then chooses a detail screen by kind. Any kind other than image or
            // video opens the text detail.
            FavoriteManager.instance().markViewed(item)
            val target = when (item.resolvedKind()) {
                FavoriteKind.IMAGE -> DetailImgActivity::class.java
                FavoriteKind.VIDEO -> DetailVideoActivity::class.java
                else -> DetailTextActivity::class.java
            }
            startActivity(Intent(this, target))
        }
    }

    private fun buildTabs() {
        wkVBinding.tabLayout.removeAllViews()
        tabViews.clear()
        val tabs = filterTabs()
        // With a locked kind, the first filtered tab starts selected. If no tab matches, the bar
        // stays empty and selectedTab stays null.
        if (selectedTab == null && lockedKind.isNotBlank()) selectedTab = tabs.firstOrNull()
        tabs.forEach { tab ->
            val tv = createTabView(this).apply {
                text = getString(getTabTitleRes(tab))
                // Example: when unlocked, tapping IMAGE selects it and tapping IMAGE again returns
                // to null. When locked, tapping the selected tab keeps it selected.
                setOnClickListener {
                    // 锁定分类时选中项不可取消（不能回到"全部"）
                    selectedTab = if (selectedTab == tab && lockedKind.isBlank()) null else tab
                    updateTabStyles()
                    adapter.closeOpenedLayout()
                    reloadData()
                }
            }
            tabViews[tab] = tv
            wkVBinding.tabLayout.addView(tv)
        }
        updateTabStyles()
    }

    /** 按 [lockedKind] 过滤 Tab：锁定分类时只保留同类。 */
    private fun filterTabs(): List<FavoriteTab> {
        if (lockedKind.isBlank()) return FavoriteTab.values().toList()
        // Keeps tabs whose kind's wire value equals the locked string; tabs with a null kind never
        // match and are dropped.
        return FavoriteTab.values().filter { it.kind?.wireValue == lockedKind }
    }

    private fun getTabTitleRes(tab: FavoriteTab): Int {
        return when (tab) {
            FavoriteTab.RECENT -> StringResIds.recent
            FavoriteTab.IMAGE -> StringResIds.image
            FavoriteTab.VIDEO -> StringResIds.video
            FavoriteTab.FILE -> StringResIds.file
            FavoriteTab.LINK -> StringResIds.link
            FavoriteTab.VOICE -> StringResIds.voice
            FavoriteTab.HISTORY -> StringResIds.history
        }
    }

    private fun updateTabStyles() {
        tabViews.forEach { (tab, view) ->
            val selected = tab == selectedTab
            // 选中/未选中态切换背景、文字颜色与字重
            view.setBackgroundResource(if (selected) DrawableResIds.drawableBanner else DrawableResIds.drawableLogo)
            view.setTextColor(ContextCompat.getColor(this, if (selected) ColorResIds.colorAccent else ColorResIds.colorDivider))
            view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    private fun reloadData() {
        // Runs on every reload, so the tracker always holds the latest keyword and tab.
        val searchChanged = searchState.updateQuery(readSearchText(), selectedTab)
        nextCursor = ""
        loading = true
        adapter.emptyText = null
        adapter.emptyKind = if (readSearchText().isNotBlank()) WKEmptyStateView.Kind.SEARCH else WKEmptyStateView.Kind.FAVORITES
        // Clears the list when the query differs from the last one, so old results never sit under
        // a new query. It also clears when the first row is the empty-state row. A plain refresh
        // of the same query keeps the current rows until the new page arrives.
        if (searchChanged || adapter.data.firstOrNull()?.itemType == 0) {
            adapter.setList(emptyList())
        }
        // Re-enables load-more in case an earlier page had ended the data.
        wkVBinding.refreshLayout.setNoMoreData(false)
        // The first page is always requested with an empty cursor.
        presenter.loadFavorites(readSearchText(), selectedTab, "")
    }

    private fun readSearchText(): String {
        return wkVBinding.searchEt.text?.toString().orEmpty()
    }

    override fun showError(msg: String?) {
        loading = false
        wkVBinding.refreshLayout.finishRefresh()
        wkVBinding.refreshLayout.finishLoadMore(false)
        // 首屏请求失败：展示错误空态
        val text = msg?.takeIf { it.isNotBlank() } ?: getString(StringResIds.loadError)
        // With real rows on screen, the error is shown as a toast and the rows are kept. With no
        // rows, or only the empty-state row, the message becomes the single empty-state row.
        if (adapter.data.isNotEmpty() && adapter.data.firstOrNull()?.itemType != 0) {
            showToast(text)
            return
        }
        adapter.emptyText = text
        adapter.setList(listOf(FavoriteEntity()))
    }

    override fun onDataLoaded(
        isRefresh: Boolean,
        list: List<FavoriteEntity>,
        nextCursor: String,
        hasMore: Boolean
    ) {
        loading = false
        adapter.emptyText = null
        // The parameter shadows the field; the stored value feeds the next onLoadMore.
        this.nextCursor = nextCursor
        wkVBinding.refreshLayout.finishRefresh()
        // A refresh replaces the list and, when the page is empty, adds one default entity as the
        // empty-state row. A later page only appends non-empty results.
        if (isRefresh) {
            adapter.setList(list)
            if (list.isEmpty()) adapter.addData(FavoriteEntity())
        } else if (list.isNotEmpty()) {
            adapter.addData(list)
        }
        // hasMore decides whether the footer stays ready for another page or switches to its
        // no-more-data state.
        if (hasMore) wkVBinding.refreshLayout.finishLoadMore() else wkVBinding.refreshLayout.finishLoadMoreWithNoMoreData()
        wkVBinding.refreshLayout.setNoMoreData(!hasMore)
    }

    override fun hideLoading() = Unit

}

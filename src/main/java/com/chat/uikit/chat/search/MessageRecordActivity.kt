/*
 * Searches the message history of one channel, given through the intent, and shows the results in
 * three tabs: chat messages, a four-column media grid, and files. Any edit to the search text
 * resets paging and starts again at page 1, and scrolling to the end asks for the next page. Each
 * request takes a snapshot of tab, page, keyword and a repository token, and its callback is
 * discarded if any of these no longer match. The loading flag lets only one request run at a time.
 * Media results become date header rows plus image or video cells, which open a viewer or player
 * with forward and show-in-chat actions.
 */
package com.chat.uikit.chat.search

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import api.SearchApi
import com.chat.base.base.WKBaseActivity
import com.chat.base.config.UrlUtils
import com.chat.base.endpoint.entity.ChatTarget
import com.chat.base.endpoint.entity.MessageBatch
import com.chat.base.endpoint.entity.ShowChatEntity
import com.chat.base.endpoint.entity.VideoPlayRequest as VideoPlayEntity
import com.chat.base.entity.GlobalMessage
import com.chat.base.entity.GlobalSearchReq
import com.chat.base.entity.ImagePopupBottomSheetItem
import com.chat.base.views.CustomImageViewerPopup
import com.chat.base.views.FullyGridLayoutManager
import com.chat.base.views.WKEmptyStateView
import com.chat.uikit.chat.search.image.MediaSearchAdapter
import com.chat.uikit.search.remote.SearchRepository
import com.beldalin.wukongim.WKIM
import com.beldalin.wukongim.msgmodel.WKImageContent
import com.beldalin.wukongim.msgmodel.WKVideoContent
import common.AppStrings
import databinding.ActivityMessageRecordBinding
import decoration.MediaItemDecoration
import endpoint.EndpointManager
import model.MediaSearchItem
import resources.ImageIcons
import resources.ResourceColors
import resources.ResourceStrings
import app.resources.ViewIds
import theme.ColorRes
import utils.ActivityHelper
import utils.DialogHelper
import utils.DisplayUtils
import utils.ListUtils
import java.io.File

class MessageRecordActivity : WKBaseActivity<ActivityMessageRecordBinding>() {
    /**
     * Read from the required "channel_id" extra; the !! in initPresenter throws if the extra is
     * absent.
     */
    private lateinit var channelID: String
    private var channelType: Byte = 1
    private val searchRepository = SearchRepository()
    /**
     * Lazily built and attached only while the media tab is shown; decorationAdded tracks whether
     * it is currently on the RecyclerView.
     */
    private val mediaDecoration by lazy {
        MediaItemDecoration.Builder(1)
            .includeEdge(false)
            .build()
    }
    private lateinit var messageAdapter: MessageSearchAdapter
    private lateinit var mediaAdapter: MediaSearchAdapter
    private lateinit var fileAdapter: FileSearchAdapter
    private var keyword = ""
    /**
     * Pages start at 1; onLoadMore increments it before the request and a failed later page rolls
     * it back.
     */
    private var page = 1
    /**
     * 0 is the chat tab, 1 is media and 2 is files; the default 0 matches the message adapter
     * attached in initView.
     */
    private var tab = 0
    /**
     * True while a request is in flight. It blocks both load-more and new searches until the
     * callback or clearResults resets it.
     */
    private var loading = false
    /**
     * Guards against attaching the same decoration twice, which would stack its spacing.
     */
    private var decorationAdded = false

    override fun getViewBinding(): ActivityMessageRecordBinding = ActivityMessageRecordBinding.inflate(layoutInflater)

    override fun initPresenter() {
        channelID = intent.getStringExtra("channel_id")!!
        channelType = intent.getByteExtra("channel_type", 1)
    }

    override fun initView() {
        ColorRes.applyTheme(wkVBinding.backView)
        // Pull-to-refresh is off; the layout is used only for load-more paging.
        wkVBinding.refreshLayout.setEnableRefresh(false)
        wkVBinding.refreshLayout.setEnableLoadMore(true)
        wkVBinding.searchIv.setColorFilter(
            PorterDuffColorFilter(
                ContextCompat.getColor(this, ResourceColors.searchIconTint),
                PorterDuff.Mode.MULTIPLY
            )
        )

        messageAdapter = MessageSearchAdapter()
        fileAdapter = FileSearchAdapter()
        // Cell width is the screen width minus the 8dp of grid padding, split into 4 columns,
        // minus 2dp. For example, a 1080px screen at density 3 gives (1080 - 24) / 4 - 6 = 258px.
        mediaAdapter = MediaSearchAdapter(
            DisplayUtils.getScreenWidth().minus(DisplayUtils.dp2px(8f)) / 4 - DisplayUtils.dp2px(2f),
            object : MediaSearchAdapter.Listener {
                override fun onShowInChat(entity: MediaSearchItem) {
                    jumpToMessage(entity.message)
                }

                override fun onForward(entity: MediaSearchItem) {
                    forwardMessage(entity)
                }
            }
        )
        // The chat tab is the default, so the list starts linear with messageAdapter.
        initAdapter(wkVBinding.recyclerView, messageAdapter)
        updateTabs()
    }

    override fun initListener() {
        wkVBinding.refreshLayout.setOnRefreshLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
            override fun onLoadMore(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                // Skips the request while one is pending, so page is only bumped when a request
                // will really be issued.
                if (loading) {
                    return
                }
                page += 1
                searchMessages()
            }

            override fun onRefresh(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
            }
        })

        wkVBinding.searchEt.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The search key only hides the keyboard; searching is already driven by the text watcher
        // on every edit.
        wkVBinding.searchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ActivityHelper.getInstance().hideSoftKeyboard(this)
                true
            } else {
                false
            }
        }

        wkVBinding.backView.setOnClickListener { finish() }
        wkVBinding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Every change, including each keystroke, clears all lists and issues a fresh
                // page-1 search.
                keyword = s.toString()
                clearResults()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
        })
        wkVBinding.chatTabTv.setOnClickListener { selectTab(0) }
        wkVBinding.mediaTabTv.setOnClickListener { selectTab(1) }
        wkVBinding.fileTabTv.setOnClickListener { selectTab(2) }
        // Only the mediaImage child is registered, so taps elsewhere in a cell trigger nothing
        // here.
        mediaAdapter.addChildClickViewIds(ViewIds.mediaImage)
        mediaAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mediaAdapter.data.getOrNull(position) ?: return@setOnItemChildClickListener
            // itemType 0 marks a media cell and 1 marks a date header, as built in
            // buildMediaItems.
            if (item.itemType == 0 && view is ImageView) {
                showMediaPreview(item, view)
            }
        }

        fileAdapter.setOnItemClickListener { _, _, position ->
            val message = fileAdapter.data.getOrNull(position) ?: return@setOnItemClickListener
            ActivityHelper.getInstance().hideSoftKeyboard(this)
            jumpToMessage(message)
        }

        messageAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as? GlobalMessage ?: return@setOnItemClickListener
            val channel = item.getChannel()
            // Converts the message seq into the order value that ShowChatEntity uses to open the
            // chat at that message.
            val chatPos = WKIM.getInstance().getMsgManager()
                .getMessageOrderSeq(item.getMessage_seq(), channel.getChannel_id(), channel.getChannel_type())
            ActivityHelper.getInstance().hideSoftKeyboard(this)
            EndpointManager.getInstance().invoke(
                "chat_show_chat_view", ShowChatEntity(
                    this, channel.getChannel_id(), channel.getChannel_type(), chatPos, false
                )
            )
        }
    }

    override fun initData() {
        super.initData()
        // Issues the first search before the user has typed anything.
        clearResults()
    }

    private fun clearResults() {
        // Invalidates the repository's previous token; callbacks still compare snapshots before
        // they touch the UI.
        searchRepository.invalidate()
        // Cleared so the searchMessages call below is not blocked by a pending request whose
        // callback will now be discarded.
        loading = false
        page = 1
        messageAdapter.setList(mutableListOf())
        mediaAdapter.setList(mutableListOf())
        fileAdapter.setList(mutableListOf())
        wkVBinding.emptyView.visibility = View.GONE
        // Re-enables paging that an earlier empty page may have switched off.
        wkVBinding.refreshLayout.setEnableLoadMore(true)
        wkVBinding.refreshLayout.setNoMoreData(false)
        wkVBinding.resultLayout.visibility = View.VISIBLE
        searchMessages()
    }

    private fun selectTab(targetTab: Int) {
        // Tapping the tab that is already selected keeps its results and page.
        if (tab == targetTab) {
            return
        }
        tab = targetTab
        updateTabs()
        // The adapter and layout manager are swapped before clearResults, so the new results land
        // in the adapter that is visible.
        updateRecyclerLayout()
        clearResults()
    }

    private fun updateTabs() {
        styleTab(wkVBinding.chatTabTv, wkVBinding.chatTabIndicator, tab == 0)
        styleTab(wkVBinding.mediaTabTv, wkVBinding.mediaTabIndicator, tab == 1)
        styleTab(wkVBinding.fileTabTv, wkVBinding.fileTabIndicator, tab == 2)
    }

    private fun updateRecyclerLayout() {
        // 4dp of padding on each side only in the grid, which matches the 8dp subtracted in the
        // cell width.
        wkVBinding.recyclerView.setPadding(if (tab == 1) DisplayUtils.dp2px(4f) else 0, 0, if (tab == 1) DisplayUtils.dp2px(4f) else 0, 0)
        if (tab == 1) {
            wkVBinding.recyclerView.layoutManager = FullyGridLayoutManager(this, 4)
            wkVBinding.recyclerView.adapter = mediaAdapter
            if (!decorationAdded) {
                wkVBinding.recyclerView.addItemDecoration(mediaDecoration)
                decorationAdded = true
            }
            return
        }
        // The grid spacing is removed so the linear lists are laid out without it.
        if (decorationAdded) {
            wkVBinding.recyclerView.removeItemDecoration(mediaDecoration)
            decorationAdded = false
        }
        wkVBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        wkVBinding.recyclerView.adapter = if (tab == 2) fileAdapter else messageAdapter
    }

    private fun styleTab(textView: TextView, indicator: View, selected: Boolean) {
        textView.setTextColor(ContextCompat.getColor(this, if (selected) ResourceColors.tabTextSelected else ResourceColors.tabTextNormal))
        textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) 16f else 15f)
        indicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    fun searchMessages() {
        if (loading) {
            return
        }
        // These snapshots are compared in the callback to recognise a response that belongs to an
        // older search.
        val requestTab = tab
        val requestPage = page
        val requestKeyword = keyword
        val token = searchRepository.newToken(requestKeyword)
        loading = true
        // The full loading view is shown only for the first page; later pages rely on the refresh
        // layout's footer.
        if (requestPage == 1) {
            wkVBinding.emptyView.visibility = View.GONE
            wkVBinding.loadingView.visibility = View.VISIBLE
        }
        SearchApi.search(GlobalSearchReq(1, requestKeyword, channelID, channelType, "", "", getContentTypes(), requestPage, 20, 0, 0)) { code, msg, response ->
            // Drop responses that belong to an outdated keyword, tab or page
            if (isFinishing || isDestroyed || !searchRepository.isCurrent(token, keyword) || requestTab != tab || requestPage != page || requestKeyword != keyword) {
                return@search
            }
            loading = false
            wkVBinding.loadingView.visibility = View.GONE
            wkVBinding.refreshLayout.finishRefresh()
            wkVBinding.refreshLayout.finishLoadMore()
            // A non-200 code or a null body both take the error branch below.
            if (code.toInt() == 200 && response != null) {
                if (ListUtils.isEmpty(response.getMessages())) {
                    // Any empty page ends paging; on page 1 it also shows the empty state.
                    wkVBinding.refreshLayout.setEnableLoadMore(false)
                    if (requestPage == 1) {
                        updateEmptyState()
                        wkVBinding.emptyView.visibility = View.VISIBLE
                    }
                } else {
                    wkVBinding.emptyView.visibility = View.GONE
                    when (requestTab) {
                        // Media pages are always appended, even page 1, which relies on
                        // clearResults having emptied the grid first.
                        1 -> buildMediaItems(response.getMessages())
                        2 -> if (requestPage == 1) {
                            fileAdapter.setList(response.getMessages())
                        } else {
                            fileAdapter.addData(response.getMessages())
                        }
                        else -> if (requestPage == 1) {
                            messageAdapter.setList(response.getMessages())
                        } else {
                            messageAdapter.addData(response.getMessages())
                        }
                    }
                }
            } else {
                if (requestPage > 1) {
                    // Rolls the page back so the next load-more retries the same page.
                    page = requestPage - 1
                    showToast(msg)
                } else {
                    // A failed first page shows an error state without an illustration, with the
                    // server message or a fallback, and a retry that restarts through
                    // clearResults.
                    val empty = wkVBinding.emptyView
                    empty.setKind(WKEmptyStateView.Kind.SEARCH)
                    empty.setContentTopInsetDp(137f)
                    empty.setIllustrationVisible(false)
                    empty.setText(msg?.takeIf { it.isNotBlank() } ?: getString(AppStrings.searchFailed))
                    empty.setAction(getString(AppStrings.retry)) { clearResults() }
                    empty.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The content-type filter sent with each request depends on the current tab.
     */
    private fun getContentTypes(): List<Int> = SearchContentTypes.contentTypes(tab)

    private fun buildMediaItems(messages: List<GlobalMessage>) {
        val source = mutableListOf<MediaSearchItem>()
        for (message in messages) {
            val messageModel = message.getMessageModel()
            // Messages that are neither video nor image are skipped by continue, so they add no
            // cell and no header.
            val url = when (messageModel) {
                is WKVideoContent -> videoCoverUrl(messageModel)
                is WKImageContent -> imageUrl(messageModel)
                else -> continue
            }
            // The timestamp is in seconds and is multiplied to milliseconds, e.g. 90 becomes
            // 90000.
            val time = SearchTimeFormatter.formatRelativeTime(this, message.timestamp * 1000)
            // A date header is added whenever the date differs from the previous item
            val previousDate = source.lastOrNull()?.date ?: mediaAdapter.data.lastOrNull()?.date
            if (previousDate != time) {
                source.add(MediaSearchItem().apply {
                    date = time
                    itemType = 1
                })
            }
            source.add(MediaSearchItem().apply {
                date = time
                this.message = message
                this.url = url
                isVideo = messageModel is WKVideoContent
                // Videos carry their length from second, and images get 0.
                duration = (messageModel as? WKVideoContent)?.second?.toLong() ?: 0L
            })
        }
        mediaAdapter.addData(source)
    }

    /**
     * Prefers the local file when its path is set and the file exists; otherwise uses the remote
     * URL via UrlUtils.
     */
    private fun imageUrl(model: WKImageContent): String {
        if (!model.localPath.isNullOrEmpty()) {
            val file = File(model.localPath)
            if (file.exists()) {
                return model.localPath
            }
        }
        return UrlUtils.getShowUrl(model.url)
    }

    /**
     * Same rule as imageUrl, applied to the video's cover.
     */
    private fun videoCoverUrl(model: WKVideoContent): String {
        if (!model.coverLocalPath.isNullOrEmpty()) {
            val file = File(model.coverLocalPath)
            if (file.exists()) {
                return model.coverLocalPath
            }
        }
        return UrlUtils.getShowUrl(model.cover)
    }

    private fun jumpToMessage(msg: GlobalMessage) {
        val chatPos = WKIM.getInstance().getMsgManager().getMessageOrderSeq(
            msg.getMessage_seq(),
            msg.getChannel().getChannel_id(),
            msg.getChannel().getChannel_type()
        )
        EndpointManager.getInstance().invoke(
            "chat_show_chat_view",
            ShowChatEntity(
                this,
                msg.getChannel().getChannel_id(),
                msg.getChannel().getChannel_type(),
                chatPos,
                false
            )
        )
    }

    private fun showMediaPreview(entity: MediaSearchItem, fromView: ImageView) {
        ActivityHelper.getInstance().hideSoftKeyboard(this)
        // Videos go straight to the player and return; only images reach the image viewer below.
        val messageModel = entity.message?.getMessageModel()
        val videoContent = messageModel as? WKVideoContent
        if (videoContent != null) {
            // The local video is used when present on disk, otherwise the remote URL; the cover
            // from entity.url serves as the preview.
            val videoUrl = if (videoContent.localPath.isNullOrBlank().not() && File(videoContent.localPath).exists()) {
                videoContent.localPath
            } else {
                UrlUtils.getShowUrl(videoContent.url)
            }
            if (!videoUrl.isNullOrBlank()) {
                EndpointManager.getInstance().invoke(
                    "play_video",
                    VideoPlayEntity(this, fromView, "", videoUrl, entity.url)
                )
            } else {
                showToast(AppStrings.videoUnavailable)
            }
            return
        }
        // The viewer list holds only image cells, without headers and videos, so imagePosition
        // counts images only.
        val imageItems = mediaAdapter.data.filter { it.itemType == 0 && !it.isVideo }
        val imagePosition = imageItems.indexOf(entity)
        // A tapped item that is not among the image cells opens nothing.
        if (imagePosition < 0) {
            return
        }
        val list = ArrayList(imageItems.map { it.url })
        // Each image gets its grid view for the open and close transition; the tapped view stands
        // in when no view is found for a position.
        DialogHelper.getInstance().showImagePopup(
            this,
            list,
            ArrayList(imageItems.map {
                (mediaAdapter.getViewByPosition(mediaAdapter.data.indexOf(it), ViewIds.mediaImage) as? ImageView) ?: fromView
            }),
            fromView,
            imagePosition,
            arrayListOf(
                ImagePopupBottomSheetItem(
                    getString(ResourceStrings.forward),
                    ImageIcons.forwardIcon,
                    ForwardItemClick(imageItems, this)
                ),
                ImagePopupBottomSheetItem(
                    getString(ResourceStrings.showInChat),
                    ImageIcons.showInChatIcon,
                    ShowInChatItemClick(imageItems, this)
                )
            ),
            ImageViewerCallback(imageItems, this),
            null
        )
    }

    /**
     * Opens the chat picker and sends the same message model to each chosen channel; a null
     * selection sends nothing.
     */
    private fun forwardMessage(entity: MediaSearchItem) {
        val message = entity.message ?: return
        val messageModel = message.getMessageModel() ?: return
        EndpointManager.getInstance().invoke(
            "chat_show_choose_chat",
            MessageBatch(
                ChatTarget { items ->
                    items?.forEach { channel ->
                        WKIM.getInstance().getMsgManager().send(messageModel, channel)
                    }
                },
                messageModel
            )
        )
    }

    private fun updateEmptyState() {
        val empty = wkVBinding.emptyView
        // A non-blank keyword always shows the search style, whatever the tab.
        val kind = when {
            keyword.isNotBlank() -> WKEmptyStateView.Kind.SEARCH
            tab == 1 -> WKEmptyStateView.Kind.MEDIA
            tab == 2 -> WKEmptyStateView.Kind.FILES
            else -> WKEmptyStateView.Kind.SEARCH
        }
        empty.setKind(kind)
        // The search style uses a 91dp top inset and the others 137dp.
        empty.setContentTopInsetDp(if (kind == WKEmptyStateView.Kind.SEARCH) 91f else 137f)
        empty.setIllustrationVisible(true)
        // Removes any retry action left by an earlier failed search.
        empty.setAction(null, null)
    }

    /**
     * Popup indexes refer to the imageItems snapshot taken when the viewer opened; getOrNull
     * ignores out-of-range indexes.
     */
    private class ForwardItemClick(
        private val list: List<MediaSearchItem>,
        private val activity: MessageRecordActivity
    ) : ImagePopupBottomSheetItem.IBottomSheetClick {
        override fun onClick(index: Int) {
            list.getOrNull(index)?.let { activity.forwardMessage(it) }
        }
    }

    private class ShowInChatItemClick(
        private val list: List<MediaSearchItem>,
        private val activity: MessageRecordActivity
    ) : ImagePopupBottomSheetItem.IBottomSheetClick {
        override fun onClick(index: Int) {
            list.getOrNull(index)?.let { activity.jumpToMessage(it.message) }
        }
    }

    private class ImageViewerCallback(
        private val list: List<MediaSearchItem>,
        private val activity: MessageRecordActivity
    ) : CustomImageViewerPopup.ActionListener {
        override fun onShowInChat(position: Int) {
            list.getOrNull(position)?.let { activity.jumpToMessage(it.message) }
        }

        /**
         * Page changes in the viewer need no handling here.
         */
        override fun onPageChanged(position: Int) = Unit

        override fun onForward(position: Int) {
            list.getOrNull(position)?.let { activity.forwardMessage(it) }
        }
    }

    companion object {
    }
}

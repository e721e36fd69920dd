/*
 * Searches this device's IM database for contacts, groups and messages, and asks a favorites
 * endpoint for matching favorites. A search starts from the keyboard's search action or a
 * recent-search tag. search() records the keyword in the per-user history, redraws the tags and
 * fills the channel and message adapters synchronously. It then waits for the favorites reply,
 * which fills the third adapter. All three adapters feed one list. A message row with several hits
 * opens the per-conversation search, and one with a single hit opens the chat at that message.
 */
package com.chat.uikit.search.remote

import android.content.Intent
import android.database.Cursor
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.layout.binding.RecentSearchBinding
import chat.search.SearchChannelAdapter
import chat.search.SearchMessageResultAdapter
import com.beldalin.wukongim.WKIM
import com.beldalin.wukongim.entity.WKChannel
import com.beldalin.wukongim.entity.WKChannelSearchResult
import com.beldalin.wukongim.entity.WKMessageSearchResult
import com.beldalin.wukongim.entity.WKMsg
import com.chat.base.base.WKBaseActivity
import com.chat.base.config.AppConfig
import com.chat.base.config.WKSharedPreferencesUtil
import com.chat.base.entity.FavoriteOpenRequest
import com.chat.base.entity.FavoriteSearchCallback
import com.chat.base.entity.FavoriteSearchEndpoints
import com.chat.base.entity.FavoriteSearchRequest
import com.chat.base.entity.FavoriteSearchResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsatix.jusheng.R
import com.chat.base.endpoint.entity.ShowChatEntity
import endpoint.EndpointManager

/**
 * Search of contacts, groups and chat messages on this device, with the user's recent searches
 * (at most 8, newest first) shown as tags while the box is empty.
 */
class GlobalSearchActivity : WKBaseActivity<RecentSearchBinding>() {
    private val channelAdapter = SearchChannelAdapter()
    private val messageAdapter = SearchMessageResultAdapter()
    /**
     * The last trimmed, non-blank query. Message clicks pass it on, and favorite replies are
     * compared with it to drop late answers.
     */
    private var keyword = ""
    /**
     * Shows each favorite hit as one line of text; search() builds that text with its label prefix
     * before handing the item over.
     */
    private val favoriteAdapter = object : BaseQuickAdapter<SearchResultItem, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(holder: BaseViewHolder, item: SearchResultItem) {
            holder.setText(android.R.id.text1, item.text)
        }
    }

    override fun getViewBinding(): RecentSearchBinding = RecentSearchBinding.inflate(layoutInflater)

    override fun initView() {
        wkVBinding.resultList.layoutManager = LinearLayoutManager(this)
        // The adapter order fixes the list order: channels, then messages, then favorites.
        wkVBinding.resultList.adapter = ConcatAdapter(channelAdapter, messageAdapter, favoriteAdapter)
        // Each search fills the list in one step, so pull-to-refresh and paging stay off.
        wkVBinding.refreshLayout.setEnableRefresh(false)
        wkVBinding.refreshLayout.setEnableLoadMore(false)
        showRecent()
    }

    override fun initListener() {
        wkVBinding.backIcon.setOnClickListener { finish() }
        wkVBinding.clearIcon.setOnClickListener {
            // Removes only the current user's history key; showRecent then finds no entries and
            // hides the history block.
            WKSharedPreferencesUtil.getInstance().remove(storageKey())
            showRecent()
        }
        wkVBinding.searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Only the keyboard's search action starts a search, and returning true consumes it;
        // typing alone never searches.
        wkVBinding.searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(wkVBinding.searchEditText.text?.toString().orEmpty())
                true
            } else {
                false
            }
        }
        channelAdapter.setOnItemClickListener { _, _, position ->
            val channel = channelAdapter.getItem(position).wkChannel
            // Opens the chat through the endpoint registered under this name, with 0 where the
            // message path passes a hit's orderSeq.
            EndpointManager.getInstance().invoke("chat_show_chat_view", ShowChatEntity(this, channel.channelID, channel.channelType, 0, false))
        }
        // A conversation with several hits lists them; one hit opens the chat at that message.
        messageAdapter.setOnItemClickListener { _, _, position ->
            val item = messageAdapter.getItem(position)
            val channel = item.wkChannel
            if (item.messageCount > 1) {
                startActivity(Intent(this, ChannelMessageSearchActivity::class.java)
                    .putExtra("channel_id", channel.channelID)
                    .putExtra("channel_type", channel.channelType)
                    .putExtra("keyword", keyword))
            } else {
                // Runs the per-conversation search again to find the single hit's orderSeq; if
                // nothing is found, 0 is passed, as for a channel click.
                val hit = ChannelMessageSearchActivity.hits(channel.channelID, channel.channelType, keyword).firstOrNull()
                EndpointManager.getInstance().invoke("chat_show_chat_view",
                    ShowChatEntity(this, channel.channelID, channel.channelType, hit?.orderSeq ?: 0, false))
            }
        }
        favoriteAdapter.setOnItemClickListener { _, _, position ->
            EndpointManager.getInstance().invoke(FavoriteSearchEndpoints.OPEN_ITEM, FavoriteOpenRequest(this, favoriteAdapter.getItem(position).favoriteItem!!))
        }
    }

    /**
     * The key is built from the signed-in uid, so each user keeps a separate history.
     */
    private fun storageKey(): String = RecentSearchHistory.storageKey(AppConfig.getInstance().uid.orEmpty())

    fun recentSearches(): List<RecentSearchEntry> =
        RecentSearchHistory.decodeEntries(WKSharedPreferencesUtil.getInstance().getString(storageKey()))

    private fun showRecent() {
        // The tags are cleared first so that rebuilding after each search does not duplicate them.
        wkVBinding.recentTags.removeAllViews()
        for (entry in recentSearches()) {
            val tag = TextView(this)
            tag.text = entry.keyword
            tag.setPadding(24, 12, 24, 12)
            // A tag fills the box and searches again, which records the keyword anew through
            // upsert.
            tag.setOnClickListener {
                wkVBinding.searchEditText.setText(entry.keyword)
                search(entry.keyword)
            }
            wkVBinding.recentTags.addView(tag)
        }
        wkVBinding.historyContainer.visibility = if (wkVBinding.recentTags.childCount > 0) View.VISIBLE else View.GONE
    }

    private fun search(input: String) {
        val trimmed = input.trim()
        // Blank input changes nothing: no history entry is written and the current results stay.
        if (trimmed.isEmpty()) return
        keyword = trimmed
        val entries = RecentSearchHistory.upsert(recentSearches(), RecentSearchEntry(keyword = keyword, timestamp = System.currentTimeMillis()))
        WKSharedPreferencesUtil.getInstance().putString(storageKey(), RecentSearchHistory.encodeEntries(entries))
        showRecent()
        channelAdapter.setKeyword(keyword)
        messageAdapter.setKeyword(keyword)
        channelAdapter.setList(searchChannels(keyword))
        messageAdapter.setList(searchMessages(keyword))
        // The empty view is decided from local results only; a later favorites reply can still
        // hide it.
        val empty = channelAdapter.data.isEmpty() && messageAdapter.data.isEmpty()
        wkVBinding.emptyContainer.visibility = if (empty) View.VISIBLE else View.GONE
        // Rows from the previous keyword are cleared so they do not show while the new reply is
        // pending.
        favoriteAdapter.setList(emptyList())
        // Captures this request's keyword. Example: searching "ab" and then "abc" means a late
        // reply for "ab" finds "ab" != "abc" and is ignored.
        val requested = keyword
        EndpointManager.getInstance().invoke(FavoriteSearchEndpoints.SEARCH, FavoriteSearchRequest(keyword, callback = object : FavoriteSearchCallback {
            override fun onResult(code: Int, message: String?, result: FavoriteSearchResult?) {
                // The reply is also ignored when the screen is finishing or the reply has no
                // items; the empty view then stays as set above.
                if (isFinishing || requested != this@GlobalSearchActivity.keyword || result == null || result.items.isEmpty()) return
                favoriteAdapter.setList(result.items.map { SearchResultItem(3, null, null, "${getString(R.string.favoriteLabel)}：${it.title}", favoriteItem = it) })
                wkVBinding.emptyContainer.visibility = View.GONE
            }
        }))
    }

    /** Contacts and groups whose name or remark holds the keyword. */
    private fun searchChannels(keyword: String): List<WKChannelSearchResult> {
        val db = WKIM.getInstance().db ?: return emptyList()
        // The keyword is bound as an argument, wrapped in % so that it matches anywhere in the
        // name or remark.
        val like = "%$keyword%"
        val list = mutableListOf<WKChannelSearchResult>()
        db.rawQuery(
            "SELECT channel_id, channel_type FROM channel WHERE channel_name LIKE ? OR channel_remark LIKE ?",
            arrayOf(like, like)
        ).use { cursor: Cursor ->
            while (cursor.moveToNext()) {
                // A row whose channel cannot be loaded is skipped; the stored type is read as an
                // int and narrowed to a byte.
                val channel = WKIM.getInstance().channelManager.getChannel(cursor.getString(0), cursor.getInt(1).toByte()) ?: continue
                list.add(WKChannelSearchResult().apply { wkChannel = channel })
            }
        }
        return list
    }

    /** Per conversation, the messages whose searchable text holds the keyword. */
    private fun searchMessages(keyword: String): List<WKMessageSearchResult> {
        val db = WKIM.getInstance().db ?: return emptyList()
        // Insertion order is kept, and rows arrive newest order_seq first, so conversations are
        // ordered by their newest hit.
        val byChannel = LinkedHashMap<String, WKMessageSearchResult>()
        db.rawQuery(
            "SELECT channel_id, channel_type, content FROM message WHERE content LIKE ? ORDER BY order_seq DESC",
            arrayOf("%$keyword%")
        ).use { cursor: Cursor ->
            while (cursor.moveToNext()) {
                // Only the three selected columns are set, which is what decode needs to parse the
                // content.
                val msg = WKMsg().apply {
                    channelID = cursor.getString(0)
                    channelType = cursor.getInt(1).toByte()
                    content = cursor.getString(2)
                }
                WKIM.getInstance().msgManager.decode(msg)
                // The SQL matched the stored content as a whole; a message counts only if its
                // decoded searchable text holds the keyword in any case. Messages without a
                // decoded model are skipped.
                val word = msg.baseContentMsgModel?.searchableWord ?: continue
                if (!word.contains(keyword, ignoreCase = true)) continue
                // Type and id together form the key, for example "1:abc", so the same id under two
                // types stays in two groups.
                val result = byChannel.getOrPut("${msg.channelType}:${msg.channelID}") {
                    WKMessageSearchResult().apply {
                        // An unknown channel falls back to a bare WKChannel, so its messages are
                        // still listed, unlike in searchChannels.
                        wkChannel = WKIM.getInstance().channelManager.getChannel(msg.channelID, msg.channelType)
                            ?: WKChannel(msg.channelID, msg.channelType)
                        // Keeps the text of the first, newest hit only.
                        searchableWord = word
                    }
                }
                // Counts hits per conversation; the message click compares this count with 1.
                result.messageCount++
            }
        }
        return byChannel.values.toList()
    }
}

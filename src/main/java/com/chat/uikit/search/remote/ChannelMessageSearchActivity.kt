/*
 * Lists the messages of one conversation that match a keyword passed in the intent. hits asks the
 * IM message store to search the channel, then keeps only messages whose searchable text contains
 * the keyword, ignoring case. The results are shown in a RecyclerView built in code. A tap passes
 * the message's orderSeq to the chat_show_chat_view endpoint.
 */
package com.chat.uikit.search.remote

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ChannelSearchAdapter
import com.beldalin.wukongim.WKIM
import com.beldalin.wukongim.entity.WKMsg
import com.chat.base.endpoint.entity.ShowChatEntity
import endpoint.EndpointManager

/**
 * The messages of one conversation that a global search found (keyword highlighted, newest
 * first); a tap opens the chat at that message.
 */
class ChannelMessageSearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val channelId = intent.getStringExtra("channel_id").orEmpty()
        // Missing extras fall back to channel type 1 and to an empty id and keyword.
        val channelType = intent.getByteExtra("channel_type", 1.toByte())
        val keyword = intent.getStringExtra("keyword").orEmpty()
        val list = RecyclerView(this)
        list.id = android.R.id.list
        list.layoutManager = LinearLayoutManager(this)
        setContentView(list)
        val channel = WKIM.getInstance().channelManager.getChannel(channelId, channelType)
        // The raw channel id becomes the title when the channel is not stored locally or has no
        // name.
        title = if (channel?.channelName.isNullOrEmpty()) channelId else channel!!.channelName
        val adapter = ChannelSearchAdapter(keyword, hits(channelId, channelType, keyword).toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            EndpointManager.getInstance().invoke("chat_show_chat_view",
                ShowChatEntity(this, channelId, channelType, adapter.getItem(position).orderSeq, false))
        }
        list.adapter = adapter
    }

    companion object {
        /** The conversation's messages whose searchable text holds keyword, newest first. */
        fun hits(channelId: String, channelType: Byte, keyword: String): List<WKMsg> =
            WKIM.getInstance().msgManager.searchInChannel(channelId, channelType, keyword)
                .filter { it.baseContentMsgModel?.searchableWord?.contains(keyword, ignoreCase = true) == true }
    }
}

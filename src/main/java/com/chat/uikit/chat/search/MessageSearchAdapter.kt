/*
 * Binds one message search hit per row: sender avatar and name, a content preview and a formatted
 * time. The preview starts as the message model's display text or a fixed placeholder, and only
 * content types 1 and 8 overwrite it with highlighted HTML from the hit.
 */
package com.chat.uikit.chat.search

import android.os.Build
import android.text.Html
import android.widget.TextView
import resources.LayoutIds
import app.resources.ViewIds
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.entity.GlobalMessage
import com.chat.base.ui.components.AvatarView
import utils.TimeFormatter

class MessageSearchAdapter : BaseQuickAdapter<GlobalMessage, BaseViewHolder>(LayoutIds.itemSearchMessage) {
    override fun convert(holder: BaseViewHolder, item: GlobalMessage) {
        val avatarView = holder.getView<AvatarView>(ViewIds.avatarView)
        avatarView.setSize(40f)
        // Falls back to the conversation channel when from_channel throws or is null.
        val channel = runCatching { item.from_channel }.getOrNull() ?: item.channel
        avatarView.showAvatar(channel.channel_id, channel.channel_type)
        // The flag overload of Html.fromHtml exists only from API 24, so older devices use the
        // one-argument form.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
            holder.setText(
                ViewIds.nameTv,
                Html.fromHtml(
                    channel.htmlName,
                    Html.FROM_HTML_MODE_LEGACY
                )
            )
        }else{
            holder.setText(ViewIds.nameTv, Html.fromHtml(channel.htmlName))
        }

        val contentTextView = holder.getView<TextView>(ViewIds.contentTv)
        val displayContent = item.messageModel?.displayContent
        contentTextView.text = displayContent?:"[消息]"
        // The payload's numeric type wins over the item's contentType; a missing or non-numeric
        // value falls back to it.
        val contentType = (item.payload["type"] as? Number)?.toInt() ?: item.contentType
        when (contentType) {
            1 -> {
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                    contentTextView.text = Html.fromHtml(item.htmlText, Html.FROM_HTML_MODE_LEGACY)
                }else{
                    contentTextView.text = Html.fromHtml(item.htmlText)
                }

            }
            // Type 8 shows the highlighted name field rather than the message text.
            8 -> {
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N)
                    contentTextView.text = Html.fromHtml(item.getHtmlWithField("name"), Html.FROM_HTML_MODE_LEGACY)
                else
                    contentTextView.text = Html.fromHtml(item.getHtmlWithField("name"))
            }
        }
        holder.setText(
            ViewIds.timeTv,
            TimeFormatter.getInstance().formatTime(item.timestamp * 1000),
        )
    }
}

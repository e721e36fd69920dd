/*
 * Binds one file search hit per row: sender avatar and name, the file name with hit markup turned
 * into colored HTML, its size, a type icon, a time-group header and the send time. Each bind reads
 * the adapter's data list, so the header appears only on the first of consecutive rows that share
 * a label.
 */
package com.chat.uikit.chat.search

import resources.LabelMenuIcon
import resources.LayoutIds
import resources.StringIds
import app.resources.ViewIds
import androidx.core.text.HtmlCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.entity.GlobalMessage
import com.chat.base.ui.components.AvatarView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileSearchAdapter : BaseQuickAdapter<GlobalMessage, BaseViewHolder>(LayoutIds.itemSearchFile) {
    override fun convert(holder: BaseViewHolder, item: GlobalMessage) {
        // Falls back to the conversation channel when reading from_channel throws or gives null.
        val channel = runCatching { item.from_channel }.getOrNull() ?: item.channel

        holder.getView<AvatarView>(ViewIds.avatarView).apply {
            setSize(32f)
            showAvatar(channel.channel_id, channel.channel_type)
        }
        holder.setText(ViewIds.nameTv, HtmlCompat.fromHtml(channel.htmlName, HtmlCompat.FROM_HTML_MODE_LEGACY))

        val fileName = item.payload["name"]?.toString().orEmpty()
        // Search hits are wrapped in <mark> tags; show them highlighted
        val htmlFileName = fileName
            .replace("<mark>", "<font color='#7E26FF'>")
            .replace("</mark>", "</font>")
        holder.setText(ViewIds.fileNameTv, HtmlCompat.fromHtml(htmlFileName, HtmlCompat.FROM_HTML_MODE_LEGACY))

        // An empty result is shown as the unknown-size text.
        val fileSize = SearchUtils.formatFileSize(item.payload["size"])
        holder.setText(
            ViewIds.fileSizeTv,
            if (fileSize.isEmpty()) context.getString(StringIds.fileSizeUnknown) else fileSize,
        )

        // Any extension outside these four gets the default icon.
        val iconResId = when (SearchUtils.fileExtension(fileName)) {
            "xls", "xlsx", "csv" -> LabelMenuIcon.fileSheet
            "pdf" -> LabelMenuIcon.filePdf
            else -> LabelMenuIcon.fileDefault
        }
        holder.setImageResource(ViewIds.fileIconIv, iconResId)

        // Scaled by 1000 into the milliseconds that Date and the formatter receive.
        val itemTimestamp = item.timestamp * 1000
        // Read once so that this row and the previous row are grouped against the same instant.
        val now = System.currentTimeMillis()
        val itemTimeText = SearchTimeFormatter.formatRelativeTime(
            context = context,
            timestamp = itemTimestamp,
            now = now,
        )
        holder.setText(ViewIds.timeGroupTv, itemTimeText)

        // Hide the group header when the previous item belongs to the same time group
        val previousItem = data.getOrNull(holder.bindingAdapterPosition - 1)
        // At position 0 getOrNull(-1) is null, so the header shows; otherwise the labels compare
        // as strings, e.g. two items both labelled yesterday hide the second header.
        val hideTime = previousItem != null && SearchTimeFormatter.formatRelativeTime(
            context = context,
            timestamp = previousItem.timestamp * 1000,
            now = now,
        ) == itemTimeText
        holder.setGone(ViewIds.timeGroupTv, hideTime)

        holder.setText(
            ViewIds.timeTv,
            SimpleDateFormat(
                context.getString(StringIds.fileTimePattern),
                Locale.getDefault(),
            ).format(Date(itemTimestamp)),
        )
    }
}

/*
 * Binds each row of a file-message list: the file name, an upper-cased extension as the type
 * label, the formatted size, the send time and a checkbox that mirrors the holder's pending flag.
 * Each bind installs a fresh checkbox listener that captures that row's item and holder. A press
 * clears the first pending row found, stores the new checked state on the pressed item and redraws
 * both rows, so normally at most one row stays pending.
 */
package com.chat.file

import android.text.TextUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import utils.SpanHighlighter
import utils.TimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import fileres.LabelStrings
import fileres.LayoutIds
import app.hall.module.ViewIds
import wkfile.msgitem.FileContent
import java.util.Locale

class FileListAdapter :
    BaseQuickAdapter<MessageHolder, BaseViewHolder>(LayoutIds.fileItem, null) {

    override fun convert(holder: BaseViewHolder, item: MessageHolder) {
        bindFileItem(holder, item)
    }

    protected fun bindFileItem(holder: BaseViewHolder, item: MessageHolder) {
        val checkBox = holder.getView<CheckBox>(ViewIds.checkBox)
        val fileContent = item.message.baseContentMsgModel as FileContent
        holder.setText(ViewIds.nameTv, fileContent.name)

        val txType = holder.getView<TextView>(ViewIds.typeTv)
        val txSize = holder.getView<TextView>(ViewIds.sizeTv)
        val txTime = holder.getView<TextView>(ViewIds.timeTv)

        val fileName = fileContent.name ?: ""
        // The extension is the text after the last dot. For example, "report.final.pdf" gives
        // "PDF". "archive." gives an empty suffix and so the default label. A null name is read as
        // "" and also gets the default label.
        if (fileName.contains(".")) {
            // Text after the last dot is the file extension
            val suffix = fileName.substring(fileName.lastIndexOf(".") + 1)
            if (!TextUtils.isEmpty(suffix)) {
                txType.text = suffix.uppercase(Locale.getDefault())
            } else {
                txType.setText(LabelStrings.defaultFileType)
            }
        } else {
            txType.setText(LabelStrings.defaultFileType)
        }
        txSize.text = SpanHighlighter.formatFileSize(fileContent.size)
        checkBox.isChecked = item.pending
        // The timestamp is multiplied by 1000 before formatting, so it is held in seconds and
        // passed on in milliseconds. For example, 1000 becomes 1000000.
        val time = TimeFormatter.getInstance().formatTime(item.message.timestamp * 1000L)
        txTime.text = time
        // The listener is replaced on every bind, so a recycled checkbox never keeps acting on the
        // item it showed before.
        checkBox.setOnCheckedChangeListener { checkCompoundButton, checked ->
            onItemCheckChanged(this, item, holder, checkCompoundButton, checked)
        }
    }

    private fun onItemCheckChanged(
        adapter: FileListAdapter,
        item: MessageHolder,
        holder: BaseViewHolder,
        checkedView: CompoundButton,
        checked: Boolean,
    ) {
        // Setting isChecked during binding also fires this listener. The isPressed test ignores
        // those calls, which would otherwise clear the pending flags of other rows while the list
        // scrolls.
        if (!checkedView.isPressed) return
        // Only one item can be checked at a time: clear the previous one
        var pendingIndex = -1
        // The loop stops at the first pending row. If the pressed row was itself pending, it is
        // cleared here, and then the same row is notified twice.
        for (i in 0 until adapter.data.size) {
            if (adapter.data[i].pending) {
                pendingIndex = i
                adapter.data[i].pending = false
                break
            }
        }
        item.pending = checked
        adapter.notifyItemChanged(holder.bindingAdapterPosition)
        if (pendingIndex != -1) {
            adapter.notifyItemChanged(pendingIndex)
        }
    }
}

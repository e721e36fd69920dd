/*
 * Binds KLabel rows. Each row shows the name with its count, a summary of member names, and either
 * a checkbox in select mode or a two-item popup menu. Selected label ids live in the adapter,
 * apart from the data list. toggleSelection, clearSelection and selectAll change that set and
 * redraw the whole list. setSelectMode does not redraw by itself, so the caller must trigger a
 * refresh for rows to switch mode. Popup actions pass the bound label and 1 or 2 to the listener
 * given to setClickListener.
 */
package com.chat.label.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.entity.PopupMenuItem
import com.chat.base.ui.components.CheckBox
import com.chat.label.IdRes
import com.chat.label.LabelResIds
import com.chat.label.LabelStyles
import com.chat.label.LayoutRes
import com.chat.label.StringRes
import com.chat.label.entity.KLabel
import res.ColorRes
import utils.DialogHelper
import utils.DisplayUtils
import touch.PopupTouchListener

/**
 * 标签列表适配器：支持普通模式与多选模式，提供更多 PopupMenu。
 */
class KLabelAdapter : BaseQuickAdapter<KLabel, BaseViewHolder>(LayoutRes.labelItem) {

    interface OnLabelActionListener {
        /** @param type 1 为弹出菜单第一项，2 为第二项 */
        fun onAction(label: KLabel, type: Int)
    }

    companion object {
        /**
         * Ignores press start and end. Only a tap opens the menu, anchored at the touched view and
         * built from the list captured at bind time.
         */
        private class PopupTouchCallback(private val list: ArrayList<PopupMenuItem>) : PopupTouchListener.Callback {
            override fun onPressStart(view: View, fs: FloatArray) {}

            override fun onPressEnd(view: View, fs: FloatArray) {}

            override fun onTap(view: View, fs: FloatArray) {
                DialogHelper.getInstance().showMenu(view, list)
            }

        }
    }


    private var clickListener: OnLabelActionListener? = null

    /**
     * Keeps insertion order, so getSelectedIds returns ids in the order they were first selected.
     * Ids are never removed when the data changes, only by toggling or clearing.
     */
    private val selectedIds = linkedSetOf<Any>()
    private var selectMode = false


    fun getSelectedIds(): List<Any> =
            selectedIds.toList()

    fun setClickListener(click: OnLabelActionListener) {
        this.clickListener=click
    }

    fun setSelectMode(selectMode: Boolean) {
        this@KLabelAdapter.selectMode = selectMode
    }

    fun toggleSelection(model: KLabel) {
        // remove returns false when the id is absent, so one call either deselects a present id or
        // selects a missing one.
        if (!selectedIds.remove(model.id)) {
            selectedIds.add(model.id)
        }
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun selectAll() {
        data.forEach { selectedIds.add(it.id) }
        notifyDataSetChanged()
    }

    /**
     * The isNotEmpty check makes an empty list report false, because all() alone is true on an
     * empty list.
     */
    fun isAllSelected(): Boolean =
            data.isNotEmpty() && data.all { selectedIds.contains(it.id) }

    private fun buildMemberSummary(model: KLabel): String {
        // Null members gives an empty summary, which hides the summary view.
        val members = model.members ?: return ""
        // Uses the remark if it is set, otherwise the name, and drops entries where both are
        // empty. For example, (remark "", name "Ann") and (remark "Bo") give "Ann，Bo".
        return members.asSequence().map { if (it.remark.isNotEmpty()) it.remark else it.name }.filter { it.isNotEmpty() }.joinToString("，")
    }

    private fun bindLabel(holder: BaseViewHolder, model: KLabel) {
        // For example, name "Work" with count 3 gives "Work（3）".
        val nameAndCount = String.format("%s（%d）", model.name, model.count)
        holder.setText(IdRes.name, nameAndCount)

        val summary = holder.getView<TextView>(IdRes.summary)
        val membersText = buildMemberSummary(model)
        // Both branches set visibility because a recycled holder keeps the state of the row it
        // showed before.
        if (membersText.isEmpty()) {
            summary.visibility = View.GONE
        } else {
            summary.visibility = View.VISIBLE
            summary.text = membersText
        }

        val checkBox = holder.getView<CheckBox>(IdRes.checkBox)
        if (selectMode) {
            checkBox.visibility = View.VISIBLE
            checkBox.setStyle(context,LabelStyles.labelStyle)
            checkBox.setHasBorder(true)
            checkBox.setStrokeWidth(DisplayUtils.dp(1.5f))
            checkBox.setBorderColor(ContextCompat.getColor(context, LabelResIds.resIdThird))
            checkBox.setSize(18)
            checkBox.setColors(ContextCompat.getColor(context, ColorRes.primary), ContextCompat.getColor(context, LabelResIds.resIdFourth))
            checkBox.setChecked(selectedIds.contains(model.id), false)
        } else {
            checkBox.visibility = View.GONE
        }
        val ivMore = holder.getView<LinearLayout>(IdRes.moreMenu)
        if (selectMode) {
            // Removes any popup listener left on a recycled row, so no menu opens in select mode.
            ivMore.setOnTouchListener(null)
        } else {
            // Items are rebuilt on each bind so their clicks report the label now bound to this
            // row.
            val list = arrayListOf<PopupMenuItem>()
            val first = PopupMenuItem(context.getString(StringRes.popupFirst), 0, object : PopupMenuItem.IClick {
                override fun onClick() {
                    clickListener?.onAction(model, 1)
                }
            })
            list.add(first)

            val second = PopupMenuItem(context.getString(StringRes.popupSecond), 0, object : PopupMenuItem.IClick {
                override fun onClick() {
                    clickListener?.onAction(model, 2)
                }
            })
            list.add(second)
            ivMore.setOnTouchListener(PopupTouchListener(PopupTouchCallback(list)))
        }
    }


    override fun convert(holder: BaseViewHolder, item: KLabel) {
        bindLabel(holder, item)
    }
}

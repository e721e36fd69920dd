/*
 * Binds label members as a list grouped under section headers, with an optional multi-select
 * checkbox. Each bind works out its header from the whole data list and the holder position
 * through LabelMemberSections. Selected uids are kept in the adapter and redrawn through
 * notifyDataSetChanged. setSelectMode alone does not redraw rows.
 */
package com.chat.label.adapter

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.ui.components.AvatarView
import com.chat.base.ui.components.CheckBox
import com.chat.label.IdRes
import com.chat.label.LabelMemberSections
import com.chat.label.LabelResIds
import com.chat.label.LabelStyles
import com.chat.label.LayoutRes
import com.chat.label.StringRes
import com.chat.label.entity.KLabelMember
import res.ColorRes
import utils.DisplayUtils

/**
 * 标签成员分组列表适配器，支持多选模式。
 */
class LabelMemberAdapter : BaseQuickAdapter<KLabelMember, BaseViewHolder>(LayoutRes.memberItem) {

    /**
     * Keyed by uid in insertion order, so rows with the same uid share one selection state.
     */
    private val selectedUids = linkedSetOf<String>()
    private var selectMode = false


    fun setSelectMode(selectMode: Boolean) {
        this@LabelMemberAdapter.selectMode = selectMode
    }

    fun clearSelection() {
        selectedUids.clear()
        notifyDataSetChanged()
    }

    fun getSelectedUids(): List<String> =
            selectedUids.toList()

    fun toggleSelection(model: KLabelMember) {
        if (!selectedUids.remove(model.uid)) {
            selectedUids.add(model.uid)
        }
        notifyDataSetChanged()
    }

    private fun bindMember(holder: BaseViewHolder, model: KLabelMember) {
        // The header appears only on the row where a section starts. Its count is taken from the
        // full data list on every bind.
        val showSection = LabelMemberSections.isSectionStart(data, holder.bindingAdapterPosition)
        if (showSection) {
            val letter = LabelMemberSections.sectionLetter(model)
            val count = LabelMemberSections.countInSection(data, letter)
            holder.setText(
                    IdRes.sectionHeader,
                    context.getString(StringRes.sectionHeaderFormat, letter, count)
            )
        }
        // Hides the header on the other rows. This is needed because recycled holders may still
        // show an old header.
        holder.setGone(IdRes.sectionHeader, !showSection)

        val avatar = holder.getView<AvatarView>(IdRes.avatar)
        avatar.setSize(40f)
        avatar.showAvatar(model.uid, 1.toByte(), model.avatarCacheKey)

        // Shows the remark when it is set, otherwise the name.
        if (TextUtils.isEmpty(model.remark)) {
            holder.setText(IdRes.name, model.name)
        } else {
            holder.setText(IdRes.name, model.remark)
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
            // Checked state is read from selectedUids on every bind, so the set is the only source
            // of truth.
            checkBox.setChecked(selectedUids.contains(model.uid), false)
        } else {
            checkBox.visibility = View.GONE
        }
    }

    override fun convert(holder: BaseViewHolder, item: KLabelMember) {
        bindMember(holder, item)
    }
}

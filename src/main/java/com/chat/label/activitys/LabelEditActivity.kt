/*
 * Creates a label or edits an existing one, as a name plus a member list grouped by
 * LabelMemberSections. labelId, read from the "label_id" extra, selects the mode; when it is set,
 * initData loads all labels and fills the name and members from the matching one. members is the
 * list every change works on, and showMembers re-renders it after each load, addition or removal.
 * Members are added through the chat chooser endpoint and removed in a selection mode. save checks
 * the name and member count, then sends either an add or an update request.
 */
package com.chat.label.activitys

import android.view.View
import android.widget.TextView
import com.chat.base.base.WKBaseActivity
import com.chat.base.endpoint.entity.ChatTarget
import com.chat.base.endpoint.entity.MessageBatch
import com.chat.label.LabelMemberSections
import com.chat.label.LabelValidator
import com.chat.label.StringRes
import com.chat.label.adapter.LabelMemberAdapter
import com.chat.label.entity.KLabel
import com.chat.label.entity.KLabelMember
import com.beldalin.wukongim.entity.WKChannel
import com.beldalin.wukongim.msgmodel.WKMessageContent
import app.binding.LabelEditBinding
import endpoint.EndpointManager
import extensions.onClick
import tasks.LabelModel

/**
 * 新建或编辑标签：名称、成员（按首字母分组，多选移除，从会话中添加）。
 * Extra "label_id" names the label to edit; without it a new label is created.
 */
class LabelEditActivity : WKBaseActivity<LabelEditBinding>() {

    companion object {
        /**
         * Upper bound on the trimmed name's length, counted in Kotlin chars (UTF-16 units); it is
         * also passed into the too-long message.
         */
        const val MAX_NAME_LENGTH = 20
    }

    /**
     * Empty means create mode; initData and save both branch on it.
     */
    private var labelId = ""
    /**
     * Members as edited on this screen. The adapter only gets a sorted copy from
     * LabelMemberSections.sort, and save sends the uids of this list.
     */
    private val members = ArrayList<KLabelMember>()
    private lateinit var adapter: LabelMemberAdapter
    private var selectMode = false
    /**
     * Blocks a second save while a request is in flight; it is reset when the answer arrives.
     */
    private var saving = false

    override fun getViewBinding() = LabelEditBinding.inflate(layoutInflater)

    override fun setTitle(titleTv: TextView) {
        // Reads the extra itself, with the same empty test as labelId, so a missing or empty id
        // titles the screen as a new label.
        titleTv.setText(if (intent.getStringExtra("label_id").isNullOrEmpty()) StringRes.new_label_title else StringRes.label_edit_title)
    }

    override fun getRightTvText(textView: TextView?) = getString(StringRes.label_save)

    override fun rightLayoutClick() = save()

    override fun initPresenter() {
        labelId = intent.getStringExtra("label_id").orEmpty()
    }

    override fun initView() {
        adapter = LabelMemberAdapter()
        initAdapter(wkVBinding.chipList, adapter)
        wkVBinding.titleView.setText(StringRes.label_name_title)
        wkVBinding.inputView.setHint(StringRes.label_name_hint)
        wkVBinding.checkLabel.setText(StringRes.label_select_members)
        // Renders the empty member list with a count of 0 before any load answers.
        showMembers()
    }

    override fun initListener() {
        adapter.setOnItemClickListener { _, _, position ->
            if (selectMode) {
                adapter.toggleSelection(adapter.getItem(position))
                updateAction()
            }
        }
        // Shared by the check box and its caption, so either one toggles the mode; the selection
        // is cleared on every toggle.
        val toggleSelect = View.OnClickListener {
            selectMode = !selectMode
            wkVBinding.checkBox.setChecked(selectMode, true)
            adapter.setSelectMode(selectMode)
            adapter.clearSelection()
            updateAction()
        }
        wkVBinding.checkBox.setOnClickListener(toggleSelect)
        wkVBinding.checkLabel.setOnClickListener(toggleSelect)
        wkVBinding.tagLayout.onClick {
            // The same row removes the selected members in selection mode and otherwise opens the
            // chooser; updateAction changes its text to match.
            if (selectMode) removeSelected() else chooseMembers()
        }
    }

    override fun initData() {
        // A new label has nothing to load.
        if (labelId.isEmpty()) return
        loadingPopup.show()
        LabelModel().getLabels(object : LabelModel.Callback {
            override fun onLabelsLoaded(code: Int, msg: String, list: List<KLabel>) {
                if (isFinishing || isDestroyed) return
                loadingPopup.dismiss()
                if (code != 200) {
                    // The server message is preferred; the stock text only replaces a blank one.
                    showToast(msg.ifBlank { getString(StringRes.load_labels_failed) })
                    return
                }
                // The whole label list is fetched and searched by id. If the label no longer
                // exists, the screen closes without a result.
                val label = list.find { it.id == labelId } ?: return finish()
                wkVBinding.inputView.setText(label.name)
                members.clear()
                // A label without a member list is treated as having no members.
                members.addAll(label.members ?: emptyList())
                showMembers()
            }
        })
    }

    private fun showMembers() {
        adapter.setList(LabelMemberSections.sort(members))
        wkVBinding.subtitleView.text = getString(StringRes.label_members_format, members.size)
        updateAction()
    }

    private fun updateAction() {
        wkVBinding.tagHintView.text = if (selectMode)
            getString(StringRes.label_remove_selected, adapter.getSelectedUids().size)
        else getString(StringRes.label_add_member)
    }

    private fun removeSelected() {
        // A set makes the membership test in removeAll cheap; an empty selection removes nothing.
        val uids = adapter.getSelectedUids().toSet()
        if (uids.isEmpty()) return
        members.removeAll { it.uid in uids }
        adapter.clearSelection()
        showMembers()
    }

    /** Members are picked from the chat chooser; only personal chats are people. */
    private fun chooseMembers() {
        EndpointManager.getInstance().invoke(
            "chat_show_choose_chat",
            MessageBatch(ChatTarget { list -> addMembers(list) }, null as List<WKMessageContent>?)
        )
    }

    private fun addMembers(list: List<WKChannel>) {
        // Only channels of type 1, the personal chats, become members, and uids already in the
        // list are skipped so that a member is not added twice.
        list.filter { it.channelType.toInt() == 1 && members.none { m -> m.uid == it.channelID } }
            .forEach { channel ->
                members.add(KLabelMember().apply {
                    uid = channel.channelID
                    name = channel.channelName.orEmpty()
                    remark = channel.channelRemark.orEmpty()
                    pying = name
                })
            }
        showMembers()
    }

    private fun save() {
        if (saving) return
        // The name is trimmed first, so "  Work  " is checked and saved as "Work"; a null text
        // counts as empty.
        val name = wkVBinding.inputView.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) return showToast(getString(StringRes.label_name_empty))
        // A 21-char name, for example, fails here with a message naming the limit of 20.
        if (name.length > MAX_NAME_LENGTH) return showToast(getString(StringRes.label_name_too_long, MAX_NAME_LENGTH))
        // Called with the member count and every other check off; a false result is reported with
        // the need-a-member message.
        if (!LabelValidator.isValidLabel(name, members.size, false, false, false, false)) {
            return showToast(getString(StringRes.label_need_member))
        }
        // Set only after every check has passed, so a rejected name still leaves saving possible.
        saving = true
        loadingPopup.show()
        val uids = members.map { it.uid }
        val callback = object : LabelModel.StatusCallback {
            override fun onComplete(code: Int, msg: String) {
                // If the screen has closed in the meantime, the answer is dropped.
                if (isFinishing || isDestroyed) return
                saving = false
                loadingPopup.dismiss()
                if (code != 200) {
                    showToast(msg.ifBlank { getString(StringRes.labels_save_failed) })
                    return
                }
                // RESULT_OK makes LabelActivity reload its list.
                setResult(RESULT_OK)
                finish()
            }
        }
        // Create mode posts a new label; edit mode sends the name and the full uid list for the
        // existing id.
        if (labelId.isEmpty()) LabelModel().addLabel(name, uids, callback)
        else LabelModel().updateLabelMembers(labelId, name, uids, callback)
    }
}

/*
 * Shows all contact labels in a searchable list with a total count, and lets the user create a
 * label, open one for editing, or delete one or many. loadLabels fetches the full list into
 * labels, and showLabels filters it by the search text into the adapter; both run again after
 * edits or deletions. A long press enters a selection mode whose footer deletes the selected
 * labels one request at a time through deleteNext. Results from LabelEditActivity arrive through
 * editLauncher and are passed on to this screen's caller as RESULT_OK.
 */
package com.chat.label.activitys

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.chat.base.base.WKBaseActivity
import com.chat.label.LabelNameFilter
import com.chat.label.StringRes
import com.chat.label.adapter.KLabelAdapter
import com.chat.label.entity.KLabel
import app.binding.LabelListBinding
import extensions.onClick
import tasks.LabelModel

/**
 * 标签列表：名称与人数、成员摘要、搜索、多选删除；更多菜单编辑/删除。
 */
class LabelActivity : WKBaseActivity<LabelListBinding>() {

    private lateinit var adapter: KLabelAdapter
    /**
     * Unfiltered labels from the last successful load. The search only filters what is handed to
     * the adapter, so this list stays the source for the count and the empty state.
     */
    private val labels = ArrayList<KLabel>()
    /**
     * True while long-press selection is on; item clicks then toggle selection instead of opening
     * the editor.
     */
    private var selectMode = false
    /**
     * Set by the last load. It hides the empty-state text after a failure, and it is the only case
     * in which tapping the status view retries.
     */
    private var loadFailed = false

    /**
     * Registered as a property initializer, so it exists before the activity starts, as AndroidX
     * requires. Only RESULT_OK from the editor counts: the list is reloaded and this screen also
     * reports RESULT_OK to whoever opened it, while a cancelled editor changes nothing.
     */
    private val editLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                loadLabels()
            }
        }

    override fun getViewBinding() = LabelListBinding.inflate(layoutInflater)

    override fun setTitle(titleTv: TextView) {
        titleTv.setText(StringRes.LABEL)
    }

    override fun getRightTvText(textView: TextView?) = getString(StringRes.new_label_title)

    override fun rightLayoutClick() {
        editLauncher.launch(Intent(this, LabelEditActivity::class.java))
    }

    override fun initView() {
        adapter = KLabelAdapter()
        initAdapter(wkVBinding.listView, adapter)
        // Labels are listed by name, so the letter side bar and the second filter stay hidden.
        wkVBinding.sideBar.visibility = View.GONE
        wkVBinding.sideBarTips.visibility = View.GONE
        wkVBinding.filterInput.visibility = View.GONE
        wkVBinding.footerLayout.visibility = View.GONE
    }

    override fun initListener() {
        wkVBinding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = showLabels()
        })
        adapter.setOnItemClickListener { _, _, position ->
            val label = adapter.getItem(position)
            if (selectMode) {
                adapter.toggleSelection(label)
                updateFooter()
            } else {
                openEdit(label)
            }
        }
        // Only the first long press enters selection mode, with the pressed label as its first
        // selection. Later long presses do nothing, and returning true marks the press as handled.
        adapter.setOnItemLongClickListener { _, _, position ->
            if (!selectMode) {
                setSelectMode(true)
                adapter.toggleSelection(adapter.getItem(position))
                updateFooter()
            }
            true
        }
        adapter.setClickListener(object : KLabelAdapter.OnLabelActionListener {
            override fun onAction(label: KLabel, type: Int) {
                // Action type 1 opens the editor; any other type asks to delete that single label.
                if (type == 1) openEdit(label) else confirmDelete(listOf(label.id))
            }
        })
        wkVBinding.actionView.onClick {
            // Selected ids are turned into strings to match the delete queue; with nothing
            // selected the button does nothing.
            val ids = adapter.getSelectedIds().map { it.toString() }
            if (ids.isNotEmpty()) confirmDelete(ids)
        }
        // updateFooter captions this view as cancel-selection; tapping it leaves selection mode.
        wkVBinding.emptyHintView.onClick { setSelectMode(false) }
        wkVBinding.statusView.onClick { if (loadFailed) loadLabels() }
    }

    override fun initData() {
        loadLabels()
    }

    private fun loadLabels() {
        wkVBinding.loadingContainer.visibility = View.VISIBLE
        wkVBinding.statusView.visibility = View.GONE
        LabelModel().getLabels(object : LabelModel.Callback {
            override fun onLabelsLoaded(code: Int, msg: String, list: List<KLabel>) {
                // The answer may arrive after the screen has closed, and its views are then not
                // touched.
                if (isFinishing || isDestroyed) return
                wkVBinding.loadingContainer.visibility = View.GONE
                // Only code 200 counts as success. On any other code the retry text is shown and
                // the previous labels stay as they were.
                loadFailed = code != 200
                if (loadFailed) {
                    wkVBinding.statusView.visibility = View.VISIBLE
                    wkVBinding.statusView.setText(StringRes.load_failed_retry)
                    return
                }
                labels.clear()
                labels.addAll(list)
                // Selections are dropped because they may refer to labels the new list no longer
                // holds.
                adapter.clearSelection()
                showLabels()
            }
        })
    }

    private fun showLabels() {
        val visible = LabelNameFilter.filterLabels(labels, wkVBinding.searchInput.text?.toString())
        adapter.setList(ArrayList(visible))
        // The count uses the whole list, not the filtered one. With 5 labels and a search that
        // matches none, it still shows 5, the no-match subtitle shows and the empty-state text
        // stays hidden.
        wkVBinding.countView.text = getString(StringRes.label_count_format, labels.size)
        // The empty state is only for a successful load with no labels at all, so it stays hidden
        // after a failed load.
        wkVBinding.emptyStateView.visibility = if (labels.isEmpty() && !loadFailed) View.VISIBLE else View.GONE
        wkVBinding.emptyStateView.setText(getString(StringRes.label_empty))
        wkVBinding.subtitleView.visibility =
            if (labels.isNotEmpty() && visible.isEmpty()) View.VISIBLE else View.GONE
        wkVBinding.subtitleView.setText(StringRes.no_matching_labels)
        updateFooter()
    }

    private fun setSelectMode(select: Boolean) {
        selectMode = select
        adapter.setSelectMode(select)
        // Selection is cleared both on entering and on leaving, so each selection round starts
        // empty.
        adapter.clearSelection()
        wkVBinding.footerLayout.visibility = if (select) View.VISIBLE else View.GONE
        updateFooter()
    }

    private fun updateFooter() {
        wkVBinding.actionView.text = getString(StringRes.label_delete_selected, adapter.getSelectedIds().size)
        wkVBinding.emptyHintView.setText(StringRes.label_cancel_select)
    }

    private fun openEdit(label: KLabel) {
        val intent = Intent(this, LabelEditActivity::class.java)
        // "label_id" is the key LabelEditActivity reads to switch from creating a label to editing
        // one.
        intent.putExtra("label_id", label.id)
        editLauncher.launch(intent)
    }

    private fun confirmDelete(ids: List<String>) {
        // The delete queue starts only after the user confirms the dialog.
        showDialog(getString(StringRes.label_delete_tip)) { _, _ -> deleteNext(ArrayDeque(ids), false) }
    }

    /** Deletes one label at a time; the list is reloaded once all requests have answered. */
    private fun deleteNext(ids: ArrayDeque<String>, failed: Boolean) {
        // An empty queue ends the chain. The popup closes, one toast is shown if any request
        // failed, RESULT_OK is reported even after failures, selection mode ends and the list
        // reloads.
        val id = ids.removeFirstOrNull() ?: run {
            loadingPopup.dismiss()
            if (failed) showToast(getString(StringRes.label_delete_failed))
            setResult(RESULT_OK)
            setSelectMode(false)
            loadLabels()
            return
        }
        loadingPopup.show()
        LabelModel().deleteLabel(id, object : LabelModel.StatusCallback {
            override fun onComplete(code: Int, msg: String) {
                if (isFinishing || isDestroyed) return
                // A failure is carried forward rather than stopping the chain: for ids a, b, c
                // where b answers 500, c is still deleted and a single failure toast appears at
                // the end. If the screen has closed, the chain stops and the remaining ids are not
                // sent.
                deleteNext(ids, failed || code != 200)
            }
        })
    }
}

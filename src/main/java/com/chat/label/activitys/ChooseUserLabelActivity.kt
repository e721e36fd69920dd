/*
 * Lets the user pick which labels the user given by the "uid" extra belongs to, and saves those
 * choices. Labels come from LabelModel and are fed into UserLabelPickState, which tracks what is
 * checked and works out the membership updates. Every change in the list, the search text or the
 * flags redraws the whole chip list through rebuildChips. Four busy/failed flags share one gate,
 * canEdit, which blocks edits and switches off the buttons while a fetch, submit or add is
 * pending.
 */
package com.chat.label.activitys

import android.content.Intent
import android.text.TextUtils
import android.text.TextWatcher
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.chat.base.base.WKBaseActivity
import com.chat.label.LabelDrawables
import com.chat.label.LabelMembership
import com.chat.label.LabelResIds
import com.chat.label.LayoutRes
import com.chat.label.StringRes
import com.chat.label.UserLabelPickState
import com.chat.label.entity.KLabel
import app.binding.LabelSelectBinding
import extensions.onClick
import utils.DialogHelper
import utils.DisplayUtils
import utils.ToastHelper
import tasks.LabelModel

class ChooseUserLabelActivity : WKBaseActivity<LabelSelectBinding>() {

    /**
     * Stays true from confirmSelection until submitLabels has used up its queue.
     */
    private var submitting = false
    /**
     * Set while a fetch is pending, so fetchLabels ignores a second call until the callback clears
     * it.
     */
    private var refreshing = false
    /**
     * Set when the last fetch returned non-200; it blocks editing and turns the hint into a retry
     * button.
     */
    private var loadFailed = false
    private var saving = false
    private val pickState = UserLabelPickState()
    /**
     * Used as the user that pickState reads membership for, and as the only member of a newly
     * added label.
     */
    private var targetUid = ""

    override fun getViewBinding() = LabelSelectBinding.inflate(layoutInflater)

    override fun getRightTvText(textView: TextView?) = getString(StringRes.label_manage)

    override fun setTitle(titleTv: TextView) {
        titleTv.setText(StringRes.choose_label_title)
    }

    override fun rightLayoutClick() {
        if (!canEdit())return
        super.rightLayoutClick()
        // Whatever result LabelActivity returns, the launcher refetches in refresh mode, since
        // labels may have been renamed or deleted there.
        labelLauncher.launch(Intent(this, LabelActivity::class.java))
    }

    private val labelLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { fetchLabels(true) }

    override fun initPresenter() {
        targetUid = intent.getStringExtra("uid").orEmpty()
        if (TextUtils.isEmpty(targetUid)) finish()
    }

    override fun initView() {
        // Draws the chips from pickState's current contents, including the add chip, before the
        // first fetch returns.
        rebuildChips()
        fetchLabels()
    }

    override fun initListener() {
        wkVBinding.inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) = Unit
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) = Unit

            override fun afterTextChanged(editable: Editable?) {
                // Each edit redraws the full chip list filtered by the new keyword.
                rebuildChips()
            }
        })
        wkVBinding.resetTv.onClick {
            if (!canEdit()) return@onClick
            pickState.revert(); rebuildChips()
        }
        wkVBinding.confirmTv.onClick { confirmSelection() }
    }

    /**
     * The first load calls pickState.load; later calls (back from LabelActivity, after adding a
     * label, retry) pass refresh=true and call pickState.refresh instead.
     */
    private fun fetchLabels(refresh: Boolean = false) {
        if (isFinishing || isDestroyed || refreshing || submitting) return
        // canEdit is now false, so this disables reset and confirm for the length of the request.
        refreshing = true; loadFailed = false; updateButtonStates()
        loadingPopup.show()
        LabelModel().getLabels(object : LabelModel.Callback {
            override fun onLabelsLoaded(i: Int, msg: String, result: List<KLabel>) {
                // The callback can arrive after the screen has closed.
                if (isFinishing || isDestroyed) return
                refreshing = false; loadingPopup.dismiss()
                // On failure pickState keeps its old data, and the hint offers a retry; a blank
                // server message falls back to the local text.
                if (i != 200) { loadFailed = true; rebuildChips(); showToast(msg.ifBlank { getString(StringRes.load_labels_failed) }); return }
                if (refresh) pickState.refresh(result, targetUid) else pickState.load(result, targetUid)
                rebuildChips()
            }
        })
    }

    private fun updateButtonStates() {
        // Confirm is enabled only when there are changes and nothing is pending, while reset
        // depends only on canEdit.
        val hasChanges = pickState.hasChanges && canEdit()
        wkVBinding.confirmTv.setBackgroundResource(if (hasChanges) LabelDrawables.confirm_enabled_bg else LabelDrawables.confirm_disabled_bg)
        wkVBinding.confirmTv.isEnabled = hasChanges
        wkVBinding.resetTv.isEnabled = canEdit()
    }

    private fun rebuildChips() {
        val flowLayout = wkVBinding.flowLayout
        // All chips are inflated again on each call rather than updated in place.
        flowLayout.removeAllViews()
        val currentKeyword = wkVBinding.inputView.text?.toString()
        val visibleLabels = pickState.filterLabels(currentKeyword)
        visibleLabels.forEach { flowLayout.addView(createLabelChip(it)) }
        // The add chip shows only when there is no search keyword.
        if (currentKeyword.isNullOrBlank()) flowLayout.addView(createAddChip())
        // For example, keyword "x" with no match and loadFailed false shows the "no matching
        // labels" hint.
        val shouldShowEmpty = visibleLabels.isEmpty() && !currentKeyword.isNullOrBlank()

        wkVBinding.hintView.visibility = if (shouldShowEmpty || loadFailed) View.VISIBLE else View.GONE

        // When the load failed, the retry text takes priority over the empty-match text.
        wkVBinding.hintView.setText(if (loadFailed) StringRes.load_failed_retry else StringRes.no_matching_labels)

        // The listener is set on every rebuild but only retries after a failed load.
        wkVBinding.hintView.setOnClickListener { if (loadFailed) fetchLabels(true) }
        updateButtonStates()
    }

    private fun createLabelChip(label: KLabel): TextView {
        val chip = layoutInflater.inflate(LayoutRes.item_label_chip, wkVBinding.flowLayout, false) as TextView
        chip.text = label.name
        val selected = pickState.isChecked(label.id)
        chip.setBackgroundResource(if (selected) LabelDrawables.chip_selected_bg else LabelDrawables.chip_normal_bg)
        chip.setTextColor(ContextCompat.getColor(this, if (selected) LabelResIds.chip_selected_text else LabelResIds.chip_normal_text))
        chip.layoutParams = createChipParams()
        chip.onClick { toggleLabel(label) }
        return chip
    }

    private fun createAddChip(): View = layoutInflater.inflate(LayoutRes.item_add_label_chip, wkVBinding.flowLayout, false).also {
        it.layoutParams = createChipParams(); it.onClick { showAddLabelDialog() }
    }

    /**
     * Editing is allowed only when none of the four operation flags is set.
     */
    private fun canEdit() = !refreshing && !loadFailed && !submitting && !saving

    /**
     * -2 is WRAP_CONTENT for both width and height.
     */
    private fun createChipParams() = ViewGroup.MarginLayoutParams(-2, -2).apply {
        rightMargin = DisplayUtils.dp2px(8f)
        topMargin = DisplayUtils.dp2px(10f)
    }

    private fun confirmSelection() {
        if (!canEdit()) return
        val updates = pickState.getUpdates()
        // With no changes it closes without setting a result.
        if (updates.isEmpty()) return finish()
        submitting = true
        updateButtonStates()
        loadingPopup.show()
        // The updates are copied into a deque so submitLabels can take them off one by one.
        submitLabels(ArrayDeque(updates), false)
    }

    // Sends the queued updates one after another; the flag records whether any request failed.
    private fun submitLabels(result: ArrayDeque<LabelMembership.Update>, fromCallback: Boolean) {
        // The next request is sent only from the previous one's callback, so requests never
        // overlap. For example, with three updates where the second returns 500, the third is
        // still sent and the failure toast follows. Both outcomes set result -1 (RESULT_OK) and
        // finish.
        val update = result.removeFirstOrNull()
            ?: run {
                submitting = false
                loadingPopup.dismiss()
                if (fromCallback) showToast(getString(StringRes.labels_save_failed))
                else ToastHelper.getInstance().show(getString(StringRes.labels_saved))
                setResult(-1); finish(); return
            }
        LabelModel().updateLabelMembers(update.id, update.name, update.memberUids, object : LabelModel.StatusCallback {
            override fun onComplete(i: Int, msg: String) =
                submitLabels(result, fromCallback || i != 200)
        })
    }

    private fun toggleLabel(label: KLabel) {
        if (!canEdit()) return
        // toggle may refuse to uncheck a label whose last member this is; then only a toast shows
        // and nothing is redrawn.
        when (pickState.toggle(label.id)) {
            UserLabelPickState.Toggle.BLOCKED_LAST_MEMBER -> showToast(getString(StringRes.label_keep_one_member))
            else -> rebuildChips()
        }
    }

    private fun showAddLabelDialog() {
        if (!canEdit()) return
        DialogHelper.getInstance().showInputDialog(
            this,
            getString(StringRes.new_label_title),
            "",
            "",
            getString(StringRes.label_name_hint),
            20,
        ) { content ->
            if (!canEdit() || isFinishing || isDestroyed) return@showInputDialog
            // Input that is only whitespace trims to empty and is rejected.
            val value = content?.trim().orEmpty()
            if (value.isEmpty()) return@showInputDialog showToast(getString(StringRes.label_name_empty))
            // saving blocks all other edits until AddLabelCallback runs.
            saving = true
            updateButtonStates()
            loadingPopup.show()
            // The new label is created with targetUid as its sole member.
            LabelModel().addLabel(value, listOf(targetUid), AddLabelCallback(this))
        }
    }

    /**
     * A nested class rather than an inner one, so it holds the activity only through this explicit
     * field.
     */
    private class AddLabelCallback(
        private val activity: ChooseUserLabelActivity,
    ) : LabelModel.StatusCallback {
        override fun onComplete(i: Int, msg: String) {
            if (activity.isFinishing || activity.isDestroyed) return
            activity.saving = false
            activity.loadingPopup.dismiss()
            // On failure it shows the server message and turns the buttons back on. On success the
            // refetch redraws the chips, which also updates the buttons.
            if (i != 200) { activity.showToast(msg); activity.updateButtonStates(); return }
            activity.fetchLabels(true)
        }
    }
}

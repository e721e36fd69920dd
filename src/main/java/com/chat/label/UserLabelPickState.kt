/*
 * Holds the multi-select state of which labels one uid should belong to. load snapshots the labels
 * and the initially checked ids. toggle and revert edit the checked set, and getUpdates turns the
 * difference into LabelMembership updates. refresh reloads the labels while keeping the user's
 * pending edits.
 */
package com.chat.label

import com.chat.label.entity.KLabel

/**
 * 用户所属标签多选状态。
 */
class UserLabelPickState {

    private val labels = ArrayList<KLabel>()
    private var initialCheckedIds: Set<String> = emptySet()
    private val checkedIds = linkedSetOf<String>()
    private var uid: String = ""

    /**
     * Compares set contents, so checking a label and then unchecking it reports no change.
     */
    val hasChanges: Boolean
        get() = checkedIds != initialCheckedIds

    fun isChecked(id: String): Boolean = id in checkedIds

    fun load(labels: List<KLabel>, uid: String) {
        this.uid = uid
        this.labels.clear()
        this.labels.addAll(labels)
        initialCheckedIds = LabelMembership.labelIdsForMember(labels, uid).toSet()
        checkedIds.clear()
        checkedIds.addAll(initialCheckedIds)
    }

    fun getUpdates(): List<LabelMembership.Update> =
        LabelMembership.diffMembership(labels, uid, checkedIds.toSet())

    fun refresh(labels: List<KLabel>, uid: String) {
        if (this.uid != uid) {
            load(labels, uid)
            return
        }
        // Pending edits are captured before load resets checkedIds to the loaded membership.
        val addedNotAtLoad = checkedIds - initialCheckedIds
        val removedAtLoad = initialCheckedIds - checkedIds
        load(labels, uid)
        val labelIds = this.labels.map { it.id }.toSet()
        // 保留仍存在的标签上的本地勾选
        checkedIds.addAll(addedNotAtLoad intersect labelIds)
        removedAtLoad.forEach { id ->
            val label = this.labels.find { it.id == id } ?: return@forEach
            val members = label.members ?: emptyList()
            // A pending uncheck is dropped when the uid is now the label's only member, matching
            // the rule in toggle.
            if (members.size <= 1 && members.any { it.uid == uid }) {
                return@forEach
            }
            checkedIds.remove(id)
        }
    }

    fun revert() {
        checkedIds.clear()
        checkedIds.addAll(initialCheckedIds)
    }

    fun toggle(id: String): Toggle {
        // Ids that are not among the loaded labels leave the state untouched.
        val label = labels.find { it.id == id } ?: return Toggle.UNKNOWN_LABEL
        if (id in checkedIds) {
            val members = label.members ?: emptyList()
            // A label whose sole member is this uid cannot be unchecked; e.g. members [uid]
            // returns BLOCKED_LAST_MEMBER and the label stays checked.
            if (members.size <= 1 && members.any { it.uid == uid }) {
                return Toggle.BLOCKED_LAST_MEMBER
            }
            checkedIds.remove(id)
        } else {
            checkedIds.add(id)
        }
        return Toggle.APPLIED
    }

    /**
     * @param name 搜索关键字；空为全部
     */
    fun filterLabels(name: String?): List<KLabel> = LabelNameFilter.filterLabels(labels, name)

    enum class Toggle {
        APPLIED,
        BLOCKED_LAST_MEMBER,
        UNKNOWN_LABEL,
    }
}

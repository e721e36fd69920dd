/*
 * Finds which labels contain a user and which labels need new member lists to match a set of
 * checked label ids. diffMembership emits an Update only for labels where the uid's membership
 * changes.
 */
package com.chat.label

import com.chat.label.entity.KLabel

/**
 * 用户所属标签差异计算。
 */
object LabelMembership {

    data class Update(
        val id: String,
        val name: String,
        val memberUids: List<String>,
    )

    @JvmStatic
    fun labelIdsForMember(labels: List<KLabel>, uid: String): List<String> =
        labels.filter { label ->
            label.members?.any { it.uid == uid } == true
        }.map { it.id }

    @JvmStatic
    fun diffMembership(
        labels: List<KLabel>,
        uid: String,
        checkedIds: Set<String>,
    ): List<Update> {
        val result = mutableListOf<Update>()
        labels.forEach { label ->
            val originUids = label.members?.map { it.uid }?.toMutableList()
                ?: mutableListOf()
            val wasInLabel = uid in originUids
            val shouldBeInLabel = label.id in checkedIds
            // Example: members [a, b], uid c, label checked gives an Update with [a, b, c]; labels
            // whose state already matches produce nothing.
            if (wasInLabel != shouldBeInLabel) {
                if (shouldBeInLabel) originUids.add(uid) else originUids.remove(uid)
                result.add(Update(label.id, label.name, originUids))
            }
        }
        return result
    }
}

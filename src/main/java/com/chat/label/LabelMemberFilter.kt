/*
 * Filters label members by a trimmed, case-insensitive keyword found anywhere in the name or
 * remark.
 */
package com.chat.label

import com.chat.label.entity.KLabelMember

/**
 * 标签成员在本地按昵称、备注过滤。
 */
object LabelMemberFilter {

    @JvmStatic
    fun filterMembers(source: List<KLabelMember>, keyword: String?): List<KLabelMember> {
        val query = keyword?.trim()?.lowercase().orEmpty()
        // A null or blank keyword returns the source list itself, unfiltered.
        if (query.isEmpty()) return source
        return source.filter { member ->
            member.name.lowercase().contains(query) ||
                member.remark.lowercase().contains(query)
        }
    }
}

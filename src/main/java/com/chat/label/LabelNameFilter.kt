/*
 * Filters labels by a case-insensitive substring of their name, returning the source list when the
 * keyword is null or blank.
 */
package com.chat.label

import com.chat.label.entity.KLabel

/**
 * 标签在本地按标签名过滤（成员为空也展示）。
 */
object LabelNameFilter {

    @JvmStatic
    fun filterLabels(source: List<KLabel>, keyword: String?): List<KLabel> {
        val query = keyword?.trim()?.lowercase().orEmpty()
        if (query.isEmpty()) return source
        return source.filter { label ->
            label.name.lowercase().contains(query)
        }
    }
}

package com.chat.uikit.search.remote

/**
 * One recent search: the keyword, and for a picked contact or group its type, id and title.
 */
data class RecentSearchEntry(
    val keyword: String,
    val type: String = "unknown",
    val targetId: String = "",
    val title: String = "",
    val timestamp: Long,
)

package com.chat.uikit.chat.search

/**
 * Content types searched by each tab of the chat history search.
 */
object SearchContentTypes {
    /** 0 messages (text, files by name), 1 media (images, videos), 2 files. */
    fun contentTypes(tab: Int): List<Int> = when (tab) {
        1 -> listOf(2, 5)
        2 -> listOf(8)
        else -> listOf(1, 8)
    }
}

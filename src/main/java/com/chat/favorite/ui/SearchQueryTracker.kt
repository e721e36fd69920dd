/*
 * Reports whether a keyword-and-tab pair differs from the previous call's pair; the first call
 * always counts as changed.
 */
package com.chat.favorite.ui

import com.chat.favorite.entity.FavoriteTab

class SearchQueryTracker {
    private var lastQuery: Pair<String, FavoriteTab?>? = null

    fun updateQuery(keyword: String, tab: FavoriteTab?): Boolean {
        val current = keyword to tab
        val changed = lastQuery != current
        lastQuery = current
        return changed
    }
}

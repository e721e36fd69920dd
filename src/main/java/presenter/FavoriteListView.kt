/*
 * Callbacks a favorites list screen implements to receive a page, an error, or the end of loading.
 */
package presenter

import com.chat.favorite.entity.FavoriteEntity

interface FavoriteListView {
    fun showError(msg: String?)

    fun onDataLoaded(isRefresh: Boolean, list: List<FavoriteEntity>, nextCursor: String, hasMore: Boolean)

    fun hideLoading()
}

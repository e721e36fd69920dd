package presenter

import com.chat.favorite.entity.FavoriteTab
import service.FavoriteRequests

/**
 * Loads one page of favorites by cursor; an empty cursor is the first page (a refresh).
 */
class FavoritePresenter(private val view: FavoriteListView) {

    companion object {
        const val PAGE_SIZE = 20
    }

    fun loadFavorites(keyword: String, tab: FavoriteTab?, cursor: String) {
        FavoriteRequests().list(
            keyword,
            FavoriteTab.kindsParam(tab),
            FavoriteTab.recentParam(tab),
            PAGE_SIZE,
            cursor
        ) { code, msg, result ->
            view.hideLoading()
            if (code != 200 || result == null) {
                view.showError(msg)
            } else {
                view.onDataLoaded(cursor.isEmpty(), result.items, result.next_cursor, result.has_more)
            }
        }
    }
}

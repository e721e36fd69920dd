/*
 * Holds one page of favorites plus the cursor for fetching the next page.
 */
package com.chat.favorite.entity

class FavoriteListV2Response {
    var has_more: Boolean = false
    var next_cursor: String = ""
    var items: List<FavoriteEntity> = emptyList()
}

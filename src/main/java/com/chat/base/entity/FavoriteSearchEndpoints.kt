/*
 * Groups three compile-time string constants that callers can share as keys for search, list and
 * item actions.
 */
package com.chat.base.entity

object FavoriteSearchEndpoints {
    const val SEARCH = "com.chat.favorite.search.v2"
    const val OPEN_LIST = "com.chat.favorite.search.open_list"
    const val OPEN_ITEM = "com.chat.favorite.search.open_item"
}

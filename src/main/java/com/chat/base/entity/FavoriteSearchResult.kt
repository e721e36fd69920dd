/*
 * Holds one page of items, with a cursor string and a flag named for whether more items follow.
 */
package com.chat.base.entity

data class FavoriteSearchResult(
    val items: List<FavoriteSearchItem>,
    val nextCursor: String,
    val hasMore: Boolean
)

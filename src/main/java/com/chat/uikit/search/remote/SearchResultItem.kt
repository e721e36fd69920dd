/*
 * One row of mixed search results: itemType returns type so a multi-type adapter picks the row
 * layout, and the nullable channel, message and favorite fields let one class carry any row kind.
 */
package com.chat.uikit.search.remote

import com.chat.base.entity.FavoriteSearchItem
import com.chat.base.entity.GlobalChannel
import com.chat.base.entity.GlobalMessage
import com.chad.library.adapter.base.entity.MultiItemEntity as MultiTypeEntity

class SearchResultItem(
    val type: Int,
    val channel: GlobalChannel?,
    val message: GlobalMessage?,
    val text: String,
    val count: Int = 0,
    val favoriteItem: FavoriteSearchItem? = null,
) : MultiTypeEntity {
    override val itemType: Int
        get() = type

    companion object
}

/*
 * Maps each favorites tab to the query parameters it sends: RECENT asks for recent items with no
 * kind filter, and every other tab filters by one kind's wire value.
 */
package com.chat.favorite.entity

enum class FavoriteTab(val recent: Boolean, val kind: FavoriteKind?) {
    RECENT(recent = true, kind = null),
    IMAGE(recent = false, kind = FavoriteKind.IMAGE),
    VIDEO(recent = false, kind = FavoriteKind.VIDEO),
    FILE(recent = false, kind = FavoriteKind.FILE),
    LINK(recent = false, kind = FavoriteKind.LINK),
    VOICE(recent = false, kind = FavoriteKind.VOICE),
    HISTORY(recent = false, kind = FavoriteKind.HISTORY);

    companion object {
        @JvmStatic
        fun kindsParam(tab: FavoriteTab?): String? = tab?.kind?.wireValue

        @JvmStatic
        fun recentParam(tab: FavoriteTab?): Boolean? = when {
            tab?.recent == true -> true
            else -> null
        }
    }
}

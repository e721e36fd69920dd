package com.chat.favorite.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A saved message as the favorites API returns it. A new, empty entity stands for the empty row
 * (itemType 0); otherwise the row type follows the resolved kind: 2 image, 3 video, 1 the rest.
 */
class FavoriteEntity : MultiItemEntity {
    var no: String? = null
    var unique_key: String? = null
    var type: Int = 0
    var kind: String? = null
    var author_uid: String? = null
    var author_name: String? = null
    var author_avatar: String? = null
    var created_at: String? = null
    var payload: Map<String, Any?>? = null
    var payload_version: Int = 0

    override val itemType: Int
        get() {
            if (no.isNullOrEmpty() && unique_key.isNullOrEmpty()) return 0
            return when (resolvedKind()) {
                FavoriteKind.IMAGE -> 2
                FavoriteKind.VIDEO -> 3
                else -> 1
            }
        }

    fun resolvedKind(): FavoriteKind = FavoriteKind.resolve(kind, type, payload)

    fun content(): String = text("content").orEmpty()

    /** The picture a row shows: the image itself, or a video's cover. */
    fun displayMediaUrl(): String =
        if (resolvedKind() == FavoriteKind.VIDEO) text("cover") ?: content() else content().ifBlank { text("url").orEmpty() }

    fun videoPlayUrl(): String = text("url") ?: content()

    /** Items saved before payload versions existed count as version 1. */
    fun effectivePayloadVersion(): Int = if (payload_version > 0) payload_version else 1

    private fun text(key: String): String? = (payload?.get(key) as? String)?.takeIf { it.isNotBlank() }
}

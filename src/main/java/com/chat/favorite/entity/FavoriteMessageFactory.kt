/*
 * Turns a saved favorite's loose key/value payload into a message content object that can be sent
 * again. content picks a branch by the item's resolved kind. Images and text or links are built
 * straight from the item's content string. Videos and files first go through videoPayload or
 * filePayload, which read fallback keys and coerce numbers, then through a JSON object handed to
 * the WKIM message manager's content-model lookup. A missing required field gives null rather than
 * a partial message.
 */
package com.chat.favorite.entity

import com.beldalin.wukongim.WKIM
import com.beldalin.wukongim.msgmodel.WKImageContent
import com.beldalin.wukongim.msgmodel.WKMessageContent
import com.beldalin.wukongim.msgmodel.WKTextContent
import org.json.JSONObject

object FavoriteMessageFactory {

    data class FilePayload(val url: String, val name: String, val size: Long)

    data class VideoPayload(
        val url: String,
        val cover: String,
        val width: Int,
        val height: Int,
        val second: Int,
        val size: Long,
    )

    @JvmStatic
    fun filePayload(item: FavoriteEntity): FilePayload? {
        val payload = item.payload ?: return null
        /**
         * The first non-blank trimmed value wins, "content" before "url"; without one there is no
         * payload, while a missing name only becomes an empty string.
         */
        val url = firstText(payload, "content", "url") ?: return null
        val name = firstText(payload, "name", "file_name", "title").orEmpty()
        /**
         * "size" is preferred over "file_size"; for example the string " 2048 " gives 2048, and a
         * non-numeric or negative value gives 0.
         */
        val size = parseSize(payload["size"] ?: payload["file_size"])
        return FilePayload(url, name, size)
    }

    @JvmStatic
    fun videoPayload(item: FavoriteEntity): VideoPayload? {
        val payload = item.payload ?: return null
        // Unlike filePayload, "url" is checked before "content", and a cover is also required.
        val url = firstText(payload, "url", "content") ?: return null
        val cover = firstText(payload, "cover") ?: return null
        val width = parseInt(payload["width"])
        val height = parseInt(payload["height"])
        val second = parseInt(payload["second"] ?: payload["duration"])
        val size = parseSize(payload["size"] ?: payload["file_size"])
        return VideoPayload(url, cover, width, height, second, size)
    }

    @JvmStatic
    fun content(item: FavoriteEntity): WKMessageContent? {
        return when (item.resolvedKind()) {
            FavoriteKind.IMAGE -> {
                val imageUrl = item.content().takeIf { it.isNotBlank() } ?: return null
                WKImageContent().apply {
                    this.url = imageUrl
                    // Width and height are read only when stored as a Number, so a numeric string
                    // here gives 0, unlike the video path.
                    this.width = (item.payload?.get("width") as? Number)?.toInt() ?: 0
                    this.height = (item.payload?.get("height") as? Number)?.toInt() ?: 0
                }
            }
            FavoriteKind.VIDEO -> {
                val payload = videoPayload(item) ?: return null
                buildVideoContent(payload)
            }
            FavoriteKind.FILE -> {
                val payload = filePayload(item) ?: return null
                buildFileContent(payload)
            }
            FavoriteKind.TEXT, FavoriteKind.LINK -> {
                // TEXT and LINK both become plain text messages; other kinds, such as VOICE and
                // HISTORY, fall through to null.
                item.content().takeIf { it.isNotBlank() }?.let { WKTextContent(it) }
            }
            else -> null
        }
    }

    private fun buildFileContent(file: FilePayload): WKMessageContent? {
        // 8 is the file message content type
        val json = JSONObject().apply {
            put("type", 8)
            put("url", file.url)
            put("name", file.name)
            put("size", file.size)
        }
        val content = WKIM.getInstance().msgManager.getMsgContentModel(json) ?: return null
        // A model returned for any other type is rejected, so callers get null instead of a
        // mismatched message.
        return if (content.type == 8) content else null
    }

    private fun buildVideoContent(video: VideoPayload): WKMessageContent? {
        // 5 is the video message content type
        val json = JSONObject().apply {
            put("type", 5)
            put("url", video.url)
            put("cover", video.cover)
            put("width", video.width)
            put("height", video.height)
            put("second", video.second)
            put("size", video.size)
        }
        val content = WKIM.getInstance().msgManager.getMsgContentModel(json) ?: return null
        return if (content.type == 5) content else null
    }

    private fun firstText(payload: Map<String, Any?>, vararg keys: String): String? {
        for (key in keys) {
            // Values are stringified and trimmed, so the number 42 yields "42" and a blank string
            // is skipped.
            payload[key]?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        return null
    }

    /**
     * Results are clamped at 0, so "-5" gives 0, and a Double such as 3.9 is truncated to 3.
     */
    private fun parseInt(value: Any?): Int = when (value) {
        is Number -> value.toInt()
        is String -> value.trim().toIntOrNull() ?: 0
        else -> 0
    }.coerceAtLeast(0)

    private fun parseSize(value: Any?): Long = when (value) {
        is Number -> value.toLong()
        is String -> value.trim().toLongOrNull() ?: 0L
        else -> 0L
    }.coerceAtLeast(0L)
}

/*
 * Converts favorite entities into search items and back. The search item gets string-keyed payload
 * entries. Its title is the first non-blank payload field, or else a fixed label for the kind. Its
 * summary joins a readable size with the author name. toEntity copies the stored fields back and
 * drops the derived title and summary.
 */
package app.favorite.mapper

import com.chat.base.entity.FavoriteSearchItem
import com.chat.favorite.entity.FavoriteEntity
import com.chat.favorite.entity.FavoriteKind
import java.util.Locale

object FavoriteSearchMapper {

    /**
     * Divides by 1024 until the value is under 1024 or the unit reaches TB. For example, 1536000
     * gives 1500 KB and then 1.46 MB, which prints as "1.5 MB". Values of 10 or more print without
     * a decimal.
     */
    private fun formatSize(bytes: Long): String {
        if (bytes < 1024L) return "$bytes B"
        val kb = 1024.0
        val sizes = arrayOf("KB", "MB", "GB", "TB")
        var size = bytes / kb
        var unitIndex = 0
        while (size >= kb && unitIndex < sizes.lastIndex) {
            size /= kb; unitIndex++
        }
        return String.format(
            Locale.US,
            if (size >= 10) "%.0f %s" else "%.1f %s",
            size, sizes[unitIndex]
        )
    }

    /**
     * Negative values, unparsable strings and other types give null, so no size appears;
     * fractional numbers are truncated by toLong.
     */
    private fun parseSize(raw: Any?): Long? {
        return when (raw) {
            is Number -> {
                val v = raw.toLong()
                if (v < 0) null else v
            }

            is String -> {
                val v = raw.trim().toLongOrNull() ?: return null
                if (v < 0) null else v
            }

            else -> null
        }
    }

    private fun buildSubtitle(payload: Map<String, Any?>, authorName: String): String {
        val parts = mutableListOf<String>()

        // "file_size" is read only when "size" is absent or null.
        val sizeRaw = payload["size"] ?: payload["file_size"]
        val size = parseSize(sizeRaw)
        if (size != null) parts += formatSize(size)

        val name = authorName.trim().ifEmpty { null }
        if (name != null) parts += "来自 $name"

        // The result is empty when there is neither a size nor an author name.
        return parts.joinToString(" · ")
    }

    private fun resolveTitle(kind: FavoriteKind, payload: Map<String, Any?>): String {
        val candidates = when (kind) {
            // File items try file-name keys before a generic title.
            FavoriteKind.FILE -> listOf("name", "file_name", "title", "content")
            else -> listOf("title", "name", "content")
        }
        for (k in candidates) {
            // Null or whitespace-only values become empty and fall through to the next key.
            val v = payload[k]?.toString()?.trim().orEmpty()
            if (v.isNotEmpty()) return v
        }
        // Exhaustive over FavoriteKind, so adding a kind forces a new label here.
        return when (kind) {
            FavoriteKind.IMAGE -> "图片"
            FavoriteKind.VIDEO -> "视频"
            FavoriteKind.FILE -> "文件"
            FavoriteKind.VOICE -> "语音"
            FavoriteKind.LINK -> "链接"
            FavoriteKind.HISTORY -> "聊天记录"
            FavoriteKind.TEXT -> "文本"
            FavoriteKind.OTHER -> "收藏内容"
        }
    }

    fun toSearchItem(entity: FavoriteEntity): FavoriteSearchItem {
        val payload = entity.payload ?: emptyMap<Any?, Any?>()
        // Keys whose toString values collide keep the later entry.
        val normalized = payload.entries.associate { (k, v) -> k.toString() to v }
        val kind = entity.resolvedKind()
        return FavoriteSearchItem(
            no = entity.no ?: "",
            uniqueKey = entity.unique_key ?: "",
            type = entity.type,
            kind = kind.wireValue,
            title = resolveTitle(kind, normalized),
            summary = buildSubtitle(normalized, entity.author_name ?: ""),
            authorUid = entity.author_uid ?: "",
            authorName = entity.author_name ?: "",
            createdAt = entity.created_at ?: "",
            payloadVersion = entity.effectivePayloadVersion(),
            payload = normalized,
        )
    }

    /**
     * Title and summary are not written back; they are rebuilt from the payload by toSearchItem.
     */
    fun toEntity(item: FavoriteSearchItem): FavoriteEntity {
        return FavoriteEntity().apply {
            no = item.no
            unique_key = item.uniqueKey
            type = item.type
            kind = item.kind
            author_uid = item.authorUid
            author_name = item.authorName
            created_at = item.createdAt
            payload_version = item.payloadVersion
            payload = item.payload
        }
    }
}

/*
 * Keeps recent searches as a JSON array string of at most eight entries under a per-user key.
 * Every read, write and insert passes entries through normalize, which trims text, drops blank
 * keywords and reduces types to contact, group or unknown; upsert puts a new search first and
 * drops matching older entries.
 */
package com.chat.uikit.search.remote

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

internal object RecentSearchHistory {
    fun decodeEntries(rawValue: String?): List<RecentSearchEntry> {
        // Blank input or any parse failure yields an empty list; non-object items and blank
        // keywords are skipped.
        if (rawValue.isNullOrBlank()) return emptyList()
        return runCatching {
            val jsonArray = JSON.parseArray(rawValue) ?: JSONArray()
            buildList<RecentSearchEntry> {
                for (index in 0 until jsonArray.size) {
                    val item = jsonArray.getJSONObject(index) ?: continue
                    val entry = parseEntry(item)
                    if (entry != null) {
                        add(entry)
                    }
                    // Only kept entries count toward the eight.
                    if (size == 8) break
                }
            }
        }.getOrDefault(emptyList())
    }

    fun encodeEntries(entries: List<RecentSearchEntry>): String {
        val jsonArray = JSONArray()
        // The cap applies before normalize, so invalid entries can leave fewer than eight saved.
        entries
            .take(8)
            .mapNotNull(::normalize)
            .forEach { entry ->
                jsonArray.add(
                    JSONObject().apply {
                        put("keyword", entry.keyword)
                        put("type", entry.type)
                        put("target_id", entry.targetId)
                        put("title", entry.title)
                        put("timestamp", entry.timestamp)
                    },
                )
            }
        return jsonArray.toJSONString()
    }

    /**
     * Later keywords get timestamps one lower each, e.g. base 1000 gives 1000, 999, 998, so the
     * legacy order survives sorting by time.
     */
    fun fromLegacy(rawValue: String?, timestamp: Long): List<RecentSearchEntry> {
        if (rawValue.isNullOrBlank()) return emptyList()
        // Legacy history kept plain keywords joined by the unit separator character
        return rawValue
            .split('\u001f')
            .asSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(8)
            .mapIndexed { index, keyword ->
                RecentSearchEntry(
                    keyword = keyword,
                    timestamp = (timestamp - index).coerceAtLeast(0L),
                )
            }
            .toList()
    }

    fun upsert(entries: List<RecentSearchEntry>, newEntry: RecentSearchEntry): List<RecentSearchEntry> {
        // An invalid new entry returns the old list capped at eight; otherwise it leads, followed
        // by up to seven older non-duplicates.
        val normalized = normalize(newEntry) ?: return entries.take(8)
        return buildList {
            add(normalized)
            entries
                .asSequence()
                .mapNotNull(::normalize)
                .filterNot { isDuplicate(it, normalized) }
                .take(7)
                .forEach { add(it) }
        }
    }

    /**
     * A blank uid maps to the shared anonymous key.
     */
    fun storageKey(uid: String): String = "entries_v2_${uid.trim().ifBlank { "anonymous" }}"

    /**
     * Missing fields become empty strings, a missing timestamp becomes 0 via getLongValue, and a
     * blank type becomes unknown.
     */
    private fun parseEntry(item: JSONObject): RecentSearchEntry? {
        return normalize(
            RecentSearchEntry(
                keyword = item.getString("keyword").orEmpty(),
                type = item.getString("type").orEmpty().ifBlank { "unknown" },
                targetId = item.getString("target_id").orEmpty(),
                title = item.getString("title").orEmpty(),
                timestamp = item.getLongValue("timestamp"),
            ),
        )
    }

    private fun normalize(entry: RecentSearchEntry): RecentSearchEntry? {
        val keyword = entry.keyword.trim()
        if (keyword.isEmpty()) return null
        val type = when (entry.type) {
            "contact" -> "contact"
            "group" -> "group"
            else -> "unknown"
        }
        return entry.copy(
            keyword = keyword,
            type = type,
            targetId = entry.targetId.trim(),
            title = entry.title.trim(),
        )
    }

    /**
     * Same-type contact or group entries with ids on both sides match by id; otherwise keywords
     * match ignoring case, so contacts Ann and ann with ids a and b stay separate.
     */
    private fun isDuplicate(existing: RecentSearchEntry, candidate: RecentSearchEntry): Boolean {
        if (existing.type == candidate.type && existing.type in setOf("contact", "group")) {
            if (existing.targetId.isNotEmpty() && candidate.targetId.isNotEmpty()) {
                return existing.targetId == candidate.targetId
            }
        }
        return existing.keyword.equals(candidate.keyword, ignoreCase = true)
    }
}

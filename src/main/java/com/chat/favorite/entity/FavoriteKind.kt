package com.chat.favorite.entity

import java.net.URI

/**
 * Client-side classification of a saved-messages item.
 *
 * [resolve] prefers an explicit `kind` from the server. The rules below are
 * only a fallback for an item that lacks `kind`:
 *
 * - A text item counts as a link only when its whole normalized string is
 *   an absolute `http`/`https` URL with a host, or a bare domain such as
 *   `example.com`. A sentence that merely contains a URL stays text.
 * - The rule is purely syntactic, so `ftp://...`, `mailto:...`,
 *   `javascript:...`, `data:...` and anything unparseable fall back to text.
 */
enum class FavoriteKind(val wireValue: String) {
    TEXT("text"),
    LINK("link"),
    IMAGE("image"),
    VIDEO("video"),
    FILE("file"),
    VOICE("voice"),
    HISTORY("history"),
    OTHER("other");

    companion object {
        /**
         * The whole string, trimmed, is a single absolute http/https URL
         * with a host, or a bare domain.
         */
        @JvmStatic
        fun isWholeUrl(rawValue: String?): Boolean {
            // A null input becomes an empty string and is rejected below.
            val value = rawValue?.trim()?.orEmpty().orEmpty()
            // Any inner whitespace rejects the value, so a sentence that contains a URL stays
            // text.
            if (value.isEmpty() || value.any(Char::isWhitespace)) {
                return false
            }
            // Checked before URI parsing because "example.com" parses with no scheme or host.
            if (bareDomainPattern.matches(value)) {
                return true
            }
            // The URI constructor throws on malformed input, which counts as not a URL.
            val uri = runCatching { URI(value) }.getOrNull() ?: return false
            return (uri.scheme.equals("http", ignoreCase = true) ||
                uri.scheme.equals("https", ignoreCase = true)) &&
                !uri.host.isNullOrBlank()
        }

        /**
         * Prefers the server's explicit `kind`; otherwise maps the legacy
         * integer type.
         */
        @JvmStatic
        fun resolve(
            serverKind: String?,
            legacyType: Int,
            payload: Map<*, *>?
        ): FavoriteKind {
            val explicitKind = serverKind?.trim()?.lowercase().orEmpty()
            if (explicitKind.isNotEmpty()) {
                // A non-empty but unknown kind maps to OTHER and skips the legacy fallback.
                return values().firstOrNull { it.wireValue == explicitKind } ?: OTHER
            }
            // Fallback for an item without `kind`: map the legacy integer type.
            return when (legacyType) {
                1 -> {
                    // Only type 1 inspects the payload. Missing or non-string content yields TEXT.
                    if (isWholeUrl(payload?.get("content") as? String)) LINK else TEXT
                }
                2 -> IMAGE
                4 -> VOICE
                5 -> VIDEO
                8 -> FILE
                11 -> HISTORY
                else -> OTHER
            }
        }

        /**
         * Labels are 1 to 63 characters with no leading or trailing hyphen, the TLD is 2 to 63
         * letters, and an optional port and path may follow. "example.com:8080/a" matches,
         * "localhost" does not.
         */
        private val bareDomainPattern = Regex(
            "^(?:www\\.)?(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}" +
                "(?::[0-9]{1,5})?(?:[/?#]\\S*)?$",
            RegexOption.IGNORE_CASE
        )
    }
}

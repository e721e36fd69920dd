/*
 * Immutable record of one favorite entry: string identifiers, a numeric type, a kind string,
 * display text, the author, a creation time kept as a string, and a payload map whose values may
 * be null, tagged with a version number.
 */
package com.chat.base.entity

data class FavoriteSearchItem(
    val no: String,
    val uniqueKey: String,
    val type: Int,
    val kind: String,
    val title: String,
    val summary: String,
    val authorUid: String,
    val authorName: String,
    val createdAt: String,
    val payloadVersion: Int,
    val payload: Map<String, Any?>
)

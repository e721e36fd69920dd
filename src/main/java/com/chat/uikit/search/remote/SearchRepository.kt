package com.chat.uikit.search.remote

/**
 * Tells whether a search reply is still wanted: each request takes a token, and only the token of
 * the newest request, for the keyword now shown, is current.
 */
class SearchRepository {
    class Token internal constructor(internal val generation: Long, internal val keyword: String)

    private var generation = 0L

    fun newToken(keyword: String): Token = Token(++generation, keyword)

    fun isCurrent(token: Token, keyword: String): Boolean = token.generation == generation && token.keyword == keyword

    /** Makes every token handed out so far stale. */
    fun invalidate() {
        generation++
    }
}

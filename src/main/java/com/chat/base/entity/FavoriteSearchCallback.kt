/*
 * Delivers a numeric code, a message that may be null and a result that may be null.
 */
package com.chat.base.entity

interface FavoriteSearchCallback {
    fun onResult(code: Int, message: String?, result: FavoriteSearchResult?)
}

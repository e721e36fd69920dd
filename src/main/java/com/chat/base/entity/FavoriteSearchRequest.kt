/*
 * Carries a search keyword and paging inputs (limit defaults to 3, cursor to empty) plus the
 * callback for the result.
 */
package com.chat.base.entity

data class FavoriteSearchRequest(
    val keyword: String,
    val limit: Int = 3,
    val cursor: String = "",
    val callback: FavoriteSearchCallback
)

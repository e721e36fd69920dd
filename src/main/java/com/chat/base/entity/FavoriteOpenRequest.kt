/*
 * Pairs an Android Context with one favorite item, as a single value.
 */
package com.chat.base.entity

import android.content.Context

data class FavoriteOpenRequest(
    val context: Context,
    val item: FavoriteSearchItem
)

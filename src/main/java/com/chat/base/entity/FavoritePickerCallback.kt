/*
 * Single-method interface that is handed one chosen FavoriteSearchItem per call.
 */
package com.chat.base.entity

interface FavoritePickerCallback {
    fun onPicked(item: FavoriteSearchItem)
}

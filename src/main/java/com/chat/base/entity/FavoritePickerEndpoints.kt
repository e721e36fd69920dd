/*
 * Holds one compile-time string constant that callers can share as a key.
 */
package com.chat.base.entity

object FavoritePickerEndpoints {
    const val OPEN_PICKER = "com.chat.favorite.picker.open"
}

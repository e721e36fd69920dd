/*
 * Bundles a Context, an optional lockedKind string that defaults to empty, and the callback that
 * receives picked items.
 */
package com.chat.base.entity

import android.content.Context

data class FavoritePickerRequest(
    val context: Context,
    val lockedKind: String = "",
    val callback: FavoritePickerCallback
)

package com.chat.base.ui.components

/** What a clickable span in a text stands for, and its value (a url, a phone number ...). */
class NormalClickableContent(val type: NormalClickableTypes, val content: String) {
    enum class NormalClickableTypes {
        Other
    }
}

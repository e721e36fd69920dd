/*
 * Styles a span of text with a fixed color and optional underline, and passes taps to the supplied
 * callback; the clickableContent value is only stored for callers to read back.
 */
package com.chat.base.ui.components

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickableContentSpan(
    private val underlined: Boolean,
    private val color: Int,
    val clickableContent: NormalClickableContent,
    val clickListener: ClickCallback
) : ClickableSpan() {
    override fun onClick(widget: View) {
        clickListener.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The parent sets the link color and underline first, and the lines below then override
        // both. clearShadowLayer removes any shadow the text paint already carried.
        super.updateDrawState(ds)
        ds.isUnderlineText = underlined
        ds.color = color
        ds.clearShadowLayer()
    }

    interface ClickCallback {
        fun onClick(widget: View)
    }
}

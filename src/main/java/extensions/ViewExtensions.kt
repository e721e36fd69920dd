package extensions

import android.view.View
import utils.ClickHelper

/** A click listener that ignores double taps (see ClickHelper). */
fun View.onClick(block: (View) -> Unit) {
    ClickHelper.setOnClick(this) { block(it) }
}

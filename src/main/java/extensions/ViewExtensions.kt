package extensions

import android.view.View

/**
 * Sets a click listener that hands the clicked view to [block].
 */
fun View.onClick(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

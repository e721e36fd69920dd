package richtext

import android.content.Context
import android.text.SpannableString
import android.text.util.Linkify
import android.widget.TextView

/**
 * Shows plain text with its web links made tappable.
 */
object TextRenderer {

    /**
     * @param lineSpacing extra line spacing as a fraction of the text size
     */
    @JvmStatic
    fun render(context: Context, textView: TextView, content: String, lineSpacing: Float) {
        val text = SpannableString(content)
        Linkify.addLinks(text, Linkify.WEB_URLS)
        textView.setLineSpacing(textView.textSize * lineSpacing, 1f)
        textView.text = text
    }
}

package emoji;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

/**
 * Puts an emoji into an input field.
 */
public class EmojiInputUtils {

    /** Replaces the selection (or inserts at the caret) with the emoji text. */
    public static void insert(EditText editText, String emoji, Context context) {
        Editable editable = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}

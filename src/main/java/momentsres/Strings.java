/*
 * Holds seven string resource ids from the app's R class as constants under their R names. These
 * are ids to pass to getString or setText, not the text itself, and the class cannot be
 * instantiated.
 */
package momentsres;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class Strings {
    public static final int cancel = R.string.cancel;
    public static final int deleteMessage = R.string.deleteMessage;
    public static final int deleteTitle = R.string.deleteTitle;
    public static final int optionOneText = R.string.optionOneText;
    public static final int optionTwoText = R.string.optionTwoText;
    public static final int send = R.string.send;
    public static final int sending = R.string.sending;

    private Strings() {
    }
}

package theme;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Whether the system shows the dark theme now. */
public final class DarkModeHelper {
    private DarkModeHelper() {
    }

    public static boolean isDarkMode() {
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}

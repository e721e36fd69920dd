/*
 * Holds five drawables rather than a single icon. Each constant equals the R.drawable entry whose
 * snake-case name it mirrors, such as iconVideoCall for icon_video_call.
 */
package app.resources;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class LabelMenuIcon {
    public static final int iconChooseCard = R.drawable.icon_choose_card;
    public static final int iconChooseFile = R.drawable.icon_choose_file;
    public static final int iconFavorite = R.drawable.icon_favorite;
    public static final int iconVideoCall = R.drawable.icon_video_call;
    public static final int iconVoiceCall = R.drawable.icon_voice_call;

    private LabelMenuIcon() {
    }
}

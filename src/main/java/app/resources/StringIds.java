/*
 * Re-exposes string resource ids from the generated R class under the same names, so this package
 * can refer to them through one holder class.
 */
package app.resources;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class StringIds {
    /**
     * Each constant holds the int id of the matching R.string entry, copied when this class is
     * initialized. Pass it to a resource lookup such as getString to obtain the text.
     */
    public static final int addMember = R.string.addMember;
    public static final int chooseCardLabel = R.string.chooseCardLabel;
    public static final int chooseFileLabel = R.string.chooseFileLabel;
    public static final int containMemberPrefix = R.string.containMemberPrefix;
    public static final int defaultHint = R.string.defaultHint;
    public static final int deleteMember = R.string.deleteMember;
    public static final int favoriteLabel = R.string.favoriteLabel;
    public static final int letterSectionTitle = R.string.letterSectionTitle;
    public static final int messageCountFormat = R.string.messageCountFormat;
    public static final int roleGuest = R.string.roleGuest;
    public static final int roleManager = R.string.roleManager;
    public static final int roleOwner = R.string.roleOwner;
    public static final int roleSectionTitle = R.string.roleSectionTitle;
    public static final int videoCallHint = R.string.videoCallHint;
    public static final int videoCallLabel = R.string.videoCallLabel;
    public static final int voiceCallHint = R.string.voiceCallHint;
    public static final int voiceCallLabel = R.string.voiceCallLabel;

    /**
     * The private constructor keeps the class from being instantiated, since it holds only static
     * ids.
     */
    private StringIds() {
    }
}

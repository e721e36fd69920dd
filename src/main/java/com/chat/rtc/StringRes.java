/*
 * Short names for the strings the call screens display: call type labels, durations, call results,
 * toggle labels and permission prompts. Each field copies an R.string id, so text is fetched with
 * getString(StringRes.name). Some are format strings that need arguments.
 */
package com.chat.rtc;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class StringRes {
    public static final int callResultFormat = R.string.callResultFormat;
    public static final int callTypeVideo = R.string.callTypeVideo;
    public static final int callTypeVoice = R.string.callTypeVoice;
    public static final int cancel = R.string.cancel;
    public static final int connectedVideoDuration = R.string.connectedVideoDuration;
    public static final int connectedVoiceDuration = R.string.connectedVoiceDuration;
    public static final int incomingVideoTip = R.string.incomingVideoTip;
    public static final int muteOffLabel = R.string.muteOffLabel;
    public static final int muteOnLabel = R.string.muteOnLabel;
    public static final int openSettings = R.string.openSettings;
    public static final int overlayPermissionMessage = R.string.overlayPermissionMessage;
    public static final int resultBusy = R.string.resultBusy;
    public static final int resultCancelled = R.string.resultCancelled;
    public static final int resultDeclined = R.string.resultDeclined;
    public static final int resultMissed = R.string.resultMissed;
    public static final int resultUnavailable = R.string.resultUnavailable;
    public static final int speakerOffLabel = R.string.speakerOffLabel;
    public static final int speakerOnLabel = R.string.speakerOnLabel;
    public static final int videoRequestSent = R.string.videoRequestSent;

    /**
     * confirmWithCount is formatted with the number of picked members to label the chooser's
     * confirm button.
     */
    public static final int confirmWithCount = R.string.confirmWithCount;
    /**
     * maxMembersTip is formatted with the call's maxCount when a pick is refused.
     */
    public static final int maxMembersTip = R.string.maxMembersTip;
    public static final int searchMemberHint = R.string.searchMemberHint;
    private StringRes() {
    }
}

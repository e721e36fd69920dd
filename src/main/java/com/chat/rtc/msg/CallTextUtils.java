/*
 * Turns a call record's callType, resultType and second fields into display strings and an icon
 * resource. buildResultText gives the text shown in the bubble and depends on the side, while
 * buildCallTitle gives a title that does not. Both use formatDuration for resultType 1. Only
 * callType 1 selects the video strings and the primary icon; any other value falls back to the
 * voice strings and the secondary icon.
 */
package com.chat.rtc.msg;

import android.content.Context;

import com.chat.rtc.DrawableRes;
import com.chat.rtc.StringRes;

import java.util.Locale;

public abstract class CallTextUtils {

    public static String formatDuration(int seconds) {
        // Negative input is clamped to 0, so -5 gives "00:00". Locale.ROOT keeps the digit
        // formatting independent of the device locale.
        long safeSeconds = Math.max(0, seconds);
        // From one hour upward, the hour count is prepended and minutes wrap at 60: 3725 gives 1,
        // 2 and 5, so "01:02:05". Below an hour, 125 gives "02:05". Hours are not capped at two
        // digits, so 360000 gives "100:00:00".
        if (safeSeconds >= 3600) {
            long hour = safeSeconds / 3600;
            long minute = (safeSeconds / 60) % 60;
            long remainingSecond = safeSeconds % 60;
            return String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, remainingSecond);
        }
        long minute = safeSeconds / 60;
        long second = safeSeconds % 60;
        return String.format(Locale.ROOT, "%02d:%02d", minute, second);
    }

    public static int getCallIcon(int callType) {
        return callType == 1 ? DrawableRes.callIconPrimary : DrawableRes.callIconSecondary;
    }

    private static int getCallTypeText(int callType) {
        return callType == 1 ? StringRes.callTypeVideo : StringRes.callTypeVoice;
    }

    public static String buildCallTitle(Context context, CallRecordContent content) {
        // resultType 1 reuses the sent-side result text, which includes the duration.
        if (content.resultType == 1) {
            return buildResultText(context, content, false);
        }

        int resultText = 0;
        if (content.resultType == 0) {
            resultText = StringRes.resultMissed;
        } else if (content.resultType == 2) {
            resultText = StringRes.resultDeclined;
        } else if (content.resultType == 3) {
            resultText = StringRes.resultBusy;
        }

        String callType = context.getString(getCallTypeText(content.callType));
        // resultType 0, 2 and 3 join the call type name with the missed, declined or busy string
        // through callResultFormat. Any other resultType leaves resultText at 0 and returns only
        // the call type name.
        return resultText != 0 ? context.getString(StringRes.callResultFormat, callType, context.getString(resultText)) : callType;
    }

    public static String buildResultText(Context context, CallRecordContent content, boolean receivedCall) {
        // The checks go from connected with duration, to missed, to declined or cancelled, to busy
        // or unavailable, and finally to the bare call type name for an unknown resultType. For
        // example, resultType 2 on a sent call shows resultCancelled.
        if (content.resultType == 1) {
            int format = content.callType == 1 ? StringRes.connectedVideoDuration : StringRes.connectedVoiceDuration;
            return context.getString(format, formatDuration(content.second));
        }

        if (content.resultType == 0) {
            return context.getString(StringRes.resultMissed);
        }

        if (content.resultType == 2) {
            return context.getString(receivedCall ? StringRes.resultDeclined : StringRes.resultCancelled);
        }

        if (content.resultType == 3) {
            return context.getString(receivedCall ? StringRes.resultBusy : StringRes.resultUnavailable);
        }

        return context.getString(getCallTypeText(content.callType));
    }
}

/*
 * Validates, normalises and serialises thanks drafts and their wave amounts, and parses ISO-8601
 * timestamps to epoch milliseconds. normalizeDraft builds BigDecimals from the wave strings and
 * throws on null, non-numeric or over-precise text, so its input needs values that pass the
 * isValidWaves check inside validateDraft. Its result feeds serializeDraft, whose length-prefixed
 * output ends buildCacheKey. Validators return an empty string on success and a user-facing
 * message otherwise. DeviceIdCache and Gate each keep a random id until their key input changes or
 * reset is called.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallThanks.Card;
import com.chat.hall.data.HallThanks.Draft;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class HallThanksHelper {

    /**
     * Accepts up to 8 integer digits without leading zeros, where a lone 0 is allowed, and an
     * optional 1 or 2 digit fraction: "3.5" passes, while "007", "1.234" and null fail.
     */
    public static boolean isValidWaves(String value) {
        return value != null && value.matches("^(0|[1-9][0-9]{0,7})(\\.[0-9]{1,2})?$");
    }

    public static String normalizeWaves(String value) {
        // Invalid input shows as "--"; valid input drops trailing fraction zeros, so "12.50"
        // becomes "12.5", and toPlainString keeps "100" from printing as "1E+2".
        if (!isValidWaves(value)) return "--";
        return new java.math.BigDecimal(value).stripTrailingZeros().toPlainString();
    }

    /**
     * With no previous card only the barrage is prefilled, from selfName; otherwise title, both
     * wave fields and barrage are copied from the card, with nulls becoming empty strings.
     */
    public static Draft buildDraft(Card lastCard, String selfName) {
        Draft value = new Draft();
        if (lastCard == null) {
            value.barrage = nullToEmpty(selfName);
            return value;
        }
        value.title = nullToEmpty(lastCard.title);
        value.today_waves = nullToEmpty(lastCard.today_waves);
        value.week_waves = nullToEmpty(lastCard.week_waves);
        value.barrage = nullToEmpty(lastCard.barrage);
        return value;
    }

    public static long parseIsoTimeMillis(String value) {
        String trimmed = nullToEmpty(value);
        // Seconds and an explicit zone (Z or ±hh:mm) are required; anything else, including null,
        // returns -1 before any parsing.
        if (!trimmed.matches("^\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(?:\\.\\d{1,9})?(?:Z|[+-]\\d{2}:\\d{2})$")) {
            return -1L;
        }
        // Rewrites the text into a form the SSS and Z patterns accept: the fraction is cut or
        // padded to exactly 3 digits and the zone becomes ±hhmm, so ".5Z" becomes ".500+0000" and
        // ".123456+08:00" becomes ".123+0800". In ".$100" the group reference is $1 followed by a
        // literal 00, because only one group exists.
        String normalized = trimmed
                .replaceFirst("(\\.\\d{3})\\d+", "$1")
                .replaceFirst("\\.(\\d)(?=Z|[+-])", ".$100")
                .replaceFirst("\\.(\\d{2})(?=Z|[+-])", ".$10")
                .replaceFirst("Z$", "+0000")
                .replaceFirst("([+-]\\d{2}):(\\d{2})$", "$1$2");
        String format = normalized.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd'T'HH:mm:ssZ";
        SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
        // Strict parsing, together with the check that the whole string was consumed, makes
        // out-of-range fields or trailing text return -1 rather than a rolled-over time.
        parser.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = parser.parse(normalized, position);
        return date == null || position.getIndex() != normalized.length() ? -1L : date.getTime();
    }

    public static String serializeDraft(Draft draft, String anchorId) {
        Draft value = normalizeDraft(draft);
        StringBuilder result = new StringBuilder();
        // Each field is written as its UTF-16 length, a colon and the text, so anchor "a7"
        // followed by title "Hi" gives "2:a72:Hi" and field boundaries stay unambiguous whatever
        // the text holds.
        appendField(result, nullToEmpty(anchorId));
        appendField(result, value.title);
        appendField(result, value.today_waves);
        appendField(result, value.week_waves);
        appendField(result, value.barrage);
        return result.toString();
    }

    public static Draft normalizeDraft(Draft draft) {
        Draft value = new Draft();
        value.title = nullToEmpty(draft.title).trim();
        // setScale(2) without a rounding mode throws ArithmeticException if digits would be lost;
        // "1" becomes "1.00", so equal amounts written differently serialise the same.
        value.today_waves = new java.math.BigDecimal(draft.today_waves).setScale(2).toPlainString();
        value.week_waves = new java.math.BigDecimal(draft.week_waves).setScale(2).toPlainString();
        value.barrage = nullToEmpty(draft.barrage).replace("\r\n", "\n");
        return value;
    }

    public static String buildCacheKey(String cycleId, Draft draft, String anchorId, boolean active) {
        return nullToEmpty(cycleId) + ":" + active + ":" + serializeDraft(draft, anchorId);
    }

    public static String validateDraft(Draft draft, String targetAnchorId) {
        if (draft == null) return "请填写感谢信息";
        String name = nullToEmpty(draft.title).trim();
        // The name is trimmed and then counted in code points, so an emoji counts as one
        // character, and any control character rejects it.
        if (name.isEmpty() || codePointLength(name) > 30 || containsControlChar(name, false)) return "名称须为1到30个字";
        if (!isValidWaves(draft.today_waves) || !isValidWaves(draft.week_waves)) {
            return "波数须为非负数字，最多8位整数和2位小数";
        }
        String message = nullToEmpty(draft.barrage).replace("\r\n", "\n");
        // Line breaks are allowed in the message but no other control character, and its line
        // count comes from countLines after CRLF folding.
        if (codePointLength(message) > 2000 || countLines(message) > 15 || containsControlChar(message, true)) {
            return "感谢内容最多15行、2000个字";
        }
        // The anchor id must be 1 to 40 UTF-16 units long, with no surrounding whitespace and no
        // control characters.
        if (targetAnchorId == null || targetAnchorId.isEmpty() || targetAnchorId.length() > 40
                || !targetAnchorId.equals(targetAnchorId.trim()) || containsControlChar(targetAnchorId, false)) {
            return "请选择一位被感谢主播";
        }
        return "";
    }

    public static String validateBarrage(String value) {
        String text = nullToEmpty(value).replace("\r\n", "\n").trim();
        // Unlike the draft message, a barrage is trimmed and must stay on a single line.
        if (text.isEmpty() || codePointLength(text) > 200 || text.indexOf('\n') >= 0
                || containsControlChar(text, false)) {
            return "弹幕须为1到200个字，不能换行";
        }
        return "";
    }

    public static int countLines(String value) {
        String text = nullToEmpty(value).replace("\r\n", "\n");
        // Split with limit -1 keeps trailing empty pieces, so "a\n" counts as 2 lines and only the
        // empty string counts as 0.
        return text.isEmpty() ? 0 : text.split("\n", -1).length;
    }

    public static boolean isSameGroupCard(Card card, String groupNo, String cycleId) {
        // Requires a card with a non-empty id whose group_no equals groupNo (null treated as
        // empty) and a non-empty cycleId; the cycle id is never compared with the card.
        return card != null
                && !nullToEmpty(card.id).isEmpty()
                && nullToEmpty(groupNo).equals(card.group_no)
                && !nullToEmpty(cycleId).isEmpty();
    }

    /**
     * Keeps one device id, "android-" plus the 32 hex digits of a random UUID, while the same
     * accountId keeps asking, and replaces it when a different accountId, including null, is
     * passed.
     */
    public static final class DeviceIdCache {
        private String lastAccount = "";
        private String deviceId = "";

        public String getDeviceId(String accountId) {
            if (deviceId.isEmpty() || !java.util.Objects.equals(lastAccount, accountId)) {
                lastAccount = accountId;
                deviceId = "android-" + java.util.UUID.randomUUID()
                        .toString().replace("-", "");
            }
            return deviceId;
        }

        public void reset() {
            lastAccount = "";
            deviceId = "";
        }
    }

    private static void appendField(StringBuilder target, String value) {
        target.append(value.length()).append(':').append(value);
    }

    private static int codePointLength(String value) {
        return value.codePointCount(0, value.length());
    }

    private static boolean containsControlChar(String value, boolean allowEol) {
        // Steps by code point so a surrogate pair is tested as one character; allowEol exempts
        // only '\n', so a stray '\r' still counts as a control character.
        for (int index = 0; index < value.length(); ) {
            int codePoint = value.codePointAt(index);
            if (Character.isISOControl(codePoint) && !(allowEol && codePoint == '\n')) return true;
            index += Character.charCount(codePoint);
        }
        return false;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Idempotency key of a write: the same key text keeps the same token (so a retry is
     * recognised by the server) until reset after a success; other text gets a new token.
     */
    public static final class Gate {
        private String key;
        private String token;

        public String token(String keyText) {
            if (token == null || !java.util.Objects.equals(key, keyText)) {
                key = keyText;
                token = java.util.UUID.randomUUID().toString();
            }
            return token;
        }

        public void reset() {
            key = null;
            token = null;
        }
    }
}

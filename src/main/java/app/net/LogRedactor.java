/*
 * Static helpers that redact log text. They mask sensitive HTTP header values, secret-looking JSON
 * fields and phone numbers. maskSensitiveText chains the JSON secret pass, the JSON phone pass and
 * the bare phone-number pass in that order, while formatHeaders applies header masking plus the
 * phone pass.
 */
package app.net;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

public abstract class LogRedactor {
    /**
     * Entries are lowercase because isSensitiveHeader lowercases the name before lookup.
     */
    private static final Set<String> SENSITIVE_HEADER_NAMES = new HashSet<>(Arrays.asList(
            "authorization",
            "proxy-authorization",
            "cookie",
            "set-cookie",
            "token",
            "x-token",
            "x-api-key",
            "access-token",
            "refresh-token"
    ));
    /**
     * Matches a listed key and any string (with escapes), number, boolean or null value; the whole
     * value becomes the string "***", so "code": 1234 turns into "code": "***".
     */
    private static final Pattern JSON_SECRET_PATTERN = Pattern.compile(
            "(\"(?:authorization|token|access_token|refresh_token|im_token|chat_pwd|password|passwd|secret|api_key|apikey|verify_code|sms_code|code|content|payload|payloads|text|message|msg)\"\\s*:\\s*)(\"(?:[^\"\\\\]|\\\\.)*\"|-?\\d[\\d.]*|true|false|null)",
            Pattern.CASE_INSENSITIVE
    );
    /**
     * Only string values are matched, with an optional zone_ prefix on the key; the quotes are
     * captured so they survive masking.
     */
    private static final Pattern JSON_PHONE_PATTERN = Pattern.compile(
            "(\"(?:zone_)?(?:phone|mobile|phone_number|phonenumber|tel)\"\\s*:\\s*\")([^\"]*)(\")",
            Pattern.CASE_INSENSITIVE
    );
    /**
     * Matches 11 digits starting with 1 and then 3 to 9, not touching other digits; 13812345678
     * becomes 138****5678.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile(
            "(?<!\\d)(1[3-9]\\d)(\\d{4})(\\d{4})(?!\\d)"
    );

    public static boolean isSensitiveHeader(String name) {
        return name != null && SENSITIVE_HEADER_NAMES.contains(name.toLowerCase(Locale.US));
    }

    public static String maskPhone(String phone) {
        if (phone == null) {
            return null;
        }
        String trimmed = phone.trim();
        if (trimmed.isEmpty()) {
            return trimmed;
        }
        // Values under 8 characters are fully hidden, because the 3-plus-4 slice would expose
        // almost everything. "13812345678" gives "138****5678".
        if (trimmed.length() < 8) {
            return "***";
        }
        return trimmed.substring(0, 3) + "****" + trimmed.substring(trimmed.length() - 4);
    }

    private static String maskJsonPhones(String value) {
        Matcher matcher = JSON_PHONE_PATTERN.matcher(value);
        // StringBuffer is what appendReplacement accepts here; quoteReplacement keeps any $ or \
        // in the value from being read as group references.
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String masked = matcher.group(1) + maskPhone(matcher.group(2)) + matcher.group(3);
            matcher.appendReplacement(result, Matcher.quoteReplacement(masked));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public static String maskPhoneNumbers(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return PHONE_PATTERN.matcher(value).replaceAll("$1****$3");
    }

    public static String maskSensitiveText(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        // Secrets go first, so their values are already "***" before the phone passes run.
        String masked = JSON_SECRET_PATTERN.matcher(value).replaceAll("$1\"***\"");
        masked = maskJsonPhones(masked);
        return maskPhoneNumbers(masked);
    }

    public static String formatHeaders(Headers headers) {
        if (headers == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int count = headers.size();
        for (int index = 0; index < count; index++) {
            String name = headers.name(index);
            // Sensitive headers lose their whole value, while others only have phone-like digit
            // runs masked.
            String value = isSensitiveHeader(name) ? "***" : maskPhoneNumbers(headers.value(index));
            builder.append(name).append(": ").append(value).append("\n");
        }
        return builder.toString();
    }
}

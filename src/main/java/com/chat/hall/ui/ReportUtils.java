/*
 * Helpers for a report screen: they check a draft before it is sent, turn a submission feed into
 * display rows, filter and order statistic types from hall settings, and format labels, hints and
 * counts. validateDraft checks fields in a fixed order and returns the first failure message,
 * relying on validateImages, distinctNonEmpty and codePointLength. buildSubmissionRows keeps only
 * feed items from submissions and builds each row's title, subtitle and revoke flag through
 * buildTitle, buildSubtitle and canRevoke. String inputs are mostly passed through trimOrEmpty, so
 * null and blank values are treated alike.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallReportSubmission;
import com.chat.hall.data.HallSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public abstract class ReportUtils {
    /**
     * A picked image as validateImages sees it: mimeType must be PNG or JPEG, and size is compared
     * against byte limits and must be positive.
     */
    public static final class ImageFile {

        public final String uri;
        public final String mimeType;
        public final long size;

        public ImageFile(String uri, String mimeType, long size) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.size = size;
        }
    }

    /**
     * Asset id of one image on a submission row, trimmed, with null stored as empty.
     */
    public static final class ImageItem {

        public final String assetId;

        ImageItem(String assetId) {
            this.assetId = trimValue(assetId);
        }
    }

    public static final class NumberOption {

        public final String label;
        public final String value;

        NumberOption(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Mutable form state passed to validateDraft; string fields start empty rather than null, and
     * memberIds is a raw list whose elements distinctNonEmpty casts to String.
     */
    public static final class ReportDraft {

        public List<ImageFile> images = new ArrayList<>();
        public List memberIds = new ArrayList();
        public boolean collectScreenshots;
        public String chatId = "";
        public String content = "";
        public String runStatus = "";
        public String statisticId = "";
        public String statisticType = "";
        public String statisticVersion = "";
    }

    /**
     * Immutable display row: null strings become empty and the images are copied into an
     * unmodifiable list.
     */
    public static final class SubmissionRow {

        public final List<ImageItem> images;
        public final String reportId;
        public final boolean revocable;
        public final String summary;
        public final String title;
        public final String version;

        SubmissionRow(String reportId, String version, String title, String summary, boolean revocable, List images) {
            this.reportId = reportId == null ? "" : reportId;
            this.version = version == null ? "" : version;
            this.title = title == null ? "" : title;
            this.summary = summary == null ? "" : summary;
            this.revocable = revocable;
            // A null source image still yields an item with an empty asset id, so the row keeps
            // one item per source entry.
            ArrayList imageItems = new ArrayList();
            if (images != null) {
                Iterator iterator = images.iterator();
                while (iterator.hasNext()) {
                    HallReportSubmission.Image image = (HallReportSubmission.Image) iterator.next();
                    imageItems.add(new ImageItem(image == null ? "" : image.asset_id));
                }
            }
            this.images = Collections.unmodifiableList(imageItems);
        }
    }

    /**
     * Fixed suffixes offered by buildNumberOptions, in this order.
     */
    private static final List luckySuffixes = Collections.unmodifiableList(Arrays.asList(
            "666",
            "888",
            "520",
            "1314"
    ));

    /**
     * Package-visible route to trimOrEmpty, used by ImageItem.
     */
    static String trimValue(String value) {
        return trimOrEmpty(value);
    }

    /**
     * True only when the submission lists "revoke" among its available actions; a null item or
     * action list gives false.
     */
    public static boolean canRevoke(HallReportSubmission.Submission item) {
        if (item == null || item.available_actions == null) {
            return false;
        }
        return item.available_actions.contains("revoke");
    }

    /**
     * Counts code points after stripping surrounding whitespace, so a surrogate pair counts once;
     * null counts as 0.
     */
    public static int codePointLength(String value) {
        String normalized = stripWhitespace(value);
        return normalized.codePointCount(0, normalized.length());
    }

    /**
     * For group_sum, returns the stripped value plus "+N" when the clamped tap count is 2 or 3:
     * input " 88 " with tapCount 5 gives "88+3", with 0 gives "88". Other types get the input back
     * unstripped, null as empty.
     */
    public static String formatGroupSum(String reportType, String inputValue, int tapCount) {
        String value = inputValue == null ? "" : inputValue;
        if (!"group_sum".equals(trimOrEmpty(reportType))) {
            return value;
        }
        String suffix = stripWhitespace(value);
        int safeTapCount = Math.max(1, Math.min(3, tapCount));
        return safeTapCount == 1 ? suffix : suffix + "+" + safeTapCount;
    }

    /**
     * Picks the MIME type from the extension, ignoring case; any other name gives an empty string,
     * which isSupportedImageType rejects.
     */
    public static String mimeTypeFromName(String name) {
        String lowerName = trimOrEmpty(name).toLowerCase(Locale.ROOT);
        if (lowerName.endsWith(".png")) {
            return "image/png";
        }
        if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "";
    }

    /**
     * Shows the count over the cap of 9 that validateImages enforces; negative counts show as 0.
     */
    public static String formatImageCount(int selectedCount) {
        int safeCount = Math.max(0, selectedCount);
        return safeCount + "/9";
    }

    public static boolean isSupportedImageType(String mimeType) {
        String normalized = trimOrEmpty(mimeType).toLowerCase(Locale.ROOT);
        return "image/png".equals(normalized) || "image/jpeg".equals(normalized);
    }

    /**
     * Locked when the source is "system", read_only is true or reportable is explicitly false;
     * null read_only or reportable does not lock.
     */
    public static boolean isLockedStatistic(HallSettings.StatisticType statistic) {
        if (statistic == null) {
            return false;
        }
        return "system".equals(trimOrEmpty(statistic.source))
                || Boolean.TRUE.equals(statistic.read_only)
                || Boolean.FALSE.equals(statistic.reportable);
    }

    /**
     * Integer.compare orders by sort_order without the overflow that subtracting could cause.
     */
    private static int compareSortOrder(HallSettings.StatisticType left, HallSettings.StatisticType right) {
        return Integer.compare(left.sort_order, right.sort_order);
    }

    /**
     * Trims each string, drops blanks and duplicates and keeps first-seen order: [" a", "a", "",
     * "b"] gives [a, b]. A null list gives an empty list.
     */
    public static List distinctNonEmpty(List values) {
        LinkedHashSet deduped = new LinkedHashSet();
        if (values != null) {
            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                String value = trimOrEmpty((String) iterator.next());
                if (!value.isEmpty()) {
                    deduped.add(value);
                }
            }
        }
        return new ArrayList(deduped);
    }

    /**
     * Prefers the text value; otherwise the numeric value, prefixed by the original keyword when
     * present ("sum" with "12" gives "sum 12"); the plain value is used only when both are blank.
     */
    public static String describeValue(HallReportSubmission.Submission item) {
        if (item == null) {
            return "";
        }
        String textValue = trimOrEmpty(item.text_value);
        if (!textValue.isEmpty()) {
            return textValue;
        }
        String numericValue = trimOrEmpty(item.numeric_value);
        if (numericValue.isEmpty()) {
            return trimOrEmpty(item.value);
        }
        String keyword = trimOrEmpty(item.original_keyword);
        return keyword.isEmpty() ? numericValue : keyword + " " + numericValue;
    }

    /**
     * One option per suffix, labelled with the trimmed prefix plus the suffix and valued with the
     * suffix alone: prefix "12" gives labels 12666, 12888, 12520, 121314.
     */
    public static List<NumberOption> buildNumberOptions(String groupPrefix) {
        ArrayList list = new ArrayList();
        String prefix = trimOrEmpty(groupPrefix);
        Iterator iterator = luckySuffixes.iterator();
        while (iterator.hasNext()) {
            String suffix = (String) iterator.next();
            list.add(new NumberOption(prefix + suffix, suffix));
        }
        return list;
    }

    /**
     * Keeps non-null, enabled, unlocked types with a non-blank type_id, then sorts by ascending
     * sort_order; List.sort is stable, so ties keep settings order. Missing settings, report or
     * list give an empty list.
     */
    public static List enabledStatisticTypes(HallSettings settings) {
        ArrayList types = new ArrayList();
        if (settings != null && settings.report != null && settings.report.statistic_types != null) {
            Iterator iterator = settings.report.statistic_types.iterator();
            while (iterator.hasNext()) {
                HallSettings.StatisticType statistic = (HallSettings.StatisticType) iterator.next();
                if (statistic != null && statistic.enabled && !isLockedStatistic(statistic) && !trimOrEmpty(statistic.type_id).isEmpty()) {
                    types.add(statistic);
                }
            }
            types.sort((Comparator<HallSettings.StatisticType>) (left, right) -> compareSortOrder(left, right));
        }
        return types;
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * "submitted" and "revoked" map to fixed labels; any other status comes back trimmed, null as
     * empty.
     */
    public static String statusLabel(String status) {
        String normalized = trimOrEmpty(status);
        if (normalized.equals("submitted")) {
            return "\u5df2\u63d0\u4ea4";
        }
        if (normalized.equals("revoked")) {
            return "\u5df2\u64a4\u9500";
        }
        return trimOrEmpty(status);
    }

    /**
     * Rows follow feed order; items that are null, from another source or lacking a submission are
     * skipped.
     */
    public static List buildSubmissionRows(HallReportSubmission.Feed feed) {
        ArrayList rows = new ArrayList();
        if (feed == null || feed.items == null) {
            return rows;
        }
        Iterator iterator = feed.items.iterator();
        while (iterator.hasNext()) {
            HallReportSubmission.FeedItem item = (HallReportSubmission.FeedItem) iterator.next();
            if (item != null
                    && "submission".equals(item.source)) {
                HallReportSubmission.Submission submission = item.submission;
                if (submission != null) {
                    rows.add(new SubmissionRow(
                            submission.report_id,
                            submission.version,
                            buildTitle(submission),
                            buildSubtitle(submission),
                            canRevoke(submission),
                            submission.images
                    ));
                }
            }
        }
        return rows;
    }

    /**
     * Joins the described value, status label and screenshot count with a middle-dot separator,
     * leaving out empty parts; with no parts the result is empty.
     */
    public static String buildSubtitle(HallReportSubmission.Submission item) {
        if (item == null) {
            return "";
        }
        ArrayList parts = new ArrayList();
        String value = describeValue(item);
        if (!value.isEmpty()) {
            parts.add(value);
        }
        String status = statusLabel(item.status);
        if (!status.isEmpty()) {
            parts.add(status);
        }
        int imageCount = item.images == null ? 0 : item.images.size();
        if (imageCount > 0) {
            parts.add("\u622a\u56fe " + imageCount + " \u5f20");
        }
        return String.join(" \u00b7 ", parts);
    }

    /**
     * Uses the statistic name when set, else the HallRules.modeLabel label for the trimmed report
     * type, and a fixed fallback label when that is empty too.
     */
    public static String buildTitle(HallReportSubmission.Submission item) {
        if (item == null) {
            return "";
        }
        String statisticName = trimOrEmpty(item.statistic_name);
        if (!statisticName.isEmpty()) {
            return statisticName;
        }
        String reportTypeLabel = HallRules.modeLabel(trimOrEmpty(item.report_type));
        return reportTypeLabel.isEmpty() ? "\u62a5\u5907" : reportTypeLabel;
    }

    public static boolean isValidReportType(String reportType) {
        String normalized = trimOrEmpty(reportType);
        return "numeric_sum".equals(normalized)
                || "group_sum".equals(normalized)
                || "text".equals(normalized);
    }

    /**
     * Unlike String.trim, which cuts chars at or below U+0020, this uses Character.isWhitespace,
     * so ideographic space U+3000 is removed while no-break space U+00A0 is kept.
     */
    public static String stripWhitespace(String value) {
        if (value == null) {
            return "";
        }
        int start = 0;
        int end = value.length();
        while (start < end && Character.isWhitespace(value.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(value.charAt(end - 1))) {
            end--;
        }
        return value.substring(start, end);
    }

    // Returns an error message, or null when the draft can be submitted.
    public static String validateDraft(ReportDraft draft) {
        // Checks stop at the first failure, so a draft with several problems reports only the
        // earliest one.
        if (draft == null) {
            return "\u62a5\u5907\u8349\u7a3f\u65e0\u6548";
        }
        if (trimOrEmpty(draft.chatId).isEmpty()) {
            return "\u7f3a\u5c11\u7fa4\u804a\u6807\u8bc6";
        }
        // Only emptiness of runStatus is checked, not its value.
        if (trimOrEmpty(draft.runStatus).isEmpty()) {
            return "\u6392\u6863\u672a\u5728\u8fd0\u884c\uff0c\u6682\u65f6\u4e0d\u80fd\u63d0\u4ea4\u62a5\u5907";
        }
        if (trimOrEmpty(draft.statisticId).isEmpty()) {
            return "\u8bf7\u9009\u62e9\u62a5\u5907\u7edf\u8ba1\u9879";
        }
        if (trimOrEmpty(draft.statisticVersion).isEmpty()) {
            return "\u62a5\u5907\u7edf\u8ba1\u9879\u7248\u672c\u65e0\u6548";
        }
        if (!isValidReportType(draft.statisticType)) {
            return "\u62a5\u5907\u7edf\u8ba1\u65b9\u5f0f\u65e0\u6548";
        }
        // Blank content is allowed except for text reports.
        String normalizedContent = stripWhitespace(draft.content);
        if ("text".equals(trimOrEmpty(draft.statisticType)) && normalizedContent.isEmpty()) {
            return "\u8bf7\u8f93\u5165\u62a5\u5907\u5185\u5bb9";
        }
        // The 255 limit counts code points, so 255 emoji pass although they take 510 chars.
        if (codePointLength(normalizedContent) > 255) {
            return "\u62a5\u5907\u5185\u5bb9\u4e0d\u80fd\u8d85\u8fc7 255 \u4e2a\u5b57\u7b26";
        }
        String imageError = validateImages(draft.collectScreenshots, draft.images);
        if (imageError != null) {
            return imageError;
        }
        // Members are counted after trimming and dropping blanks and duplicates, so ["a", " a "]
        // counts as one.
        List memberIds = distinctNonEmpty(draft.memberIds);
        if (memberIds.isEmpty()) {
            return "\u8bf7\u81f3\u5c11\u9009\u62e9 1 \u4f4d\u62a5\u5907\u6210\u5458";
        }
        if (memberIds.size() > 100) {
            return "\u6bcf\u6b21\u6700\u591a\u9009\u62e9 100 \u4f4d\u62a5\u5907\u6210\u5458";
        }
        return null;
    }

    // Returns an error message, or null when the selected images are acceptable.
    public static String validateImages(boolean collectScreenshots, List images) {
        // No images always pass, even when screenshots are off; any image is refused when
        // collectScreenshots is false.
        if (images == null || images.isEmpty()) {
            return null;
        }
        if (!collectScreenshots) {
            return "\u5f53\u524d\u62a5\u5907\u7edf\u8ba1\u9879\u672a\u5f00\u542f\u6536\u96c6\u622a\u56fe";
        }
        if (images.size() > 9) {
            return "\u6bcf\u6b21\u62a5\u5907\u6700\u591a\u9009\u62e9 9 \u5f20\u56fe\u7247";
        }
        // Each image must be non-null, PNG or JPEG, positive in size and at most 10_485_760 bytes
        // (10 MiB); the first failing image decides the message.
        long totalSize = 0L;
        Iterator iterator = images.iterator();
        while (iterator.hasNext()) {
            ImageFile image = (ImageFile) iterator.next();
            if (image == null) {
                return "\u56fe\u7247\u8bfb\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9";
            }
            if (!isSupportedImageType(image.mimeType)) {
                return "\u56fe\u7247\u683c\u5f0f\u4ec5\u652f\u6301 PNG\u3001JPG";
            }
            if (image.size <= 0L) {
                return "\u56fe\u7247\u8bfb\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9";
            }
            if (image.size > 10_485_760L) {
                return "\u5355\u5f20\u56fe\u7247\u4e0d\u80fd\u8d85\u8fc7 10 MiB";
            }
            totalSize += image.size;
        }
        // The 50 MiB total (52_428_800 bytes) is checked after every image passed: nine 6 MiB
        // images pass singly but total 54 MiB and fail here.
        if (totalSize > 52_428_800L) {
            return "\u56fe\u7247\u603b\u5927\u5c0f\u4e0d\u80fd\u8d85\u8fc7 50 MiB";
        }
        return null;
    }

    /**
     * group_sum and text get their own hints; every other type, numeric_sum and unknown ones
     * included, gets the numeric hint.
     */
    public static String inputHint(String reportType) {
        String normalized = trimOrEmpty(reportType);
        if (normalized.equals("group_sum")) {
            return "\u8bf7\u9009\u62e9\u6570\u503c";
        }
        if (normalized.equals("text")) {
            return "\u8bf7\u8f93\u5165\u6587\u672c";
        }
        return "\u8bf7\u8f93\u5165\u6570\u503c";
    }
}

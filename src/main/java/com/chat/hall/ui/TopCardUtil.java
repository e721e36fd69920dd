package com.chat.hall.ui;

import androidx.annotation.Nullable;

import com.chat.hall.data.HallRuntime;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class TopCardUtil {
    public static final int[] RANK_COLORS = new int[]{0xFF31137D, 0xFFFF3C61, 0xFFEA5507, 0xFF8A6D1F};

    public static String addDays(@Nullable String dateText, int days) {
        if (dateText == null || !dateText.trim().matches("\\d{4}-\\d{2}-\\d{2}")) return "";
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
            format.setLenient(false);
            java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"), java.util.Locale.US);
            calendar.setTime(format.parse(dateText.trim()));
            calendar.add(java.util.Calendar.DAY_OF_MONTH, Math.max(1, days));
            return format.format(calendar.getTime());
        } catch (java.text.ParseException ignored) {
            return "";
        }
    }

    public static String describeCardStatus(HallRuntime.TopCard card, long nowMillis) {
        if (card == null) return "不可使用";
        switch (nonNull(card.unavailable_reason)) {
            case "top_card_type_deleted":
                return "该置顶卡类型已删除";
            case "top_card_type_disabled":
                return "该置顶卡类型已停用";
            case "top_card_type_unavailable":
                return "置顶卡类型数据缺失";
            case "card_used":
                return "已使用";
            case "card_revoked":
                return "已回收";
            case "card_expired":
                return "已过期";
            default:
                return isAvailableAt(card, nowMillis)
                        ? (card.usable ? translateStatus(card.status) : "不可使用")
                        : ("available".equals(card.status) ? "已过期" : translateStatus(card.status));
        }
    }

    public static String formatCardCount(int count) {
        return count + "张";
    }

    public static String formatDay(long timestamp) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(timestamp));
    }

    public static String formatExpiry(String expiresAt) {
        if (isPermanent(expiresAt)) return "永久有效";
        String formatted = formatDateTime(expiresAt);
        return formatted.isEmpty() ? "" : formatted + "到期";
    }

    public static List<CardGroup> filterGroups(List<CardGroup> groups,
                                               @Nullable String keyword,
                                               @Nullable String typeId) {
        String search = keyword == null ? "" : keyword.trim();
        String type = typeId == null ? "" : typeId;
        List<CardGroup> result = new ArrayList<>();
        for (CardGroup group : groups) {
            if (!type.isEmpty() && !type.equals(group.topTypeId)) continue;
            if (!search.isEmpty()
                    && !group.ownerName.contains(search)
                    && !group.ownerUid.contains(search)
                    && !group.topTypeName.contains(search)) continue;
            result.add(group);
        }
        return result;
    }

    private static String formatDateTime(String value) {
        Date date = parseDate(value);
        if (date == null) {
            return value == null ? "" : value;
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(date);
    }

    public static String endOfDayIso(String dateText) {
        if (dateText == null || !dateText.trim().matches("\\d{4}-\\d{2}-\\d{2}")) return "";
        try {
            java.text.SimpleDateFormat parser = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            parser.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
            parser.setLenient(false);
            Date date = parser.parse(dateText.trim());
            java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'23:59:59Z", java.util.Locale.US);
            iso.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
            String value = iso.format(date);
            return value.substring(0, value.length() - 2) + ":" + value.substring(value.length() - 2);
        } catch (java.text.ParseException ignored) {
            return "";
        }
    }

    public static List<CardGroup> groupCards(@Nullable List<HallRuntime.TopCard> cards) {
        Map<String, CardGroup> groups = new LinkedHashMap<>();
        if (cards != null) {
            for (HallRuntime.TopCard card : cards) {
                if (card == null) continue;
                String key = nonNull(card.owner_uid) + "\u0000"
                        + nonNull(card.top_type_id) + "\u0000"
                        + nonNull(card.status) + "\u0000"
                        + nonNull(card.expires_at);
                CardGroup group = groups.get(key);
                if (group == null) {
                    group = new CardGroup(nonNull(card.owner_uid),
                            nonNull(card.display_name).isEmpty() ? nonNull(card.owner_uid) : card.display_name,
                            nonNull(card.top_type_id),
                            nonNull(card.top_type_name).isEmpty() ? nonNull(card.top_type_id) : card.top_type_name,
                            nonNull(card.appearance),
                            nonNull(card.status),
                            nonNull(card.expires_at));
                    groups.put(key, group);
                }
                group.cards.add(card);
            }
        }
        return new ArrayList<>(groups.values());
    }

    public static boolean isAvailableAt(@Nullable HallRuntime.TopCard card, long nowMillis) {
        if (card == null || !"available".equals(card.status)) return false;
        if (isPermanent(card.expires_at)) return true;
        Long expires = parseMillis(card.expires_at);
        return expires != null && expires > nowMillis;
    }

    public static boolean isExpiryAtLeast(String expiresAt, String startDate) {
        String left = expiresAt == null ? "" : expiresAt.trim();
        String right = startDate == null ? "" : startDate.trim();
        if (!left.matches("\\d{4}-\\d{2}-\\d{2}")) return false;
        if (!right.matches("\\d{4}-\\d{2}-\\d{2}")) return true;
        return left.compareTo(right) >= 0;
    }

    private static boolean isPermanent(String value) {
        return nonNull(value).startsWith("9999-");
    }

    public static boolean isUsableAt(@Nullable HallRuntime.TopCard card, long nowMillis) {
        if (card == null || !card.usable || !"available".equals(card.status)) return false;
        if (isPermanent(card.expires_at)) return true;
        Long expires = parseMillis(card.expires_at);
        return expires != null && expires > nowMillis;
    }

    @Nullable
    private static Date parseDate(@Nullable String value) {
        if (value == null || value.isEmpty()) return null;
        String[] patterns = new String[]{
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss"
        };
        for (String pattern : patterns) {
            try {
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.US);
                if (pattern.endsWith("'Z'")) {
                    format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                }
                format.setLenient(false);
                return format.parse(value);
            } catch (java.text.ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }

    @Nullable
    private static Long parseMillis(@Nullable String value) {
        Date date = parseDate(value);
        return date == null ? null : date.getTime();
    }

    private static String nonNull(@Nullable String value) {
        return value == null ? "" : value;
    }

    private static CardStyle solidStyle(int fillColor) {
        int metallicText = 0xffffff & fillColor;
        return new CardStyle(fillColor, 0, 0, false, null, null,
                fillColor, 0x99000000 | metallicText);
    }

    public static String translateStatus(@Nullable String status) {
        if (status == null) return "";
        switch (status) {
            case "available":
                return "可使用";
            case "used":
                return "已使用";
            case "expired":
                return "已过期";
            case "revoked":
                return "已回收";
            default:
                return status;
        }
    }

    public static CardStyle pickStyle(List<CardGroup> groups, CardGroup group) {
        String mapped = mapLevelToType(group.appearance);
        if (mapped.isEmpty()) mapped = typeFromName(group.topTypeName);
        CardStyle style = styleForType(mapped);
        if (style != null) return style;

        List<String> fallback = new ArrayList<>();
        for (CardGroup item : groups) {
            String mappedItem = mapLevelToType(item.appearance);
            if (!mappedItem.isEmpty() || styleForName(item.topTypeName) != null) continue;
            if (!fallback.contains(item.topTypeId)) fallback.add(item.topTypeId);
        }
        int index = Math.max(0, fallback.indexOf(group.topTypeId));
        return solidStyle(RANK_COLORS[index % RANK_COLORS.length]);
    }

    @Nullable
    public static CardStyle styleForType(@Nullable String typeId) {
        switch (typeId == null ? "" : typeId.trim()) {
            case "daily_rank":
                return gradientStyle(0xFFEB4600, new int[]{0xFFE89B27, 0xFFEA4600}, 0xFFEA5507, 0x99EA7706);
            case "weekly_rank":
                return gradientStyle(0xFF022B97, new int[]{0xFF2D64FD, 0xFF002791}, 0xFF022B97, 0xCC022B97);
            case "charm":
                return gradientStyle(0xFF2F107A, new int[]{0xFF5F60BC, 0xFF2F107A}, 0xFF31137D, 0x9931137D);
            case "lights_out":
                return gradientStyle(0xFFFF2A5B, new int[]{0xFFFFA486, 0xFFFF2A5A}, 0xFFFF3C61, 0x99FF5373);
            case "all_mic":
                return new CardStyle(0xFF333333,
                        0xFFF6FAFD, 0xFFBFC3CB, false, new int[]{0xFF5A5A5A, 0xFF333333},
                        new float[]{0.0f, 1.0f}, 0xFF333333, 0x99333333);
            case "active":
                return gradientStyle(0xFF026B54, new int[]{0xFF00B49A, 0xFF00654F}, 0xFF026B54, 0x99197C68);
            case "newcomer":
                return new CardStyle(0xFFFFFFFF,
                        0xFF1A1B2C, 0xFF261A4B, true,
                        new int[]{0xFFF8EDCA, 0xFFFFFDF4, 0xFFFBFCE5, 0xFFFAD5A4, 0xFFFBFCE5},
                        new float[]{0f, 0.19f, 0.29f, 0.43f, 1f}, 0xFFFFFFFF, 0x99FFFFFF);
            default:
                return null;
        }
    }

    @Nullable
    public static CardStyle styleForName(@Nullable String name) {
        return styleForType(typeFromName(name));
    }

    private static CardStyle gradientStyle(int base, int[] gradient, int text, int shadow) {
        return new CardStyle(base, 0, 0, false, gradient, new float[]{0f, 1f}, text, shadow);
    }

    public static String mapLevelToType(@Nullable String appearance) {
        switch (nonNull(appearance)) {
            case "gold":
                return "daily_rank";
            case "weekly":
                return "weekly_rank";
            case "violet":
                return "charm";
            case "pink":
                return "lights_out";
            case "silver":
                return "all_mic";
            case "active":
                return "active";
            case "navy":
                return "newcomer";
            default:
                return "";
        }
    }

    public static String typeFromName(@Nullable String name) {
        String value = name == null ? "" : name;
        if (value.contains("新人")) return "newcomer";
        if (value.contains("魅力")) return "charm";
        if (value.contains("收光")) return "lights_out";
        if (value.contains("日榜")) return "daily_rank";
        if (value.contains("周榜")) return "weekly_rank";
        if (value.contains("活跃")) return "active";
        if (value.contains("全麦")) return "all_mic";
        return "";
    }

    public static String typeLabel(String typeId) {
        switch (typeId == null ? "" : typeId.trim()) {
            case "daily_rank":
                return "日榜置顶";
            case "weekly_rank":
                return "周榜置顶";
            case "charm":
                return "魅力置顶";
            case "lights_out":
                return "收光置顶";
            case "all_mic":
                return "全麦置顶";
            case "active":
                return "活跃置顶";
            case "newcomer":
                return "新人置顶";
            default:
                return "";
        }
    }

    public static Map<String, String> buildTypeNameMap(List<CardGroup> groups) {
        Map<String, String> result = new LinkedHashMap<>();
        for (CardGroup group : groups) {
            if (!group.topTypeId.isEmpty() && !result.containsKey(group.topTypeId)) {
                result.put(group.topTypeId, group.topTypeName);
            }
        }
        return result;
    }

    public static final class CardGroup {
        public final List<HallRuntime.TopCard> cards = new ArrayList<>();
        public final String ownerUid;
        public final String ownerName;
        public final String topTypeId;
        public final String topTypeName;
        public final String appearance;
        public final String status;
        public final String expiresAt;

        CardGroup(String ownerUid, String ownerName, String topTypeId, String topTypeName,
                  String appearance, String status, String expiresAt) {
            this.ownerUid = ownerUid;
            this.ownerName = ownerName;
            this.topTypeId = topTypeId;
            this.topTypeName = topTypeName;
            this.appearance = appearance;
            this.status = status;
            this.expiresAt = expiresAt;
        }

        public int cardCount() { return cards.size(); }
        public HallRuntime.TopCard firstCard() { return cards.get(0); }
    }

    public static final class CardStyle {
        public final int fillColor, strokeColor, textColor, shadowColor;
        public final int secondaryColor;
        public final int[] gradientColors;
        public final float[] gradientStops;
        public final boolean hasGradient;

        CardStyle(int base, int strokeColor, int strokeWidth, boolean customStroke,
                  int[] gradientColors, float[] gradientStops, int textColor, int shadowColor) {
            this.fillColor = base;
            this.secondaryColor = strokeColor;
            this.strokeColor = strokeWidth;
            this.hasGradient = customStroke;
            this.gradientColors = gradientColors;
            this.gradientStops = gradientStops;
            this.textColor = textColor;
            this.shadowColor = shadowColor;
        }

        public boolean hasMultipleStops() {
            return gradientColors != null
                    && gradientColors.length > 1;
        }
    }
}

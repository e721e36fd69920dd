/*
 * Validates guild and company certification input and turns certification statuses into display
 * text. findCertification picks the record the other methods act on: the first UNSUBMITTED one if
 * there is one, otherwise the first non-null one. isSubmittable and approvedGuildName build on
 * that choice and on validateGuildInfo. Each validator returns the first failing user-facing
 * message, or null when every check passes, so callers test the result for null.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallGuild;

import java.util.List;
import java.util.Locale;

public abstract class GuildCertificationHelper {
    /**
     * Per-position multipliers for the first seventeen characters in isValidIdNumber; the weighted
     * sum modulo 11 then indexes idCheckChars.
     */
    private static final int[] idCheckWeights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] idCheckChars = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Returns null for a null list or for a list holding only nulls.
     */
    public static HallGuild.Certification findCertification(List<HallGuild.Certification> certifications) {
        if (certifications == null) {
            return null;
        }
        HallGuild.Certification fallback = null;
        for (HallGuild.Certification item : certifications) {
            if (item == null) continue;
            if (fallback == null) {
                fallback = item;
            }
            if ("UNSUBMITTED".equals(item.status)) {
                return item;
            }
        }
        return fallback;
    }

    public static String imageSizeError(String assetType, long sizeBytes) {
        // The limit is 4 MB for "license" and 3 MB for any other asset type, including null.
        long limit = "license".equals(assetType) ? 4L * 1024L * 1024L : 3L * 1024L * 1024L;
        // Checked before the limit, so an unreadable or empty file gets its own message.
        if (sizeBytes <= 0) {
            return "无法读取所选图片";
        }
        if (sizeBytes > limit) {
            // limit / 1024 / 1024 turns bytes back into the whole-megabyte figure shown, either 4
            // or 3.
            return "图片不能超过 " + (limit / 1024 / 1024) + " MB，请重新选择";
        }
        return null;
    }

    /**
     * Only name, platform ID and logo are checked here; company fields are not part of this test.
     */
    public static boolean isSubmittable(HallGuild.Certification certification) {
        return certification != null
                && "UNSUBMITTED".equals(certification.status)
                && validateGuildInfo(certification.guild_name, certification.platform_guild_id, certification.logo_asset_id) == null;
    }

    /**
     * Looks only at the record findCertification picks, so an UNSUBMITTED draft in the list hides
     * any approved record and yields "".
     */
    public static String approvedGuildName(List<HallGuild.Certification> certifications) {
        HallGuild.Certification certification = findCertification(certifications);
        if (certification != null
                && "APPROVED".equals(certification.status)
                && !isBlank(certification.guild_name)) {
            return certification.guild_name.trim();
        }
        return "";
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Null and unknown statuses both count as not in review.
     */
    public static boolean isNotInReview(String status) {
        return !"PENDING".equals(status) && !"APPROVED".equals(status);
    }

    public static boolean isValidIdNumber(String value) {
        // Upper-casing lets a lower-case final x match 'X'.
        String id = value == null ? "" : value.trim().toUpperCase(Locale.US);
        if (id.length() != 18) {
            return false;
        }
        int sum = 0;
        // Only the first seventeen characters must be digits; the eighteenth is compared with the
        // computed check character, so a weighted sum of 24 gives 24 % 11 = 2 and requires 'X'.
        for (int i = 0; i < 17; i++) {
            char ch = id.charAt(i);
            if (ch < '0' || ch > '9') {
                return false;
            }
            sum += (ch - '0') * idCheckWeights[i];
        }
        return id.charAt(17) == idCheckChars[sum % 11];
    }

    public static boolean isImageMimeType(String mimeType) {
        return "image/jpeg".equals(mimeType) || "image/png".equals(mimeType);
    }

    public static boolean isRejectedOrRevoked(String status) {
        return "REJECTED".equals(status) || "REVOKED".equals(status);
    }

    public static String statusLabel(String status) {
        if ("PENDING".equals(status)) return "审核中";
        if ("APPROVED".equals(status)) return "已认证";
        if ("REJECTED".equals(status)) return "已驳回";
        if ("REVOKED".equals(status)) return "已撤销";
        if ("UNSUBMITTED".equals(status)) return "草稿";
        return "";
    }

    /**
     * Checks run in the order name, ID, logo, so only the first problem is reported; lengths are
     * counted after trimming.
     */
    public static String validateGuildInfo(String guildName, String platformGuildId, String logoAssetId) {
        if (isBlank(guildName)) {
            return "请输入公会名称";
        }
        if (guildName.trim().length() > 64) {
            return "公会名称最多 64 个字符";
        }
        if (isBlank(platformGuildId)) {
            return "请输入公会ID";
        }
        if (platformGuildId.trim().length() > 64) {
            return "公会ID最多 64 个字符";
        }
        if (isBlank(logoAssetId)) {
            return "请上传公会LOGO";
        }
        return null;
    }

    /**
     * Checks run in the order company name, licence, legal person name, ID number, so a null or
     * blank ID number fails isValidIdNumber and gets the ID message.
     */
    public static String validateCompanyInfo(
            String companyName,
            String licenseAssetId,
            String legalPersonName,
            String legalPersonIdNumber
    ) {
        if (isBlank(companyName)) {
            return "请输入公司名称";
        }
        if (companyName.trim().length() > 128) {
            return "公司名称最多 128 个字符";
        }
        if (isBlank(licenseAssetId)) {
            return "请上传企业营业执照";
        }
        if (isBlank(legalPersonName)) {
            return "请输入法人姓名";
        }
        if (legalPersonName.trim().length() > 64) {
            return "法人姓名最多 64 个字符";
        }
        if (!isValidIdNumber(legalPersonIdNumber)) {
            return "请输入有效的 18 位身份证号码";
        }
        return null;
    }
}

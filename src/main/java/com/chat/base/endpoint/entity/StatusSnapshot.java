/*
 * Immutable view of a user's profile and presence in which every string field is non-null and
 * status is narrowed to a fixed set of values.
 */
package com.chat.base.endpoint.entity;

import java.util.Locale;

public final class StatusSnapshot {
    public final String userId;
    public final String nickname;
    public final String avatarUrl;
    public final String signature;
    public final boolean online;
    public final String deviceType;
    /**
     * 状态：SCHEDULING / QUEUEING / RESTING，其余值为空。
     */
    public final String status;

    public StatusSnapshot(String userId, String nickname, String avatarUrl, String signature, boolean online, String deviceType, String status) {
        this.userId = orEmpty(userId);
        this.nickname = orEmpty(nickname);
        this.avatarUrl = orEmpty(avatarUrl);
        this.signature = orEmpty(signature);
        this.online = online;
        this.deviceType = orEmpty(deviceType);
        // Trims and upper-cases with Locale.ROOT so case mapping does not depend on the device
        // locale; for example " queueing " becomes "QUEUEING", while "busy" becomes empty.
        String value = orEmpty(status).trim().toUpperCase(Locale.ROOT);
        // 仅保留支持的状态，其余值统一归一为空
        this.status = "SCHEDULING".equals(value) || "QUEUEING".equals(value) || "RESTING".equals(value) ? value : "";
    }

    /**
     * Maps null to empty and passes other strings through unchanged.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}

/*
 * Carries a hall API failure as an HTTP status, a body status, a code, a message, a request id and
 * optional details, built either from an error response body or for a network failure. The
 * constructor fills defaults so code, message and requestId are never null. The boolean accessors
 * classify the error by HTTP status and code, so callers can decide whether to reload, retry, back
 * off or stop, and several of them are aliases over the same few tests.
 */
package com.chat.hall.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ServiceError {
    public final int httpStatus;
    public final int statusCode;
    public final int status;
    public final String code;
    public final String message;
    public final String requestId;
    public final JSONObject details;

    public ServiceError(int httpStatus, int status, String code, String message, String requestId, JSONObject details) {
        this.httpStatus = httpStatus;
        // statusCode always mirrors httpStatus.
        this.statusCode = httpStatus;
        this.status = status;
        this.code = code == null ? "HALL_REQUEST_FAILED" : code;
        this.message = message == null || message.isEmpty() ? defaultMessage(httpStatus) : message;
        this.requestId = requestId == null ? "" : requestId;
        this.details = details;
    }

    /**
     * When the body parses to a JSON object its fields are used, with the constructor defaulting
     * missing ones; when parsing yields nothing or throws, the code comes from defaultCode and the
     * body status equals the HTTP status. A 429 with a non-JSON body gives HALL_RATE_LIMITED and
     * the networkFallback message, or the rate-limit default if that is empty.
     */
    public static ServiceError fromResponse(int httpStatus, String body, String networkFallback) {
        try {
            JSONObject root = JSON.parseObject(body);
            if (root != null) {
                return new ServiceError(httpStatus, root.getIntValue("status"), root.getString("code"),
                        root.getString("msg"), root.getString("request_id"), root.getJSONObject("details"));
            }
        } catch (RuntimeException ignored) {
            // Retain a safe status-based fallback below.
        }
        return new ServiceError(httpStatus, httpStatus, defaultCode(httpStatus), networkFallback, "", null);
    }

    public static ServiceError networkError(int status, String message) {
        return new ServiceError(status, status, "HALL_NETWORK_ERROR", message, "", null);
    }

    /**
     * of and create are identical to networkError, so both always produce HALL_NETWORK_ERROR.
     */
    public static ServiceError of(int status, String message) {
        return networkError(status, message);
    }

    public static ServiceError create(int status, String message) {
        return networkError(status, message);
    }

    /** A version conflict: the caller reloads the latest state instead of redrawing. */
    public boolean needsReload() {
        return isVersionConflict();
    }

    public boolean getDetail() {
        return needsReload();
    }

    public boolean isConflict() {
        return isVersionConflict();
    }

    public boolean isVersionMismatch() {
        return isRuntimeVersionConflict();
    }

    /**
     * needsReload, getDetail, isConflict, isRetryable and isRecoverable all report the same
     * version-conflict test.
     */
    public boolean isRetryable() {
        return isVersionConflict();
    }

    public boolean isRecoverable() {
        return isVersionConflict();
    }

    public boolean isThrottled() {
        return isRateLimited();
    }

    /** The state is gone for this user (no permission, not a member, group missing). */
    public boolean isFatal() {
        return isPermissionDenied();
    }

    public boolean isTerminal() {
        return isStateConflict();
    }

    /**
     * Any 409 counts whatever its code, and the three listed codes count under any status;
     * HALL_RUNTIME_VERSION_CONFLICT is tested separately.
     */
    public boolean isVersionConflict() {
        return httpStatus == 409 || "HALL_SETTINGS_VERSION_CONFLICT".equals(code)
                || "HALL_PUBLIC_VERSION_CONFLICT".equals(code) || "HALL_MODE_VERSION_CONFLICT".equals(code);
    }

    public boolean isRateLimited() {
        return httpStatus == 429 || "HALL_RATE_LIMITED".equals(code);
    }

    public boolean isPermissionDenied() {
        return httpStatus == 403 || httpStatus == 404 || "HALL_PERMISSION_DENIED".equals(code)
                || "HALL_NOT_MEMBER".equals(code) || "GROUP_NOT_FOUND".equals(code);
    }

    public boolean isRuntimeVersionConflict() {
        return "HALL_RUNTIME_VERSION_CONFLICT".equals(code);
    }

    public boolean isOutsideServiceWindow() {
        return httpStatus == 403 && "HALL_PERMISSION_DENIED".equals(code) && details != null
                && "task_outside_service_window".equals(details.getString("reason"));
    }

    /**
     * A superset of isPermissionDenied and isRuntimeVersionConflict, so every fatal error is also
     * terminal.
     */
    public boolean isStateConflict() {
        return isPermissionDenied() || isRuntimeVersionConflict() || "HALL_TASK_STATE_CONFLICT".equals(code)
                || "HALL_REPORT_STATE_CONFLICT".equals(code) || "HALL_NO_ACTIVE_GEAR".equals(code);
    }

    private static String defaultCode(int httpStatus) {
        if (httpStatus == 429) return "HALL_RATE_LIMITED";
        if (httpStatus == 403) return "HALL_PERMISSION_DENIED";
        if (httpStatus == 422) return "HALL_VALIDATION_FAILED";
        if (httpStatus == 409) return "HALL_SETTINGS_VERSION_CONFLICT";
        return "HALL_REQUEST_FAILED";
    }

    private static String defaultMessage(int httpStatus) {
        if (httpStatus == 429) return "操作过于频繁，请稍后重试";
        if (httpStatus == 403) return "没有权限访问或修改此群聊设置";
        if (httpStatus == 422) return "设置内容不符合要求";
        if (httpStatus == 409) return "设置已被其他设备更新，请刷新后重试";
        return "群聊设置请求失败";
    }
}

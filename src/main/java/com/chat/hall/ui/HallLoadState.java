package com.chat.hall.ui;

/**
 * 加载请求的状态
 *
 * <p>仅当 {@code requestId} 命中且状态为 LOADING 时才能完成请求</p>
 */
final class HallLoadState {

    /** 请求状态 */
    private enum Status {
        /** 初始态 */
        IDLE,
        /** 请求已发出，结果未归 */
        LOADING,
        /** 数据就绪 */
        READY,
        /** 请求失败 */
        ERROR
    }

    private Status status = Status.IDLE;

    /**
     * Only grows, since beginRequest and reset both bump it, so a stale id never matches.
     */
    private int requestId;

    private String error = "";

    /**
     * 判断 {@code requestId} 是否为当前生效的 LOADING 请求
     *
     * @param requestId 待校验的请求 id
     * @return true 当且仅当 {@code requestId} 非 0、与内部 id 一致且状态为 LOADING
     */
    boolean isCurrentRequest(int requestId) {
        return requestId != 0
                && requestId == this.requestId
                && isLoading();
    }

    /**
     * 尝试开启一次新请求
     *
     * @return 新请求 id；已在加载中时返回 0
     */
    int beginRequest() {
        if (isLoading()) {
            // 0 means no request was started; isCurrentRequest rejects it.
            return 0;
        }
        status = Status.LOADING;
        error = "";
        return ++requestId;
    }

    String getError() {
        return error;
    }

    /**
     * 标记 {@code requestId} 对应的请求失败
     *
     * @param requestId 请求 id，不匹配当前 LOADING 时忽略
     * @param message   错误描述，{@code null} 视作空串
     * @return true 表示状态已切换到 ERROR；false 表示该 id 不是当前生效的加载请求
     */
    boolean failRequest(int requestId, String message) {
        if (!isCurrentRequest(requestId)) {
            return false;
        }
        status = Status.ERROR;
        error = message == null ? "" : message;
        return true;
    }

    boolean isError() {
        return status == Status.ERROR;
    }

    boolean isLoading() {
        return status == Status.LOADING;
    }

    boolean isReady() {
        return status == Status.READY;
    }

    /**
     * 重置为初始状态，并使进行中的请求 id 失效
     */
    void reset() {
        // Makes any in-flight id stale. For example, beginRequest returns 3, reset moves the id to
        // 4, and completeRequest(3) then returns false.
        requestId++;
        status = Status.IDLE;
        error = "";
    }

    /**
     * 标记 {@code requestId} 对应的请求达到 READY
     *
     * @param requestId 请求 id，不匹配当前 LOADING 时忽略
     * @return true 表示状态已切换到 READY；false 表示该 id 不是当前生效的加载请求
     */
    boolean completeRequest(int requestId) {
        if (!isCurrentRequest(requestId)) {
            return false;
        }
        status = Status.READY;
        return true;
    }
}

package com.chat.base.net;

/** A failed request: status code, message and the error body as sent. */
public class ResponseThrowable extends Exception {
    private final int code;
    private final String errJson;

    public ResponseThrowable(Throwable cause, int code, String message, String errJson) {
        super(message, cause);
        this.code = code;
        this.errJson = errJson;
    }

    public int getCode() {
        return code;
    }

    public String getErrJson() {
        return errJson;
    }
}

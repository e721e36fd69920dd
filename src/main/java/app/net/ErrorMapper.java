/*
 * Maps any Throwable from a request to a ResponseThrowable by checking its type in a fixed order:
 * HTTP errors first, then parse failures, then I/O failures, then anything else. A null input
 * gives null. The mapper keeps no state and is reached through getInstance.
 */
package app.net;

import com.chat.base.net.ResponseThrowable;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonElement;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns a request's error into a ResponseThrowable: HTTP errors keep their status and body (the
 * message is the body's "msg" when it has one); the rest get the app's own codes.
 */
public class ErrorMapper {
    /**
     * App codes for failures that carry no HTTP status; they sit in the 1000 range, apart from
     * HTTP status codes.
     */
    public static final int NETWORK_ERROR = 1002;
    public static final int PARSE_ERROR = 1001;
    public static final int UNKNOWN = 1000;
    private static final ErrorMapper INSTANCE = new ErrorMapper();

    public static ErrorMapper getInstance() {
        return INSTANCE;
    }

    public ResponseThrowable map(Throwable e) {
        if (e == null) {
            return null;
        }
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            String body = "";
            try {
                // errorBody().string() reads the body. A read failure leaves the body empty, so
                // the HTTP reason phrase becomes the message.
                if (http.response() != null && http.response().errorBody() != null) {
                    body = http.response().errorBody().string();
                }
            } catch (IOException ignored) {
                body = "";
            }
            return new ResponseThrowable(e, http.code(), messageOf(body, http.message()), body);
        }
        // Any IllegalStateException, wherever it came from, is reported as PARSE_ERROR with a
        // fixed message and an empty body.
        if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return new ResponseThrowable(e, PARSE_ERROR, "数据解析错误", "");
        }
        if (e instanceof IOException) {
            return new ResponseThrowable(e, NETWORK_ERROR, "网络连接失败", "");
        }
        return new ResponseThrowable(e, UNKNOWN, e.getMessage(), "");
    }

    /**
     * For example, a body of {"msg":"token expired"} yields "token expired". A body that is not a
     * JSON object with msg, or whose msg getAsString rejects, yields the fallback instead.
     */
    private static String messageOf(String body, String fallback) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject() && json.getAsJsonObject().has("msg")) {
                return json.getAsJsonObject().get("msg").getAsString();
            }
        } catch (RuntimeException ignored) {
            // not JSON: the HTTP reason phrase stays
        }
        return fallback;
    }
}

package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the API server stand-in: files. POST file/upload stores the request body's bytes and
 * answers {path}; GET of that path (file/preview/&lt;id&gt;, public, as image loaders send no
 * token) serves them with the type they were sent with.
 */
public class FileRoutes implements ApiServer.RouteSet {
    private final Map<String, ApiServer.Reply> files = new HashMap<>();

    @Override
    public void register(ApiServer server) {
        server.route("POST", "file/upload", false, call -> {
            String path;
            synchronized (files) {
                path = "file/preview/" + (files.size() + 1);
                files.put(path, new ApiServer.Reply(200, call.body,
                        call.contentType.isEmpty() ? "application/octet-stream" : call.contentType));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("path", path);
            return ApiServer.Reply.json(200, answer);
        });
        server.route("GET", "file/preview/\\d+", true, call -> {
            synchronized (files) {
                ApiServer.Reply file = files.get(call.path);
                return file != null ? file : ApiServer.Reply.error(404, "文件不存在");
            }
        });
    }
}

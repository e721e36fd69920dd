package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the API server stand-in: JSON resources in memory by path. A collection is a path; its
 * items are at collection/id.
 * - POST collection: stores the body with a new "id" and "version" 1, answers the item.
 * - GET collection/id: the item; GET collection: its items, filtered by "keyword" (any text field
 *   containing it), paged by "page"/"page_index" + "limit"/"page_size" or by "cursor" (items
 *   after that id) + "limit".
 * - PUT replaces, PATCH merges; a "version" (or "base_version") in the body that differs from
 *   the stored one answers 409; the stored version then goes up by one.
 * - DELETE removes.
 */
public class Store {
    private final Map<String, JsonObject> items = new TreeMap<>();
    private final Map<String, Long> nextIds = new TreeMap<>();

    public synchronized ApiServer.Reply handle(ApiServer.Call call) {
        switch (call.method) {
            case "POST":
                return ApiServer.Reply.json(200, create(call.path, call.json().getAsJsonObject()));
            case "GET": {
                JsonObject item = items.get(call.path);
                if (item != null) {
                    return ApiServer.Reply.json(200, item);
                }
                return ApiServer.Reply.json(200, ApiServer.array(list(call.path, call.query)));
            }
            case "PUT":
            case "PATCH":
                return update(call.path, call.json().getAsJsonObject(), call.method.equals("PATCH"));
            case "DELETE":
                return items.remove(call.path) != null ? ok() : ApiServer.Reply.error(404, "不存在");
            default:
                return ApiServer.Reply.error(405, "不支持的请求");
        }
    }

    public synchronized JsonObject create(String collection, JsonObject body) {
        long id = nextIds.merge(collection, 1L, Long::sum);
        JsonObject item = body.deepCopy();
        item.addProperty("id", id);
        item.addProperty("version", 1);
        items.put(collection + "/" + id, item);
        return item;
    }

    public synchronized List<JsonObject> list(String collection, Map<String, String> query) {
        String keyword = query.getOrDefault("keyword", "");
        long cursor = Long.parseLong(query.getOrDefault("cursor", "0").isEmpty() ? "0" : query.getOrDefault("cursor", "0"));
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : items.entrySet()) {
            String rest = entry.getKey().startsWith(collection + "/") ? entry.getKey().substring(collection.length() + 1) : null;
            if (rest == null || rest.contains("/")) {
                continue;
            }
            JsonObject item = entry.getValue();
            if ((keyword.isEmpty() || matches(item, keyword)) && idOf(item) > cursor) {
                found.add(item);
            }
        }
        found.sort((a, b) -> Long.compare(idOf(a), idOf(b)));
        int limit = intParam(query, "limit", intParam(query, "page_size", 0));
        if (limit <= 0) {
            return found;
        }
        int page = intParam(query, "page", intParam(query, "page_index", 1));
        int from = query.containsKey("cursor") ? 0 : Math.max(0, (page - 1) * limit);
        return new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size())));
    }

    /** The items directly under collection by the last part of their path. */
    public synchronized Map<String, JsonObject> children(String collection) {
        Map<String, JsonObject> found = new TreeMap<>();
        for (Map.Entry<String, JsonObject> entry : items.entrySet()) {
            String rest = entry.getKey().startsWith(collection + "/") ? entry.getKey().substring(collection.length() + 1) : null;
            if (rest != null && !rest.contains("/")) {
                found.put(rest, entry.getValue().deepCopy());
            }
        }
        return found;
    }

    private ApiServer.Reply update(String path, JsonObject body, boolean merge) {
        JsonObject stored = items.get(path);
        JsonElement sent = body.has("version") ? body.get("version") : body.get("base_version");
        if (stored != null && sent != null && sent.getAsLong() != stored.get("version").getAsLong()) {
            return ApiServer.Reply.error(409, "数据已被修改，请刷新后重试");
        }
        JsonObject item = merge && stored != null ? stored.deepCopy() : new JsonObject();
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            item.add(field.getKey(), field.getValue());
        }
        item.remove("base_version");
        if (stored != null && stored.has("id")) {
            item.add("id", stored.get("id"));
        }
        item.addProperty("version", stored == null ? 1 : stored.get("version").getAsLong() + 1);
        items.put(path, item);
        return ApiServer.Reply.json(200, item);
    }

    private static boolean matches(JsonObject item, String keyword) {
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static long idOf(JsonObject item) {
        JsonElement id = item.get("id");
        return id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber() ? id.getAsLong() : 0;
    }

    private static int intParam(Map<String, String> query, String key, int fallback) {
        String value = query.get(key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    static ApiServer.Reply ok() {
        return ApiServer.Reply.error(200, "ok");
    }
}

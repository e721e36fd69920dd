package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the API server stand-in: the caller's saved messages (com.chat.favorite.service.
 * FavoriteService). POST favorites {type, kind?, payload, author_uid, author_name, author_avatar}
 * saves one (no, unique_key and created_at given here); GET favorites?keyword&kinds&recent&limit&
 * cursor pages them newest first ({has_more, next_cursor, items}); kinds is a comma list of kinds
 * (an item without kind gets it from its legacy type); keyword matches the content, file name or
 * author; recent orders by last use; DELETE favorites/{unique_key}; POST favorites/{unique_key}/use
 * records a use; GET favorite/my?page_index&page_size is the older paged list.
 */
public class FavoriteRoutes implements ApiServer.RouteSet {
    /** Favorites by owner uid, then by unique_key, in saving order. */
    private final Map<String, Map<String, JsonObject>> favorites = new HashMap<>();
    private long nextNo;

    @Override
    public void register(ApiServer server) {
        server.route("POST", "favorites", false, call -> {
            JsonObject item = call.json().getAsJsonObject().deepCopy();
            synchronized (favorites) {
                long no = ++nextNo;
                item.addProperty("no", String.valueOf(no));
                item.addProperty("unique_key", "f" + no);
                if (!item.has("created_at")) {
                    item.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                }
                item.addProperty("used_at", 0L);
                item.addProperty("seq", no);
                own(call).put("f" + no, item);
            }
            return Store.ok();
        });
        server.route("GET", "favorites", false, call -> {
            String keyword = call.query.getOrDefault("keyword", "").trim();
            String kinds = call.query.getOrDefault("kinds", "");
            boolean recent = "true".equals(call.query.get("recent"));
            int limit = Math.max(1, Integer.parseInt(call.query.getOrDefault("limit", "20")));
            String cursor = call.query.getOrDefault("cursor", "");
            int from = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
            List<JsonObject> found = new ArrayList<>();
            synchronized (favorites) {
                for (JsonObject item : own(call).values()) {
                    if (!kinds.isEmpty() && !Arrays.asList(kinds.split(",")).contains(kindOf(item))) continue;
                    if (!keyword.isEmpty() && !matches(item, keyword)) continue;
                    found.add(item.deepCopy());
                }
            }
            found.sort((a, b) -> recent && a.get("used_at").getAsLong() != b.get("used_at").getAsLong()
                    ? Long.compare(b.get("used_at").getAsLong(), a.get("used_at").getAsLong())
                    : Long.compare(b.get("seq").getAsLong(), a.get("seq").getAsLong()));
            JsonArray items = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + limit); i++) items.add(found.get(i));
            boolean more = from + limit < found.size();
            JsonObject answer = new JsonObject();
            answer.addProperty("has_more", more);
            answer.addProperty("next_cursor", more ? String.valueOf(from + limit) : "");
            answer.add("items", items);
            return ApiServer.Reply.json(200, answer);
        });
        server.route("GET", "favorite/my", false, call -> {
            int page = Math.max(1, Integer.parseInt(call.query.getOrDefault("page_index", "1")));
            int size = Math.max(1, Integer.parseInt(call.query.getOrDefault("page_size", "20")));
            List<JsonObject> all;
            synchronized (favorites) {
                all = new ArrayList<>(own(call).values());
            }
            JsonArray answer = new JsonArray();
            for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && i > all.size() - 1 - page * size; i--) answer.add(all.get(i));
            return ApiServer.Reply.json(200, answer);
        });
        server.route("DELETE", "favorites/([^/]+)", false, call -> {
            synchronized (favorites) {
                return own(call).remove(call.match.group(1)) == null ? ApiServer.Reply.error(404, "收藏不存在") : Store.ok();
            }
        });
        server.route("POST", "favorites/([^/]+)/use", false, call -> {
            synchronized (favorites) {
                JsonObject item = own(call).get(call.match.group(1));
                if (item == null) return ApiServer.Reply.error(404, "收藏不存在");
                item.addProperty("used_at", System.nanoTime());
            }
            return Store.ok();
        });
    }

    private Map<String, JsonObject> own(ApiServer.Call call) {
        return favorites.computeIfAbsent(call.uid, k -> new LinkedHashMap<>());
    }

    /** The explicit kind, else the one of the legacy type (as FavoriteKind.resolve does). */
    private static String kindOf(JsonObject item) {
        if (item.has("kind") && !item.get("kind").isJsonNull() && !item.get("kind").getAsString().trim().isEmpty()) {
            return item.get("kind").getAsString().trim().toLowerCase(Locale.ROOT);
        }
        switch (item.has("type") ? item.get("type").getAsInt() : 0) {
            case 1: {
                String content = text(item.getAsJsonObject("payload"), "content").trim();
                return content.matches("(?i)https?://\\S+") ? "link" : "text";
            }
            case 2: return "image";
            case 4: return "voice";
            case 5: return "video";
            case 8: return "file";
            case 11: return "history";
            default: return "other";
        }
    }

    private static boolean matches(JsonObject item, String keyword) {
        JsonObject payload = item.getAsJsonObject("payload");
        return text(payload, "content").contains(keyword) || text(payload, "name").contains(keyword)
                || text(item, "author_name").contains(keyword);
    }

    private static String text(JsonObject object, String key) {
        if (object == null) return "";
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString();
    }
}

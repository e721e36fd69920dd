/*
 * Holds moments, likes, comments and both hide settings in this object's memory, not in the store,
 * with one lock on the moments map guarding them and the two counters; moment numbers and comment
 * sids each come from a single counter shared by all users. A listing collects the requested
 * user's moments under the lock, sorts them newest first by comparing the created_at strings as
 * text, then slices the page, so page 2 of size 20 takes indexes 20 to 39. Hiding applies only
 * when the requested uid is not the caller: the caller set hidehis for that uid, or that uid set
 * hidemy for the caller. Each uid likes a moment at most once, and repeating PUT or DELETE of a
 * like changes nothing.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the API server stand-in: moments (presenter.MomentApi). POST moments {text, imgs,
 * video_path, video_cover_path, created_at?} publishes one for the caller; GET
 * moments?uid&page_index&page_size pages a user's moments, newest first (none when that user
 * hides them from the caller); GET moments/{no}; PUT/DELETE moments/{no}/like; POST
 * moments/{no}/comments {content, reply_comment_id, reply_uid, reply_name} answers {sid};
 * DELETE moments/{no} (own only); GET moment/setting/{uid}; PUT
 * moment/setting/hidehis|hidemy/{uid}/{0|1}.
 */
public class MomentRoutes implements ApiServer.RouteSet {
    private final Map<String, JsonObject> moments = new LinkedHashMap<>();
    /** "owner/uid" -> 1 when owner hides the moments of uid (hidehis). */
    private final Map<String, Integer> hideHis = new HashMap<>();
    /** "owner/uid" -> 1 when owner hides own moments from uid (hidemy). */
    private final Map<String, Integer> hideMy = new HashMap<>();
    private int nextNo;
    private int nextSid;

    @Override
    public void register(ApiServer server) {
        server.route("POST", "moments", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject moment = new JsonObject();
            synchronized (moments) {
                moment.addProperty("moment_no", String.valueOf(++nextNo));
                moment.addProperty("uid", call.uid);
                moment.addProperty("name", userName(server, call.uid));
                moment.addProperty("created_at", body.has("created_at") ? body.get("created_at").getAsString()
                        : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                moment.addProperty("text", body.has("text") ? body.get("text").getAsString() : "");
                moment.add("imgs", body.has("imgs") ? body.getAsJsonArray("imgs") : new JsonArray());
                moment.addProperty("video_path", body.has("video_path") ? body.get("video_path").getAsString() : "");
                moment.addProperty("video_cover_path", body.has("video_cover_path") ? body.get("video_cover_path").getAsString() : "");
                moment.add("likes", new JsonArray());
                moment.add("comments", new JsonArray());
                moments.put(moment.get("moment_no").getAsString(), moment);
            }
            return ApiServer.Reply.json(200, moment);
        });
        server.route("GET", "moments", false, call -> {
            String uid = call.query.getOrDefault("uid", call.uid);
            int page = Math.max(1, Integer.parseInt(call.query.getOrDefault("page_index", "1")));
            int size = Math.max(1, Integer.parseInt(call.query.getOrDefault("page_size", "20")));
            List<JsonObject> own = new ArrayList<>();
            synchronized (moments) {
                boolean hidden = !uid.equals(call.uid)
                        && (hideHis.getOrDefault(call.uid + "/" + uid, 0) == 1 || hideMy.getOrDefault(uid + "/" + call.uid, 0) == 1);
                if (!hidden) {
                    for (JsonObject moment : moments.values()) {
                        if (moment.get("uid").getAsString().equals(uid)) own.add(moment);
                    }
                }
            }
            own.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
            JsonArray answer = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(own.size(), page * size); i++) answer.add(own.get(i));
            return ApiServer.Reply.json(200, answer);
        });
        server.route("GET", "moments/([^/]+)", false, call -> {
            JsonObject moment = moment(call);
            return moment == null ? ApiServer.Reply.error(404, "动态不存在") : ApiServer.Reply.json(200, moment);
        });
        server.route("PUT", "moments/([^/]+)/like", false, call -> {
            synchronized (moments) {
                JsonObject moment = moment(call);
                if (moment == null) return ApiServer.Reply.error(404, "动态不存在");
                if (indexOf(moment.getAsJsonArray("likes"), call.uid) < 0) {
                    JsonObject like = new JsonObject();
                    like.addProperty("uid", call.uid);
                    like.addProperty("name", userName(server, call.uid));
                    moment.getAsJsonArray("likes").add(like);
                }
            }
            return Store.ok();
        });
        server.route("DELETE", "moments/([^/]+)/like", false, call -> {
            synchronized (moments) {
                JsonObject moment = moment(call);
                if (moment == null) return ApiServer.Reply.error(404, "动态不存在");
                int index = indexOf(moment.getAsJsonArray("likes"), call.uid);
                if (index >= 0) moment.getAsJsonArray("likes").remove(index);
            }
            return Store.ok();
        });
        server.route("POST", "moments/([^/]+)/comments", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            String content = body.has("content") ? body.get("content").getAsString().trim() : "";
            if (content.isEmpty()) return ApiServer.Reply.error(400, "评论内容不能为空");
            JsonObject comment = new JsonObject();
            synchronized (moments) {
                JsonObject moment = moment(call);
                if (moment == null) return ApiServer.Reply.error(404, "动态不存在");
                comment.addProperty("sid", String.valueOf(++nextSid));
                comment.addProperty("uid", call.uid);
                comment.addProperty("name", userName(server, call.uid));
                comment.addProperty("content", content);
                comment.addProperty("reply_uid", text(body, "reply_uid"));
                comment.addProperty("reply_name", text(body, "reply_name"));
                moment.getAsJsonArray("comments").add(comment);
            }
            JsonObject answer = new JsonObject();
            answer.add("sid", comment.get("sid"));
            return ApiServer.Reply.json(200, answer);
        });
        server.route("DELETE", "moments/([^/]+)", false, call -> {
            synchronized (moments) {
                JsonObject moment = moment(call);
                if (moment == null) return ApiServer.Reply.error(404, "动态不存在");
                if (!moment.get("uid").getAsString().equals(call.uid)) return ApiServer.Reply.error(403, "只能删除自己的动态");
                moments.remove(moment.get("moment_no").getAsString());
            }
            return Store.ok();
        });
        server.route("GET", "moment/setting/([^/]+)", false, call -> {
            JsonObject setting = new JsonObject();
            synchronized (moments) {
                setting.addProperty("is_hide_his", hideHis.getOrDefault(call.uid + "/" + call.match.group(1), 0));
                setting.addProperty("is_hide_my", hideMy.getOrDefault(call.uid + "/" + call.match.group(1), 0));
            }
            return ApiServer.Reply.json(200, setting);
        });
        server.route("PUT", "moment/setting/(hidehis|hidemy)/([^/]+)/([01])", false, call -> {
            synchronized (moments) {
                (call.match.group(1).equals("hidehis") ? hideHis : hideMy)
                        .put(call.uid + "/" + call.match.group(2), Integer.parseInt(call.match.group(3)));
            }
            return Store.ok();
        });
    }

    private JsonObject moment(ApiServer.Call call) {
        synchronized (moments) {
            return moments.get(call.match.group(1));
        }
    }

    private static int indexOf(JsonArray likes, String uid) {
        for (int i = 0; i < likes.size(); i++) {
            if (likes.get(i).getAsJsonObject().get("uid").getAsString().equals(uid)) return i;
        }
        return -1;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String userName(ApiServer server, String uid) {
        for (JsonObject user : server.store.list("users", new HashMap<>())) {
            if (user.get("id").getAsString().equals(uid)) return user.has("name") ? user.get("name").getAsString() : "";
        }
        return "";
    }
}

/*
 * Serves the hall task, top-card and queue-move routes over JSON documents kept through
 * HallRoutes.read and HallRoutes.store. Each handler loads its group's document, checks it, edits
 * it in place and stores it back whole; task lists and card stock are deep copies, with missing
 * arrays filled in. Stale-write checks compare a version string sent in the body with the item's
 * version, where a missing one reads as "0", and raise() adds one after each edit. The membership
 * moves share move(), which finds the membership, checks the cycle and expected_version, then runs
 * the Move. Unless the Move returns null, move() raises the member and queue_version before
 * storing. Amounts parse through amount(), where text that is not a number counts as zero.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Part of the API server stand-in (registered by HallRuntimeRoutes): the in-chat hall tasks, top
 * cards and queue moves, worked on what is stored.
 * - Tasks of a member: hall/groups/{g}/tasks/{uid} = {tasks_version, items: [task], progress_records}.
 *   GET hall/groups/{g}/tasks/mine lists them (records not revoked, newest first, 20 a page) with
 *   the summary (remaining_total = values of the pending tasks less the progress reported);
 *   GET .../tasks/mine/progress-records?cursor&limit pages the records. POST
 *   .../tasks/{id}/actions/complete (409 on a stale task_version or a task not pending) completes
 *   the task and keeps a removable record; POST .../tasks/mine/actions/progress keeps a record of
 *   the value; POST .../tasks/mine/progress-records/{id}/actions/revoke (409 on a stale
 *   progress_version) revokes it, a completion's task is pending again. Each answers the mutation
 *   (tasks_version up). POST .../tasks/{id}/actions/help completes the pending task of target_uid's
 *   membership (409 otherwise).
 * - Top cards: hall/groups/{g}/top-cards = {items: [card]}, types from settings.top_card.types.
 *   GET .../top-cards (all) and .../top-cards/mine (the caller's); POST .../top-cards/grants
 *   creates count cards of an enabled type (409 otherwise); PUT .../top-cards sets owner, type and
 *   expiry of the cards named (409 when one is gone or its version is stale) and adds or removes
 *   cards to reach count; DELETE .../top-cards/{id} (409 on a stale card_version) and DELETE
 *   .../top-cards remove; POST .../top-cards/{id}/actions/use marks it used.
 * - Queue moves on the stored runtime (expected/membership versions checked, 409 otherwise; the
 *   membership version and queue_version go up): actions/upgrade-task (a higher enabled task
 *   option), actions/transfer (the seat passes to target_uid), actions/fight (a challenger with a
 *   higher task option than the member's takes the seat (one new to the cycle with its
 *   display name, as a join), the member becomes standby),
 *   actions/add-member (target_uid joins with manual_reason takeaway or supplement).
 * Left out: real progress allocation over several tasks, card ordering, fight outcomes other than
 * a win, permissions by role.
 */
public class HallInChatRoutes implements ApiServer.RouteSet {
    private static final String G = "hall/groups/([^/]+)/";

    @Override
    public void register(ApiServer server) {
        server.route("GET", G + "tasks/mine", false, call -> {
            JsonObject tasks = tasks(server, call.match.group(1), call.uid);
            JsonObject answer = list(call.match.group(1), tasks);
            JsonObject page = page(tasks, "", 20);
            answer.add("progress_records", page.get("items"));
            answer.add("progress_records_has_more", page.get("has_more"));
            answer.add("progress_records_next_cursor", page.get("next_cursor"));
            return ApiServer.Reply.json(200, answer);
        });
        server.route("GET", G + "tasks/mine/progress-records", false, call -> {
            JsonObject page = page(tasks(server, call.match.group(1), call.uid),
                    call.query.getOrDefault("cursor", ""), Integer.parseInt(call.query.getOrDefault("limit", "20")));
            page.addProperty("group_no", call.match.group(1));
            page.addProperty("schema_version", 1);
            return ApiServer.Reply.json(200, page);
        });
        server.route("POST", G + "tasks/([^/]+)/actions/complete", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject tasks = tasks(server, groupNo, call.uid);
            JsonObject task = byId(tasks.getAsJsonArray("items"), "task_id", call.match.group(2));
            if (task == null) return ApiServer.Reply.error(404, "任务不存在");
            if (!version(task).equals(HallRoutes.text(call.json().getAsJsonObject(), "task_version"))
                    || !"pending".equals(HallRoutes.text(task, "status"))) {
                return ApiServer.Reply.error(409, "任务已变化，请刷新后重试");
            }
            task.addProperty("status", "completed");
            task.addProperty("completed_at", HallRoutes.iso(System.currentTimeMillis()));
            task.addProperty("completed_by_uid", call.uid);
            task.addProperty("completed_value", HallRoutes.text(task, "task_value"));
            raise(task);
            JsonObject record = record(tasks, HallRoutes.text(task, "task_value"), "task_complete");
            record.addProperty("task_id", HallRoutes.text(task, "task_id"));
            return mutation(server, groupNo, call.uid, tasks, record);
        });
        server.route("POST", G + "tasks/mine/actions/progress", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject tasks = tasks(server, groupNo, call.uid);
            String value = HallRoutes.text(call.json().getAsJsonObject(), "progress");
            if (amount(value).signum() <= 0) return ApiServer.Reply.error(400, "请输入有效的进度");
            return mutation(server, groupNo, call.uid, tasks, record(tasks, value, "progress"));
        });
        server.route("POST", G + "tasks/mine/progress-records/([^/]+)/actions/revoke", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject tasks = tasks(server, groupNo, call.uid);
            JsonObject record = byId(tasks.getAsJsonArray("progress_records"), "progress_id", call.match.group(2));
            if (record == null || "revoked".equals(HallRoutes.text(record, "status"))) return ApiServer.Reply.error(404, "记录不存在");
            if (!version(record).equals(HallRoutes.text(call.json().getAsJsonObject(), "progress_version"))) {
                return ApiServer.Reply.error(409, "记录已变化，请刷新后重试");
            }
            record.addProperty("status", "revoked");
            record.addProperty("revoked_at", HallRoutes.iso(System.currentTimeMillis()));
            raise(record);
            JsonObject task = byId(tasks.getAsJsonArray("items"), "task_id", HallRoutes.text(record, "task_id"));
            if (task != null) {
                task.addProperty("status", "pending");
                task.remove("completed_value");
                raise(task);
            }
            return mutation(server, groupNo, call.uid, tasks, record);
        });
        server.route("POST", G + "tasks/([^/]+)/actions/help", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject body = call.json().getAsJsonObject();
            JsonObject runtime = HallRuntimeRoutes.runtime(server, groupNo);
            JsonObject member = HallRuntimeRoutes.membershipOf(runtime, HallRoutes.text(body, "target_uid"));
            JsonObject task = member == null || !member.has("task") ? null : member.getAsJsonObject("task");
            if (task == null || !HallRoutes.text(task, "task_id").equals(call.match.group(2))) return ApiServer.Reply.error(404, "任务不存在");
            if (!"pending".equals(HallRoutes.text(task, "status")) || call.uid.equals(HallRoutes.text(member, "uid"))) {
                return ApiServer.Reply.error(409, "任务已变化，请刷新后重试");
            }
            task.addProperty("status", "completed");
            task.addProperty("completed_by_uid", call.uid);
            task.addProperty("completed_value", HallRoutes.text(body, "amount"));
            raise(task);
            raise(member);
            HallRoutes.bump(runtime, "queue_version");
            HallRoutes.store(server, "hall/groups/" + groupNo + "/runtime", runtime);
            return ApiServer.Reply.json(200, task);
        });
        registerTopCards(server);
        registerMoves(server);
    }

    private void registerTopCards(ApiServer server) {
        server.route("GET", G + "top-cards", false, call ->
                ApiServer.Reply.json(200, cardList(call.match.group(1), cards(server, call.match.group(1)).getAsJsonArray("items"), null)));
        server.route("GET", G + "top-cards/mine", false, call ->
                ApiServer.Reply.json(200, cardList(call.match.group(1), cards(server, call.match.group(1)).getAsJsonArray("items"), call.uid)));
        server.route("POST", G + "top-cards/grants", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject body = call.json().getAsJsonObject();
            JsonObject type = topType(server, groupNo, HallRoutes.text(body, "top_type_id"));
            if (type == null) return ApiServer.Reply.error(409, "置顶卡类型已停用或不存在");
            int count = body.get("count").getAsInt();
            if (count < 1 || HallRoutes.text(body, "owner_uid").isEmpty()) return ApiServer.Reply.error(400, "请选择成员和数量");
            JsonObject stock = cards(server, groupNo);
            JsonArray granted = new JsonArray();
            for (int i = 0; i < count; i++) {
                JsonObject card = new JsonObject();
                card.addProperty("card_id", "tc" + System.nanoTime());
                card.addProperty("status", "available");
                card.addProperty("usable", true);
                card.addProperty("granted_at", HallRoutes.iso(System.currentTimeMillis()));
                card.addProperty("version", "0");
                setCard(server, card, body, type);
                stock.getAsJsonArray("items").add(card);
                granted.add(card);
            }
            HallRoutes.store(server, "hall/groups/" + groupNo + "/top-cards", stock);
            return ApiServer.Reply.json(200, cardList(groupNo, granted, null));
        });
        server.route("PUT", G + "top-cards", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject body = call.json().getAsJsonObject();
            JsonObject stock = cards(server, groupNo);
            JsonArray items = stock.getAsJsonArray("items");
            JsonObject type = topType(server, groupNo, HallRoutes.text(body, "top_type_id"));
            if (type == null) return ApiServer.Reply.error(409, "置顶卡类型已停用或不存在");
            JsonArray group = new JsonArray();
            for (JsonElement ref : body.getAsJsonArray("cards")) {
                JsonObject card = byId(items, "card_id", HallRoutes.text(ref.getAsJsonObject(), "card_id"));
                if (card == null || !version(card).equals(HallRoutes.text(ref.getAsJsonObject(), "card_version"))) {
                    return ApiServer.Reply.error(409, "置顶卡已变化，请刷新后重试");
                }
                group.add(card);
            }
            int count = body.get("count").getAsInt();
            while (group.size() > count) items.remove(group.remove(group.size() - 1));
            while (group.size() < count) {
                JsonObject card = group.get(0).getAsJsonObject().deepCopy();
                card.addProperty("card_id", "tc" + System.nanoTime());
                card.addProperty("version", "0");
                items.add(card);
                group.add(card);
            }
            for (JsonElement card : group) setCard(server, card.getAsJsonObject(), body, type);
            HallRoutes.store(server, "hall/groups/" + groupNo + "/top-cards", stock);
            return ApiServer.Reply.json(200, cardList(groupNo, group, null));
        });
        server.route("DELETE", G + "top-cards/([^/]+)", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject stock = cards(server, groupNo);
            JsonObject card = byId(stock.getAsJsonArray("items"), "card_id", call.match.group(2));
            if (card == null) return ApiServer.Reply.error(404, "置顶卡不存在");
            if (!version(card).equals(HallRoutes.text(call.json().getAsJsonObject(), "card_version"))) {
                return ApiServer.Reply.error(409, "置顶卡已变化，请刷新后重试");
            }
            stock.getAsJsonArray("items").remove(card);
            HallRoutes.store(server, "hall/groups/" + groupNo + "/top-cards", stock);
            return deleted(groupNo, 1);
        });
        server.route("DELETE", G + "top-cards", false, call -> {
            String groupNo = call.match.group(1);
            int count = cards(server, groupNo).getAsJsonArray("items").size();
            JsonObject stock = new JsonObject();
            stock.add("items", new JsonArray());
            HallRoutes.store(server, "hall/groups/" + groupNo + "/top-cards", stock);
            return deleted(groupNo, count);
        });
        server.route("POST", G + "top-cards/([^/]+)/actions/use", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject stock = cards(server, groupNo);
            JsonObject card = byId(stock.getAsJsonArray("items"), "card_id", call.match.group(2));
            if (card == null || !call.uid.equals(HallRoutes.text(card, "owner_uid"))) return ApiServer.Reply.error(404, "置顶卡不存在");
            if (!version(card).equals(HallRoutes.text(call.json().getAsJsonObject(), "card_version"))
                    || !"available".equals(HallRoutes.text(card, "status"))) {
                return ApiServer.Reply.error(409, "置顶卡已变化，请刷新后重试");
            }
            card.addProperty("status", "used");
            card.addProperty("usable", false);
            card.addProperty("used_at", HallRoutes.iso(System.currentTimeMillis()));
            raise(card);
            HallRoutes.store(server, "hall/groups/" + groupNo + "/top-cards", stock);
            return ApiServer.Reply.json(200, card);
        });
    }

    private void registerMoves(ApiServer server) {
        String membership = G + "queue-cycles/([^/]+)/memberships/([^/]+)/actions/";
        server.route("POST", membership + "upgrade-task", false, call -> move(server, call, (runtime, member, body) -> {
            JsonObject option = option(runtime, HallRoutes.text(body, "task_key"));
            if (!version(member).equals(HallRoutes.text(body, "membership_version")) || option == null
                    || amount(HallRoutes.text(option, "value")).compareTo(amount(HallRoutes.text(member, "task_value"))) <= 0) {
                return null;
            }
            setTask(member, option);
            JsonObject answer = new JsonObject();
            answer.add("membership", member);
            return answer;
        }));
        server.route("POST", membership + "transfer", false, call -> move(server, call, (runtime, member, body) -> {
            String target = HallRoutes.text(body, "target_uid");
            if (!version(member).equals(HallRoutes.text(body, "source_membership_version")) || target.isEmpty()
                    || HallRuntimeRoutes.membershipOf(runtime, target) != null) {
                return null;
            }
            JsonObject source = member.deepCopy();
            source.addProperty("state", "left");
            member.addProperty("uid", target);
            member.addProperty("source_kind", "transfer");
            member.addProperty("operator_uid", call.uid);
            JsonObject answer = new JsonObject();
            answer.add("source_membership", source);
            answer.add("target_membership", member);
            return answer;
        }));
        server.route("POST", membership + "fight", false, call -> move(server, call, (runtime, member, body) -> {
            JsonObject option = option(runtime, HallRoutes.text(body, "task_key"));
            JsonObject challenger = HallRuntimeRoutes.membershipOf(runtime, call.uid);
            if (!version(member).equals(HallRoutes.text(body, "target_membership_version")) || option == null
                    || call.uid.equals(HallRoutes.text(member, "uid"))
                    || amount(HallRoutes.text(option, "value")).compareTo(amount(HallRoutes.text(member, "task_value"))) <= 0) {
                return null;
            }
            if (challenger == null) {
                challenger = new JsonObject();
                challenger.addProperty("membership_id", "m" + (HallRuntimeRoutes.memberships(runtime).size() + 1));
                challenger.addProperty("cycle_id", HallRoutes.text(runtime, "cycle_id"));
                challenger.addProperty("uid", call.uid);
                challenger.addProperty("display_name", HallRuntimeRoutes.nameOf(server, call.uid));
                HallRuntimeRoutes.memberships(runtime).add(challenger);
            }
            challenger.addProperty("state", "eligible");
            challenger.addProperty("position", member.get("position").getAsInt());
            challenger.addProperty("entry_kind", "task");
            setTask(challenger, option);
            raise(challenger);
            member.addProperty("state", "standby");
            JsonObject answer = new JsonObject();
            answer.addProperty("outcome", "won");
            answer.add("membership", challenger);
            answer.add("target_membership", member);
            return answer;
        }));
        server.route("POST", G + "queue-cycles/([^/]+)/actions/add-member", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject body = call.json().getAsJsonObject();
            JsonObject runtime = HallRuntimeRoutes.runtime(server, groupNo);
            String reason = HallRoutes.text(body, "reason");
            if (!HallRoutes.text(runtime, "cycle_id").equals(call.match.group(2))) return ApiServer.Reply.error(404, "麦序不存在");
            if (!HallRoutes.text(runtime, "queue_version").equals(HallRoutes.text(body, "expected_version"))) {
                return ApiServer.Reply.error(409, "麦序已变化，请刷新后重试");
            }
            if (!"takeaway".equals(reason) && !"supplement".equals(reason)) return ApiServer.Reply.error(400, "请选择原因");
            String target = HallRoutes.text(body, "target_uid");
            if (HallRuntimeRoutes.membershipOf(runtime, target) != null) return ApiServer.Reply.error(409, "所选成员已在本轮麦序中");
            JsonArray memberships = HallRuntimeRoutes.memberships(runtime);
            JsonObject member = new JsonObject();
            member.addProperty("membership_id", "m" + (memberships.size() + 1));
            member.addProperty("cycle_id", call.match.group(2));
            member.addProperty("uid", target);
            member.addProperty("state", "eligible");
            member.addProperty("position", memberships.size() + 1);
            member.addProperty("manual_reason", reason);
            member.addProperty("source_kind", "manual");
            member.addProperty("operator_uid", call.uid);
            member.addProperty("version", "1");
            memberships.add(member);
            HallRoutes.bump(runtime, "queue_version");
            HallRoutes.store(server, "hall/groups/" + groupNo + "/runtime", runtime);
            JsonObject answer = new JsonObject();
            answer.add("membership", member);
            answer.add("queue_version", runtime.get("queue_version"));
            return ApiServer.Reply.json(200, answer);
        });
    }

    private interface Move {
        /** The answer, or null when the move is refused (409). */
        JsonObject apply(JsonObject runtime, JsonObject member, JsonObject body);
    }

    /** A move of one membership of the stored cycle; expected_version, when sent, is the queue_version. */
    private static ApiServer.Reply move(ApiServer server, ApiServer.Call call, Move move) {
        String groupNo = call.match.group(1);
        JsonObject body = call.json().getAsJsonObject();
        JsonObject runtime = HallRuntimeRoutes.runtime(server, groupNo);
        JsonObject member = null;
        for (JsonElement m : HallRuntimeRoutes.memberships(runtime)) {
            if (HallRoutes.text(m.getAsJsonObject(), "membership_id").equals(call.match.group(3))) member = m.getAsJsonObject();
        }
        if (!HallRoutes.text(runtime, "cycle_id").equals(call.match.group(2)) || member == null) {
            return ApiServer.Reply.error(404, "麦序成员不存在");
        }
        String expected = HallRoutes.text(body, "expected_version");
        if (!"0".equals(expected) && !expected.equals(HallRoutes.text(runtime, "queue_version"))) {
            return ApiServer.Reply.error(409, "麦序已变化，请刷新后重试");
        }
        JsonObject answer = move.apply(runtime, member, body);
        if (answer == null) return ApiServer.Reply.error(409, "麦序已变化，请刷新后重试");
        raise(member);
        HallRoutes.bump(runtime, "queue_version");
        HallRoutes.store(server, "hall/groups/" + groupNo + "/runtime", runtime);
        answer.addProperty("schema_version", 1);
        answer.add("queue_version", runtime.get("queue_version"));
        return ApiServer.Reply.json(200, answer);
    }

    private static JsonObject option(JsonObject runtime, String key) {
        for (JsonElement o : runtime.has("task_options") ? runtime.getAsJsonArray("task_options") : new JsonArray()) {
            JsonObject option = o.getAsJsonObject();
            if (key.equals(HallRoutes.text(option, "key")) && option.has("enabled") && option.get("enabled").getAsBoolean()) return option;
        }
        return null;
    }

    private static void setTask(JsonObject member, JsonObject option) {
        member.addProperty("task_key", HallRoutes.text(option, "key"));
        member.addProperty("task_value", HallRoutes.text(option, "value"));
    }

    private static JsonObject tasks(ApiServer server, String groupNo, String uid) {
        JsonObject tasks = HallRoutes.objectOr(HallRoutes.read(server, "hall/groups/" + groupNo + "/tasks/" + uid)).deepCopy();
        for (String key : new String[]{"items", "progress_records"}) {
            if (!tasks.has(key)) tasks.add(key, new JsonArray());
        }
        return tasks;
    }

    private static JsonObject list(String groupNo, JsonObject tasks) {
        JsonObject answer = new JsonObject();
        answer.addProperty("schema_version", 1);
        answer.addProperty("group_no", groupNo);
        answer.addProperty("tasks_version", HallRoutes.text(tasks, "tasks_version"));
        answer.add("items", tasks.get("items"));
        BigDecimal remaining = BigDecimal.ZERO;
        BigDecimal reported = BigDecimal.ZERO;
        for (JsonElement t : tasks.getAsJsonArray("items")) {
            if ("pending".equals(HallRoutes.text(t.getAsJsonObject(), "status"))) remaining = remaining.add(amount(HallRoutes.text(t.getAsJsonObject(), "task_value")));
        }
        for (JsonElement r : tasks.getAsJsonArray("progress_records")) {
            JsonObject record = r.getAsJsonObject();
            if (!"revoked".equals(HallRoutes.text(record, "status"))) {
                reported = reported.add(amount(HallRoutes.text(record, "task_value")));
                if ("progress".equals(HallRoutes.text(record, "record_kind"))) remaining = remaining.subtract(amount(HallRoutes.text(record, "task_value")));
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("remaining_total", remaining.max(BigDecimal.ZERO).toPlainString());
        summary.addProperty("current_total", reported.toPlainString());
        answer.add("summary", summary);
        return answer;
    }

    /** Records not revoked, newest first, from cursor (an index) on. */
    private static JsonObject page(JsonObject tasks, String cursor, int limit) {
        JsonArray live = new JsonArray();
        JsonArray records = tasks.getAsJsonArray("progress_records");
        for (int i = records.size() - 1; i >= 0; i--) {
            if (!"revoked".equals(HallRoutes.text(records.get(i).getAsJsonObject(), "status"))) live.add(records.get(i));
        }
        int from = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(live.size(), from + limit); i++) items.add(live.get(i));
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("has_more", from + limit < live.size());
        page.addProperty("next_cursor", from + limit < live.size() ? String.valueOf(from + limit) : "");
        return page;
    }

    private static JsonObject record(JsonObject tasks, String value, String kind) {
        JsonObject record = new JsonObject();
        record.addProperty("progress_id", "p" + System.nanoTime());
        record.addProperty("task_value", value);
        record.addProperty("status", "active");
        record.addProperty("removable", true);
        record.addProperty("record_kind", kind);
        record.addProperty("created_at", HallRoutes.iso(System.currentTimeMillis()));
        record.addProperty("version", "1");
        tasks.getAsJsonArray("progress_records").add(record);
        return record;
    }

    private static ApiServer.Reply mutation(ApiServer server, String groupNo, String uid, JsonObject tasks, JsonObject record) {
        HallRoutes.bump(tasks, "tasks_version");
        HallRoutes.store(server, "hall/groups/" + groupNo + "/tasks/" + uid, tasks);
        JsonObject answer = list(groupNo, tasks);
        answer.add("remaining_total", answer.getAsJsonObject("summary").get("remaining_total"));
        answer.remove("summary");
        answer.add("applied_value", record.get("task_value"));
        answer.add("record", record);
        return ApiServer.Reply.json(200, answer);
    }

    private static JsonObject cards(ApiServer server, String groupNo) {
        JsonObject stock = HallRoutes.objectOr(HallRoutes.read(server, "hall/groups/" + groupNo + "/top-cards")).deepCopy();
        if (!stock.has("items")) stock.add("items", new JsonArray());
        return stock;
    }

    private static JsonObject cardList(String groupNo, JsonArray cards, String owner) {
        JsonArray items = new JsonArray();
        for (JsonElement card : cards) {
            if (owner == null || owner.equals(HallRoutes.text(card.getAsJsonObject(), "owner_uid"))) items.add(card);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("schema_version", 1);
        answer.addProperty("group_no", groupNo);
        answer.addProperty("has_more", false);
        answer.addProperty("next_cursor", "");
        answer.add("items", items);
        return answer;
    }

    private static JsonObject topType(ApiServer server, String groupNo, String typeId) {
        JsonObject settings = HallRoutes.objectOr(HallRoutes.read(server, "hall/groups/" + groupNo + "/settings"));
        JsonObject topCard = settings.has("top_card") ? settings.getAsJsonObject("top_card") : new JsonObject();
        for (JsonElement t : topCard.has("types") ? topCard.getAsJsonArray("types") : new JsonArray()) {
            JsonObject type = t.getAsJsonObject();
            if (typeId.equals(HallRoutes.text(type, "type_id")) && type.has("enabled") && type.get("enabled").getAsBoolean()) return type;
        }
        return null;
    }

    private static void setCard(ApiServer server, JsonObject card, JsonObject body, JsonObject type) {
        card.addProperty("owner_uid", HallRoutes.text(body, "owner_uid"));
        card.addProperty("display_name", HallRuntimeRoutes.nameOf(server, HallRoutes.text(body, "owner_uid")));
        card.addProperty("top_type_id", HallRoutes.text(type, "type_id"));
        card.addProperty("top_type_name", HallRoutes.text(type, "name"));
        boolean permanent = body.has("permanent") && body.get("permanent").getAsBoolean();
        card.addProperty("expires_at", permanent ? "9999-12-31T23:59:59Z" : HallRoutes.text(body, "expires_at"));
        raise(card);
    }

    private static ApiServer.Reply deleted(String groupNo, long count) {
        JsonObject answer = new JsonObject();
        answer.addProperty("schema_version", 1);
        answer.addProperty("group_no", groupNo);
        answer.addProperty("deleted_count", count);
        return ApiServer.Reply.json(200, answer);
    }

    private static JsonObject byId(JsonArray items, String key, String id) {
        for (JsonElement item : items) {
            if (HallRoutes.text(item.getAsJsonObject(), key).equals(id)) return item.getAsJsonObject();
        }
        return null;
    }

    private static String version(JsonObject item) {
        String version = HallRoutes.text(item, "version");
        return version.isEmpty() ? "0" : version;
    }

    private static void raise(JsonObject item) {
        item.addProperty("version", String.valueOf(Long.parseLong(version(item)) + 1));
    }

    private static BigDecimal amount(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}

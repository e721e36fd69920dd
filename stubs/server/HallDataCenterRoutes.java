package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the API server stand-in: the hall data centre's computed views. The raw statistic
 * records of a group are the collection hall/stats/{g} (uid, display_name, business_date
 * yyyy-MM-dd, metric_key, value); groups and metric definitions are plain stored items.
 * - GET hall/data-center/groups/{g}/daily-details: one row per business day and member in
 *   [start_at, end_at) (dates of the +08:00 bounds), narrowed by scope "mine" (the caller's rows)
 *   or target_uid, keyword (in the name or uid) and metric_keys; each metric is the sum of the
 *   values with its record count; paged by page/limit.
 * - GET hall/data-center/groups/{g}/summaries: the same daily rows summed per member (uid,
 *   display_name, metrics), paged by page/limit.
 * - GET hall/data-center/groups/{g}/export: the same rows (all pages) as CSV: a header
 *   "日期,成员,UID" plus one column per metric key, then one line per row.
 * - GET hall/finance/overview: the benefit records hall/finance/records (group_no, uid,
 *   display_name, business_date, metric_key, name, benefit) in [start_at, end_at), narrowed by
 *   group_no and target_uid; scope "mine" takes the caller's records only, "all" needs
 *   can_view_all in the caller's stored hall/finance/permissions/{uid} (403 otherwise). Totals,
 *   members (sorted by benefit_desc/benefit_asc, paged by page/limit) and categories are sums.
 * Left out: summaries over gears/slots/hosts, record paging, the real metric methods (only sums).
 */
public class HallDataCenterRoutes implements ApiServer.RouteSet {
    @Override
    public void register(ApiServer server) {
        server.route("GET", "hall/data-center/groups/([^/]+)/daily-details", false, call -> paged(call, dailyRows(server, call)));
        server.route("GET", "hall/data-center/groups/([^/]+)/summaries", false, call -> {
            Map<String, Row> members = new LinkedHashMap<>();
            for (Row row : dailyRows(server, call)) {
                Row member = members.computeIfAbsent(row.uid, uid -> new Row("", uid, row.name));
                for (Map.Entry<String, double[]> metric : row.metrics.entrySet()) {
                    double[] sum = member.metrics.computeIfAbsent(metric.getKey(), k -> new double[2]);
                    sum[0] += metric.getValue()[0];
                    sum[1] += metric.getValue()[1];
                }
            }
            return paged(call, new ArrayList<>(members.values()));
        });
        server.route("GET", "hall/finance/overview", false, call -> financeOverview(server, call));
        server.route("GET", "hall/data-center/groups/([^/]+)/export", false, call -> {
            List<Row> rows = dailyRows(server, call);
            List<String> keys = metricKeys(call.query, rows);
            StringBuilder csv = new StringBuilder("日期,成员,UID");
            for (String key : keys) csv.append(',').append(cell(key));
            csv.append('\n');
            for (Row row : rows) {
                csv.append(row.date).append(',').append(cell(row.name)).append(',').append(cell(row.uid));
                for (String key : keys) {
                    double[] sum = row.metrics.get(key);
                    csv.append(',').append(sum == null ? "" : number(sum[0]));
                }
                csv.append('\n');
            }
            return new ApiServer.Reply(200, csv.toString().getBytes(StandardCharsets.UTF_8), "text/csv; charset=utf-8");
        });
    }

    private static JsonObject pagination(int page, int limit, int total) {
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("limit", limit);
        pagination.addProperty("total", total);
        return pagination;
    }

    /** One page (page/limit) of rows as the answer of the group of call. */
    private static ApiServer.Reply paged(ApiServer.Call call, List<Row> rows) {
        int limit = intOf(call.query.get("limit"), 20);
        int page = Math.max(1, intOf(call.query.get("page"), 1));
        JsonArray items = new JsonArray();
        for (Row row : rows.subList(Math.min(rows.size(), (page - 1) * limit), Math.min(rows.size(), page * limit))) {
            items.add(row.toJson());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("schema_version", 1);
        answer.addProperty("group_no", call.match.group(1));
        answer.addProperty("timezone", "Asia/Shanghai");
        answer.add("pagination", pagination(page, limit, rows.size()));
        answer.add("items", items);
        return ApiServer.Reply.json(200, answer);
    }

    /** Adds a benefit record (also used by tests to set what the hall server holds). */
    public static void addFinanceRecord(ApiServer server, JsonObject record) {
        server.store.create("hall/finance/records", record);
    }

    private static ApiServer.Reply financeOverview(ApiServer server, ApiServer.Call call) {
        Map<String, String> query = call.query;
        JsonObject permissions = HallRoutes.objectOr(HallRoutes.read(server, "hall/finance/permissions/" + call.uid)).deepCopy();
        boolean viewAll = permissions.has("can_view_all") && permissions.get("can_view_all").getAsBoolean();
        permissions.addProperty("can_view_all", viewAll);
        String scope = query.getOrDefault("scope", "all");
        if ("all".equals(scope) && !viewAll) return ApiServer.Reply.error(403, "无权查看全部福利");
        String from = date(query.get("start_at"));
        String to = date(query.get("end_at"));
        String groupNo = query.getOrDefault("group_no", "");
        String target = "mine".equals(scope) ? call.uid : query.getOrDefault("target_uid", "");
        BigDecimal total = BigDecimal.ZERO;
        Map<String, JsonObject> members = new LinkedHashMap<>();
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        List<String> groups = new ArrayList<>();
        for (JsonObject record : server.store.list("hall/finance/records", Collections.emptyMap())) {
            String day = HallRoutes.text(record, "business_date");
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) >= 0) continue;
            if (!groupNo.isEmpty() && !groupNo.equals(HallRoutes.text(record, "group_no"))) continue;
            if (!target.isEmpty() && !target.equals(HallRoutes.text(record, "uid"))) continue;
            BigDecimal benefit = new BigDecimal(HallRoutes.text(record, "benefit").isEmpty() ? "0" : HallRoutes.text(record, "benefit"));
            total = total.add(benefit);
            if (!groups.contains(HallRoutes.text(record, "group_no"))) groups.add(HallRoutes.text(record, "group_no"));
            JsonObject member = members.computeIfAbsent(HallRoutes.text(record, "uid"), uid -> {
                JsonObject m = new JsonObject();
                m.addProperty("uid", uid);
                m.addProperty("display_name", HallRoutes.text(record, "display_name"));
                return m;
            });
            add(member, benefit);
            JsonObject category = categories.computeIfAbsent(HallRoutes.text(record, "metric_key"), key -> {
                JsonObject c = new JsonObject();
                c.addProperty("metric_key", key);
                c.addProperty("name", HallRoutes.text(record, "name"));
                return c;
            });
            add(category, benefit);
        }
        List<JsonObject> sorted = new ArrayList<>(members.values());
        sorted.sort((a, b) -> new BigDecimal(HallRoutes.text(a, "benefit_total")).compareTo(new BigDecimal(HallRoutes.text(b, "benefit_total"))));
        if (!"benefit_asc".equals(query.get("sort"))) Collections.reverse(sorted);
        int limit = intOf(query.get("limit"), 20);
        int page = Math.max(1, intOf(query.get("page"), 1));
        JsonArray memberItems = new JsonArray();
        for (JsonObject member : sorted.subList(Math.min(sorted.size(), (page - 1) * limit), Math.min(sorted.size(), page * limit))) {
            memberItems.add(member);
        }
        JsonArray categoryItems = new JsonArray();
        for (JsonObject category : categories.values()) categoryItems.add(category);
        JsonObject totals = new JsonObject();
        totals.addProperty("benefit_total", total.toPlainString());
        totals.addProperty("group_count", groups.size());
        totals.addProperty("roster_members", members.size());
        JsonObject answer = new JsonObject();
        answer.addProperty("schema_version", 1);
        answer.addProperty("timezone", "Asia/Shanghai");
        answer.addProperty("unit", "hall_operational_units");
        answer.add("permissions", permissions);
        answer.add("totals", totals);
        answer.add("members", memberItems);
        answer.add("members_pagination", pagination(page, limit, sorted.size()));
        answer.add("categories", categoryItems);
        return ApiServer.Reply.json(200, answer);
    }

    private static void add(JsonObject sum, BigDecimal benefit) {
        String before = HallRoutes.text(sum, "benefit_total");
        sum.addProperty("benefit_total", (before.isEmpty() ? BigDecimal.ZERO : new BigDecimal(before)).add(benefit).toPlainString());
        sum.addProperty("record_count", (sum.has("record_count") ? sum.get("record_count").getAsLong() : 0) + 1);
    }

    /** Adds a raw statistic record (also used by tests to set what the hall server holds). */
    public static void addRecord(ApiServer server, String groupNo, JsonObject record) {
        server.store.create("hall/stats/" + groupNo, record);
    }

    private static List<Row> dailyRows(ApiServer server, ApiServer.Call call) {
        Map<String, String> query = call.query;
        String from = date(query.get("start_at"));
        String to = date(query.get("end_at"));
        String target = "mine".equals(query.get("scope")) ? call.uid : query.getOrDefault("target_uid", "");
        String keyword = query.getOrDefault("keyword", "");
        List<String> wanted = query.getOrDefault("metric_keys", "").isEmpty()
                ? Collections.emptyList() : Arrays.asList(query.get("metric_keys").split(","));
        Map<String, Row> rows = new TreeMap<>();
        for (JsonObject record : server.store.list("hall/stats/" + call.match.group(1), Collections.emptyMap())) {
            String day = HallRoutes.text(record, "business_date");
            String uid = HallRoutes.text(record, "uid");
            String name = HallRoutes.text(record, "display_name");
            String key = HallRoutes.text(record, "metric_key");
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) >= 0) continue;
            if (!target.isEmpty() && !target.equals(uid)) continue;
            if (!keyword.isEmpty() && !name.contains(keyword) && !uid.contains(keyword)) continue;
            if (!wanted.isEmpty() && !wanted.contains(key)) continue;
            Row row = rows.computeIfAbsent(day + "\u0000" + uid, k -> new Row(day, uid, name));
            double[] sum = row.metrics.computeIfAbsent(key, k -> new double[2]);
            sum[0] += record.has("value") ? record.get("value").getAsDouble() : 0;
            sum[1]++;
        }
        return new ArrayList<>(rows.values());
    }

    private static List<String> metricKeys(Map<String, String> query, List<Row> rows) {
        if (!query.getOrDefault("metric_keys", "").isEmpty()) return Arrays.asList(query.get("metric_keys").split(","));
        List<String> keys = new ArrayList<>();
        for (Row row : rows) for (String key : row.metrics.keySet()) if (!keys.contains(key)) keys.add(key);
        return keys;
    }

    /** The calendar date of an ISO bound that carries the +08:00 offset ("" when absent). */
    private static String date(String iso) {
        return iso == null || iso.length() < 10 ? "" : iso.substring(0, 10);
    }

    private static int intOf(String text, int fallback) {
        try {
            return text == null || text.isEmpty() ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String cell(String text) {
        return text.contains(",") || text.contains("\"") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
    }

    private static final class Row {
        final String date;
        final String uid;
        final String name;
        final Map<String, double[]> metrics = new LinkedHashMap<>();

        Row(String date, String uid, String name) {
            this.date = date;
            this.uid = uid;
            this.name = name;
        }

        JsonObject toJson() {
            JsonObject period = new JsonObject();
            period.addProperty("key", date);
            period.addProperty("label", date);
            period.addProperty("business_date", date);
            JsonArray values = new JsonArray();
            for (Map.Entry<String, double[]> metric : metrics.entrySet()) {
                JsonObject value = new JsonObject();
                value.addProperty("key", metric.getKey());
                value.addProperty("numeric_value", number(metric.getValue()[0]));
                value.addProperty("record_count", number(metric.getValue()[1]));
                values.add(value);
            }
            JsonObject item = new JsonObject();
            if (!date.isEmpty()) item.add("period", period);
            item.addProperty("uid", uid);
            item.addProperty("display_name", name);
            item.add("metrics", values);
            return item;
        }
    }
}

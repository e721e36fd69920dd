package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
 *   [start_at, end_at) (dates of the +08:00 bounds), narrowed by target_uid, keyword (in the
 *   name or uid) and metric_keys; each metric is the sum of the values with its record count;
 *   paged by page/limit.
 * - GET hall/data-center/groups/{g}/export: the same rows (all pages) as CSV: a header
 *   "日期,成员,UID" plus one column per metric key, then one line per row.
 * Left out: summaries over gears/slots/hosts, record paging, the real metric methods (only sums).
 */
public class HallDataCenterRoutes implements ApiServer.RouteSet {
    @Override
    public void register(ApiServer server) {
        server.route("GET", "hall/data-center/groups/([^/]+)/daily-details", false, call -> {
            List<Row> rows = dailyRows(server, call.match.group(1), call.query);
            int limit = intOf(call.query.get("limit"), 20);
            int page = Math.max(1, intOf(call.query.get("page"), 1));
            JsonArray items = new JsonArray();
            for (Row row : rows.subList(Math.min(rows.size(), (page - 1) * limit), Math.min(rows.size(), page * limit))) {
                items.add(row.toJson());
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("page", page);
            pagination.addProperty("limit", limit);
            pagination.addProperty("total", rows.size());
            JsonObject answer = new JsonObject();
            answer.addProperty("schema_version", 1);
            answer.addProperty("group_no", call.match.group(1));
            answer.addProperty("timezone", "Asia/Shanghai");
            answer.add("pagination", pagination);
            answer.add("items", items);
            return ApiServer.Reply.json(200, answer);
        });
        server.route("GET", "hall/data-center/groups/([^/]+)/export", false, call -> {
            List<Row> rows = dailyRows(server, call.match.group(1), call.query);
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

    /** Adds a raw statistic record (also used by tests to set what the hall server holds). */
    public static void addRecord(ApiServer server, String groupNo, JsonObject record) {
        server.store.create("hall/stats/" + groupNo, record);
    }

    private static List<Row> dailyRows(ApiServer server, String groupNo, Map<String, String> query) {
        String from = date(query.get("start_at"));
        String to = date(query.get("end_at"));
        String target = query.getOrDefault("target_uid", "");
        String keyword = query.getOrDefault("keyword", "");
        List<String> wanted = query.getOrDefault("metric_keys", "").isEmpty()
                ? Collections.emptyList() : Arrays.asList(query.get("metric_keys").split(","));
        Map<String, Row> rows = new TreeMap<>();
        for (JsonObject record : server.store.list("hall/stats/" + groupNo, Collections.emptyMap())) {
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
            item.add("period", period);
            item.addProperty("uid", uid);
            item.addProperty("display_name", name);
            item.add("metrics", values);
            return item;
        }
    }
}

package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's HTTP API server (not available): a JSON store by path on this machine
 * (loopback, port from the setting "jusheng.api.port", 0 = any free port). Requests must carry an
 * issued token in the "token" header (see network.RequestInterceptor), else 401, except routes
 * registered as public. Routes of the app's jobs are added by RouteSet files (see ROUTE_SETS);
 * what no route claims goes to the generic store (see Store).
 */
public class ApiServer {
    public static final String PORT_PROPERTY = "jusheng.api.port";
    public static final String TOKEN_HEADER = "token";

    /** The route files; each later job adds its own set here. */
    static final RouteSet[] ROUTE_SETS = {
            new AccountRoutes(),
            new FileRoutes(),
            new HallRoutes(),
            new HallRuntimeRoutes(),
            new HallDataCenterRoutes(),
            new HallProfileRoutes(),
            new RtcRoutes(),
            new SearchRoutes(),
            new LoginRoutes(),
            new LabelRoutes(),
            new MomentRoutes(),
            new FavoriteRoutes(),
            new AccountScreenRoutes(),
            new PushRoutes(),
            new HotlineRoutes(),
            new SettingRoutes(),
    };

    public interface RouteSet {
        void register(ApiServer server);
    }

    public interface Handler {
        Reply handle(Call call) throws IOException;
    }

    /** One request: method, path (no leading slash), path groups, query, body, caller's uid. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        public final String contentType;
        public String uid;
        public Matcher match;

        Call(String method, String path, Map<String, String> query, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.contentType = contentType;
        }

        public JsonElement json() {
            if (body.length == 0) {
                return new JsonObject();
            }
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        /** The parts of a multipart/form-data body; a part's bytes are held as ISO-8859-1 chars. */
        public List<Part> parts() {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            List<Part> parts = new ArrayList<>();
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                parts.add(new Part(head.replaceAll("(?s)^.*?; name=\"([^\"]*)\".*", "$1"),
                        head.replaceAll("(?si).*content-type:\\s*([^\r\n]+).*", "$1").trim(),
                        part.substring(split + 4, Math.max(split + 4, part.length() - 2))));
            }
            return parts;
        }
    }

    /** One part of a multipart body: its field name, content type (of a file) and value. */
    public static final class Part {
        public final String name;
        public final String contentType;
        public final String value;

        Part(String name, String contentType, String value) {
            this.name = name;
            this.contentType = contentType;
            this.value = value;
        }
    }

    public static class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        public Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, JsonElement json) {
            return new Reply(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Reply error(int status, String msg) {
            JsonObject json = new JsonObject();
            json.addProperty("status", status);
            json.addProperty("msg", msg);
            return json(status, json);
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean isPublic;
        final Handler handler;

        Route(String method, Pattern path, boolean isPublic, Handler handler) {
            this.method = method;
            this.path = path;
            this.isPublic = isPublic;
            this.handler = handler;
        }
    }

    private static ApiServer shared;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    final Store store = new Store();
    /** Issued tokens and their uid. */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Late answers a test asks for, by "METHOD path": the next such request takes its entry out and
     * is answered as it is then, but sent only once the entry's future completes.
     */
    public final Map<String, CompletableFuture<Void>> lateAnswers = new ConcurrentHashMap<>();

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        for (RouteSet set : ROUTE_SETS) {
            set.register(this);
        }
    }

    /** The server of this process, started on first call on the port of the setting. */
    public static synchronized ApiServer startShared() throws IOException {
        if (shared == null) {
            shared = new ApiServer(Integer.getInteger(PORT_PROPERTY, 8090));
            shared.http.start();
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = startShared();
        System.out.println("API stand-in at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds a route; pathRegex matches the whole path without the leading slash. */
    public synchronized void route(String method, String pathRegex, boolean isPublic, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), isPublic, handler));
    }

    public synchronized String issueToken(String uid) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    /** The uid an issued token belongs to, else null (the IM server stand-in checks logins with it). */
    public synchronized String uidOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Call call = new Call(exchange.getRequestMethod(), path, parseQuery(exchange.getRequestURI().getRawQuery()),
                    readAll(exchange.getRequestBody()), contentType == null ? "" : contentType);
            call.uid = uidOf(exchange.getRequestHeaders().getFirst(TOKEN_HEADER));
            reply = dispatch(call);
            CompletableFuture<Void> sendAfter = lateAnswers.remove(call.method + " " + path);
            if (sendAfter != null) sendAfter.join();
        } catch (RuntimeException e) {
            reply = Reply.error(400, "请求格式错误: " + e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Call call) throws IOException {
        Route found = null;
        synchronized (this) {
            for (Route route : routes) {
                Matcher m = route.path.matcher(call.path);
                if (route.method.equals(call.method) && m.matches()) {
                    found = route;
                    call.match = m;
                    break;
                }
            }
        }
        if ((found == null || !found.isPublic) && call.uid == null) {
            return Reply.error(401, "请先登录");
        }
        return found != null ? found.handler.handle(call) : store.handle(call);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }
}

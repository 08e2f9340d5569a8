/*
 * Stand-in for the app's back-end servers (JSON APIs, the CDS XML service, OSS storage and file downloads).
 * It runs in-process on a free loopback port; the app reaches it through the `server_address` setting.
 * Seed data are plain files in stubs/server/data/; what is saved is kept in memory and read back.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer {
    public static final Gson GSON = new Gson();

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One request: its method, path, the query and form or JSON body parameters, and the raw body. */
    public static class Request {
        public String method;
        public String path;
        public String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    public static class Reply {
        public int status = 200;
        public String type = "application/json; charset=utf-8";
        public byte[] body = new byte[0];

        public static Reply ok(Object data) {
            return envelope("OK", "success", data);
        }

        public static Reply fail(String code, String message) {
            return envelope(code, message, null);
        }

        public static Reply envelope(String code, String message, Object data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("message", message);
            o.add("data", GSON.toJsonTree(data));
            return text(o.toString(), "application/json; charset=utf-8");
        }

        public static Reply text(String text, String type) {
            return bytes(text.getBytes(StandardCharsets.UTF_8), type);
        }

        public static Reply bytes(byte[] body, String type) {
            Reply r = new Reply();
            r.body = body;
            r.type = type;
            return r;
        }

        public static Reply status(int status) {
            Reply r = text("", "text/plain");
            r.status = status;
            return r;
        }
    }

    private final TreeMap<String, Handler> routes = new TreeMap<>(Collections.reverseOrder());
    private HttpServer http;
    public final File dataDir;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
        UserApi.register(this);
        CdsService.register(this);
        HospitalApi.register(this);
        MedicalRecordApi.register(this);
        SameScreenService.register(this);
        PhotoApi.register(this);
        ConsultationApi.register(this);
        AdviceApi.register(this);
        FileStore.register(this);
        DeanCockpit.register(this);
        DiscussionApi.register(this);
        ConsultApi.register(this);
    }

    /** Starts a server with the seed data of stubs/server/data on a free loopback port. */
    public static StubServer start() throws IOException {
        File data = new File("stubs/server/data");
        StubServer server = new StubServer(data);
        server.listen();
        return server;
    }

    /** Routes every request whose path starts with the prefix (the longest prefix wins). */
    public void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    public void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Reads a seed file of stubs/server/data as JSON. */
    public JsonElement seed(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = read(exchange);
            Handler handler = null;
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (request.path.startsWith(e.getKey())) {
                    handler = e.getValue();
                    break;
                }
            }
            reply = handler == null ? Reply.status(404) : handler.handle(request);
            if (reply == null) {
                reply = Reply.status(404);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail("ERROR", String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        // a path that starts with "//" reads as an authority: keep it as the path
        URI uri = exchange.getRequestURI();
        r.path = uri.getScheme() == null && uri.getRawAuthority() != null ? "//" + uri.getRawAuthority() + uri.getPath() : uri.getPath();
        r.host = exchange.getRequestHeaders().getFirst("Host");
        parseForm(exchange.getRequestURI().getRawQuery(), r.params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        r.body = buf.toByteArray();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = r.text().trim();
        if (type.contains("json") || text.startsWith("{")) {
            try {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException ignored) {
                // not a JSON object: the handler reads the raw body
            }
        } else if (type.contains("form-urlencoded")) {
            parseForm(text, r.params);
        }
        return r;
    }

    private static void parseForm(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }
}

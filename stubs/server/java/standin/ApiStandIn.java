/*
 * Stand-in for the app's backend, which can't be had here. One in-process HTTP server on 127.0.0.1:9225 that the app
 * reaches as its HTTP proxy: request lines carry absolute URLs (http://api.app.example/..., upload.app.example,
 * ip.sampleapp.example, ...), routed here by path. Files that clients upload are kept in memory and served back at
 * http://127.0.0.1:9225/files/<id>. State is kept in memory (see State); each area registers its routes in ROUTES.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ApiStandIn {
    public static final int PORT = 9225;
    public static final String LOOPBACK = "http://127.0.0.1:" + PORT;

    /** A request as the app sent it: query and form fields together in params, uploaded files in files. */
    public static final class Req {
        public String host = "";
        public String path = "";
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        public String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public long num(String key) {
            try {
                return Long.parseLong(str(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public boolean has(String key) {
            return params.containsKey(key) && str(key).length() > 0;
        }
    }

    public interface Route {
        JSONObject handle(Req req) throws Exception;
    }

    /** Thrown by a route to answer {status:0, code, msg}. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    private static HttpServer server;
    /** Port 80 serves the outer-IP lookup host that stubs/hosts points here. */
    private static HttpServer lookupServer;

    private ApiStandIn() {
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        SysRoutes.register();
        AccountRoutes.register();
        SettingsRoutes.register();
        ChatRoutes.register();
        FaceRoutes.register();
        HotRoutes.register();
        DynamicRoutes.register();
        SixSpaceRoutes.register();
        ActivityRoutes.register();
        FreeRoutes.register();
        InterestRoutes.register();
        SpaceRoutes.register();
        GroupRoutes.register();
        GiftRoutes.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        server.createContext("/", ApiStandIn::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        lookupServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        lookupServer.createContext("/", ApiStandIn::serve);
        lookupServer.setExecutor(server.getExecutor());
        lookupServer.start();
        ChatStandIn.start();
    }

    /** Keeps bytes and gives back the loopback URL that serves them. */
    public static String store(String name, byte[] data) {
        String id = State.nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
        FILES.put(id, data);
        return LOOPBACK + "/files/" + id;
    }

    /** A JSON object from key, value pairs (org.json's put throws a checked exception on Android). */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                o.put(String.valueOf(kv[i]), kv[i + 1]);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** A success answer, with the given key, value pairs beside status, code and msg. */
    public static JSONObject ok(Object... kv) {
        JSONObject o = obj(kv);
        try {
            return o.put("status", 1).put("code", 0).put("msg", "");
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject ok(Object data) {
        return obj("status", 1, "code", 0, "msg", "", "data", data);
    }

    public static JSONObject fail(int code, String msg) {
        return obj("status", 0, "code", code, "msg", msg);
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Req req = new Req();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            req.host = host == null ? "" : host.replaceAll(":\\d+$", "");
            req.path = uri.getRawPath();
            if (req.path.startsWith("/files/")) {
                // the app asks for sizes, <url>_80x80.jpeg: each is served the stored file
                byte[] data = FILES.get(req.path.substring(7).replaceFirst("_\\d+x\\d+\\.jpeg$", ""));
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
                return;
            }
            parseForm(uri.getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Route route = ROUTES.get(req.path);
            JSONObject answer;
            if (route == null) {
                answer = fail(404, "no such path " + req.path);
            } else {
                try {
                    synchronized (State.class) {
                        answer = route.handle(req);
                    }
                } catch (Fail f) {
                    answer = fail(f.code, f.getMessage());
                }
            }
            send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Parses multipart/form-data: text parts go to params, file parts to files. */
    static final class Multipart {
        static void parse(byte[] body, String type, Req req) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, b, 0);
            while (pos >= 0) {
                int start = pos + b.length + 2;
                int next = indexOf(body, b, start);
                if (next < 0 || start >= body.length) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    req.files.put(name, data);
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}

// Stand-in for the app's backend server (which can't be had): a small HTTP server on 127.0.0.1 answering
// the protocol the app speaks (config/, auth/, user/, rcloud/ and the parts added by later handler classes),
// the RongCloud IM channel of the io.rong stand-in (im/), Qiniu's upload hosts (reached through the JVM's
// http.proxyHost/http.proxyPort) and the files and art it hands out. State lives in memory; the
// configuration data comes from stubs/standin/server-data.json, read from the working directory.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    public interface Endpoint {
        Object handle(Req req);
    }

    public interface RawHandler {
        boolean handle(HttpExchange exchange, String path) throws IOException;
    }

    public static final Gson GSON = new Gson();

    public final Data data;
    public final Store store;
    public final ImHub im;
    public final FileStore files;
    final ConfigHandlers config;
    final LiveHandlers live;
    final PropHandlers props;
    final PkHandlers pk;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<RawHandler> rawHandlers = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.parseInt(args[0]));
        System.out.println("[standin] listening on " + server.baseUrl());
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        data = Data.load("stubs/standin/server-data.json");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        store = new Store(this);
        im = new ImHub(this);
        files = new FileStore(this);
        config = new ConfigHandlers(this);
        new AuthHandlers(this);
        new UserHandlers(this);
        live = new LiveHandlers(this);
        props = new PropHandlers(this);
        pk = new PkHandlers(this);
        new SquareHandlers(this);
        new RankTaskPayHandlers(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** This server's own address, handed out as the http domain; no trailing "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void register(RawHandler handler) {
        rawHandlers.add(handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            for (RawHandler h : rawHandlers) {
                if (h.handle(ex, path)) {
                    return;
                }
            }
            String name = path.substring(1);
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                System.out.println("[standin] refused " + ex.getRequestMethod() + " " + ex.getRequestURI());
                send(ex, 404, "text/plain", "not served".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject params = queryParams(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            boolean post = "POST".equals(ex.getRequestMethod());
            if (body.length > 0) {
                JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                        params.add(e.getKey(), e.getValue());
                    }
                }
            }
            JsonObject reply = new JsonObject();
            Req req = new Req(this, name, params);
            try {
                if (post && data.bool("checkSign") && !signOk(params)) {
                    throw new ApiException(1005, "签名错误");
                }
                Object result;
                synchronized (this) {
                    result = endpoint.handle(req);
                }
                reply.addProperty("code", 0);
                reply.addProperty("msg", "");
                if (result != null) {
                    reply.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
                }
                for (Map.Entry<String, JsonElement> e : req.extras.entrySet()) {
                    reply.add(e.getKey(), e.getValue());
                }
            } catch (ApiException e) {
                reply.addProperty("code", e.code);
                reply.addProperty("msg", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 1000);
            reply.addProperty("msg", "服务器内部错误");
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** api.md 1.3: MD5 hex of the sign key followed by the values sorted by key (booleans as 1/0). */
    private boolean signOk(JsonObject params) {
        JsonElement sign = params.get("sign");
        if (sign == null || sign.isJsonNull()) {
            return false;
        }
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder(data.str("signKey"));
        for (String k : keys) {
            JsonElement v = params.get(k);
            if (v.isJsonNull()) {
                sb.append("null");
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) {
                sb.append(v.getAsBoolean() ? 1 : 0);
            } else if (v.isJsonPrimitive()) {
                sb.append(v.getAsString());
            } else {
                sb.append(v.toString());
            }
        }
        return md5(sb.toString()).equalsIgnoreCase(sign.getAsString());
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject queryParams(String rawQuery) {
        JsonObject o = new JsonObject();
        if (rawQuery == null) {
            return o;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                o.add(URLDecoder.decode(k, "UTF-8"), new JsonPrimitive(URLDecoder.decode(v, "UTF-8")));
            } catch (IOException | IllegalArgumentException e) {
                o.add(k, new JsonPrimitive(v));
            }
        }
        return o;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}

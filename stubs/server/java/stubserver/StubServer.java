package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, for runs and tests on this machine: an HTTP server on 127.0.0.1
 * that does the work of each /wechapi endpoint the app calls, with its data in memory (Store).
 * Replies are {"code":"0","msg":...,"data":...}; a refusal is a non-zero code with a message the
 * app shows. The "summary" signature is not checked. Uploaded base64 images are kept and served
 * back under /files/. Start it in-process with start(0), or alone with main([port]).
 */
public class StubServer {
    public interface Handler {
        Object handle(Request request);
    }

    /** A refusal: the app shows msg. */
    public static class ApiError extends RuntimeException {
        final String code;

        public ApiError(String msg) {
            this("1", msg);
        }

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply sent as it is, without the {"code","msg","data"} wrapper (an outside service's own form). */
    public static class Raw {
        final String body;

        public Raw(String body) {
            this.body = body;
        }
    }

    /** One call: its query and form parameters, and the store it works on. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Store store;

        Request(String method, String path, Map<String, String> params, Store store) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.store = store;
        }

        /** The parameter, or "" when it was not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String require(String name, String message) {
            String value = param(name);
            if (value.isEmpty()) {
                throw new ApiError(message);
            }
            return value;
        }

        public int pageNo() {
            String value = param("pageNo");
            return value.isEmpty() ? 1 : Integer.parseInt(value);
        }

        /** The member whose credential was sent. */
        public Store.Rec member() {
            return store.memberByCredential(param("credential"));
        }

        /** The member whose credential was sent, or null for a guest. */
        public Store.Rec viewer() {
            return param("credential").isEmpty() ? null : member();
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Store store;
    /** Every request received, for tests that check what the app sent. */
    public final java.util.List<Request> log = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        Apis.registerAll(this);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void stop() {
        http.stop(0);
    }

    /** Keeps a base64 image and gives the address it is served at. */
    public synchronized String saveImage(String base64) {
        String name = "/files/" + (files.size() + 1) + ".jpg";
        files.put(name, Base64.getMimeDecoder().decode(base64.trim()));
        return baseUrl() + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        byte[] file;
        synchronized (this) {
            file = files.get(path);
        }
        if (file != null) {
            body = file;
            type = "image/jpeg";
        } else {
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Request request = new Request(exchange.getRequestMethod(), path, params, store);
            log.add(request);
            Handler handler = routes.get(path);
            Map<String, Object> reply = new LinkedHashMap<>();
            if (handler == null) {
                status = 404;
                reply.put("code", "404");
                reply.put("msg", "没有这个接口: " + path);
                reply.put("data", null);
            } else {
                try {
                    Object data;
                    synchronized (store) {
                        data = handler.handle(request);
                    }
                    reply.put("code", "0");
                    reply.put("msg", "成功");
                    reply.put("data", data);
                } catch (ApiError e) {
                    reply.put("code", e.code);
                    reply.put("msg", e.getMessage());
                    reply.put("data", null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    reply.put("code", "500");
                    reply.put("msg", "服务器出错: " + e);
                    reply.put("data", null);
                }
            }
            Object data = reply.get("data");
            body = (data instanceof Raw ? ((Raw) data).body : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.baseUrl());
    }
}

/*
 * Stand-in for the app's back end (its servers cannot be had here): a small HTTP server on this machine's
 * loopback. It keeps its content in the seed files under stubs/server/data (one per part), answers each request
 * from that content by the request's parameters, and keeps what clients post. Each part registers its endpoints
 * in a class server.<Part>Routes that implements Routes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Runs one loopback HTTP server per JVM: start() builds it once and hands back the same instance
 * after that. The constructor merges the top-level keys of each .json seed file into one
 * JsonObject (a key in a later-listed file replaces an earlier one), lets each server.<Part>Routes
 * class found for PARTS register its handlers, then binds, retrying every 500 ms for up to ten
 * minutes. Each request takes params from the query and then from a form or JSON-object body,
 * whose values overwrite query values of the same name. The handler runs under the server's lock,
 * as seed and list do, so no two handlers overlap; its result goes out as bytes, text or Gson
 * JSON, and handler errors and unknown paths are answered as JSON 500 and 404.
 */
public final class StubServer {
    public static final String[] PARTS = {"Core", "Home", "Factory", "Applet", "Maps", "Video", "Legacy"};

    public interface Routes {
        void register(StubServer server);
    }

    public interface Handler {
        /** Returns the body: a String as it is, anything else as JSON. */
        Object handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static StubServer running;

    private final Gson gson = new Gson();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final JsonObject data = new JsonObject();
    private final HttpServer http;
    public final int port;

    private StubServer(int port) throws IOException {
        File dir = new File(System.getProperty("stub.data", "stubs/server/data"));
        File[] seeds = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (seeds != null) {
            for (File seed : seeds) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                    data.add(entry.getKey(), entry.getValue());
                }
            }
        }
        for (String part : PARTS) {
            try {
                ((Routes) Class.forName("server." + part + "Routes").getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException absent) {
                // that part has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        http = bind(port);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::serve);
        http.start();
        this.port = http.getAddress().getPort();
    }

    /** Binds the port; while another process holds it (another test run on this machine), waits for it. */
    private static HttpServer bind(int port) throws IOException {
        long giveUp = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > giveUp) {
                    throw busy;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    /** Starts the server once, on the port of the system property stub.port (18080 by default). */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer(Integer.getInteger("stub.port", 18080));
            } catch (IOException e) {
                throw new IllegalStateException("stub server", e);
            }
        }
        return running;
    }

    /** Registers a handler for a path; a path ending in '*' takes every path that starts with what stands before it. */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The seed content under a key, as the server keeps it now. */
    public synchronized JsonElement seed(String key) {
        return data.get(key);
    }

    /** The list under a key, which posts add to. */
    public synchronized JsonArray list(String key) {
        JsonElement list = data.get(key);
        if (list == null || !list.isJsonArray()) {
            list = new JsonArray();
            data.add(key, list);
        }
        return list.getAsJsonArray();
    }

    /** One page of a list: page counts from 1. */
    public static List<JsonElement> page(JsonArray list, int page, int count) {
        List<JsonElement> items = new ArrayList<>();
        int from = Math.max(0, (page - 1) * count);
        for (int i = from; i < list.size() && i < from + count; i++) {
            items.add(list.get(i));
        }
        return items;
    }

    private Handler find(String path) {
        Handler handler = handlers.get(path);
        if (handler != null) {
            return handler;
        }
        String best = null;
        for (String key : handlers.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : handlers.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
        exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(request.bodyText(), request.params);
        } else if (type.startsWith("application/json") && body.length > 0 && !request.headers.containsKey("content-encoding")) {
            JsonElement json = JsonParser.parseString(request.bodyText());
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    request.params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
        int status = 200;
        byte[] out;
        Handler handler = find(request.path);
        if (handler == null) {
            status = 404;
            out = ("{\"code\":404,\"message\":\"no such endpoint: " + request.path + "\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                Object result;
                synchronized (this) {
                    result = handler.handle(request);
                }
                out = result instanceof byte[] ? (byte[]) result
                        : (result instanceof String ? (String) result : gson.toJson(result)).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 500;
                out = ("{\"code\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(name, value);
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
}

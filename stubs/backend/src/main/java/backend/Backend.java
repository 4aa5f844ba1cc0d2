// Replacement for the app's backend, which no registry serves (see README): a small HTTP server on
// loopback that answers the app's Retrofit calls in their envelope {code, msg, data}, checks the
// token header, and computes every answer from an in-memory Store seeded from stubs/backend/seed.json.
// The app's start and the tests run it in-process: Backend.start(port), then stop().
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    /** Codes of the envelope that the app reads. */
    static final int OK = 0, FAILED = 1, LOGIN = 401, OTHER_DEVICE = 403, NOT_FOUND = 404;

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Path HOME = Paths.get(System.getProperty("backend.home", "stubs/backend"));

    private final HttpServer server;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    interface Route {
        Object answer(Request request) throws Failure;
    }

    /** An answer sent as it is, not in the envelope (e.g. an image). */
    record Raw(String type, byte[] bytes) {
    }

    /** A file sent in a multipart request: the name it was sent under and its bytes. */
    record Upload(String name, byte[] bytes) {
    }

    /** An answer with a non-zero code. */
    static final class Failure extends Exception {
        final int code;
        final Object data;

        Failure(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }

        Failure(int code, String msg) {
            this(code, msg, null);
        }
    }

    /**
     * What an endpoint reads of a request: query, JSON body (or a multipart body's text fields),
     * the files of a multipart body by part name, headers, the caller's session.
     */
    static final class Request {
        final Map<String, String> query = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        final JsonObject body;
        final String token, device, base;
        Store.Session session;

        Request(HttpExchange exchange, byte[] sent) {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            Matcher multipart = Pattern.compile("^multipart/form-data;.*boundary=\"?([^\";]+)").matcher(header(exchange, "Content-Type"));
            boolean parts = multipart.find();
            String text = parts ? "" : new String(sent, StandardCharsets.UTF_8);
            JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
            body = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            if (parts) {
                readParts(multipart.group(1), sent);
            }
            token = header(exchange, "token");
            device = header(exchange, "device_no");
            base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        }

        String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        /** A multipart body's parts: files into files, the other fields into body as text. */
        private void readParts(String boundary, byte[] raw) {
            String text = new String(raw, StandardCharsets.ISO_8859_1);  // one char a byte, so a file's bytes survive
            for (String part : text.split(Pattern.quote("--" + boundary))) {
                int start = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("; name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (start < 0 || !name.find() || name.start() > start) {
                    continue;
                }
                byte[] bytes = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (name.group(3) != null) {
                    files.put(name.group(1), new Upload(decode(name.group(3)), bytes));
                } else {
                    body.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String header(HttpExchange exchange, String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    private Backend(int port, Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        Endpoints.register(this);
    }

    /** Starts on 127.0.0.1:port with a fresh store from seed.json. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port, Store.load(HOME.resolve("seed.json")));
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    /** An endpoint open to everybody. */
    void open(String path, Route route) {
        routes.put(path, route);
    }

    /** An endpoint that needs a valid token: without one it answers 401, and the app logs out. */
    void signedIn(String path, Route route) {
        routes.put(path, request -> {
            request.session = store.session(request.token);
            if (request.session == null) {
                throw new Failure(LOGIN, "请先登录");
            }
            return route.answer(request);
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange; InputStream in = exchange.getRequestBody()) {
            // The app's file host ends in "/", so its paths can start "//", which the URI reads as an authority.
            URI uri = exchange.getRequestURI();
            String path = ((uri.getAuthority() == null ? "" : uri.getAuthority()) + uri.getPath()).replaceFirst("^/+", "");
            boolean download = path.equals("file/file/pDownLoadFile");  // the update package, named by its url parameter
            if (path.startsWith("files/") || download) {
                Path file = HOME.resolve(download ? new Request(exchange, new byte[0]).param("url") : path).normalize();
                byte[] upload = store.uploads.get(path);
                boolean found = upload != null || file.startsWith(HOME.resolve("files")) && Files.isRegularFile(file);
                String type = download ? "application/vnd.android.package-archive" : "image/png";
                send(exchange, found ? 200 : 404, type, upload != null ? upload : found ? Files.readAllBytes(file) : new byte[0]);
                return;
            }
            Request request = new Request(exchange, in.readAllBytes());
            JsonObject envelope = new JsonObject();
            Route route = routes.get(path);
            try {
                if (route == null) {
                    throw new Failure(NOT_FOUND, "接口不存在: " + path);
                }
                Object data;
                synchronized (store) {
                    data = route.answer(request);
                }
                if (data instanceof Raw raw) {
                    send(exchange, 200, raw.type(), raw.bytes());
                    return;
                }
                envelope.addProperty("code", OK);
                envelope.addProperty("msg", "success");
                envelope.add("data", GSON.toJsonTree(data));
            } catch (Failure failure) {
                envelope.addProperty("code", failure.code);
                envelope.addProperty("msg", failure.getMessage());
                envelope.add("data", GSON.toJsonTree(failure.data));
            }
            send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

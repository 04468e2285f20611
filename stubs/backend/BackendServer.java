// Stand-in for the app's backend server, which can't be had here. It serves the type lists,
// the static QR create calls and the image upload over plain HTTP on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the type lists once at start from the classpath resource /backend/types.json, then handles
 * every request on one context. GET /types/static or /types/dynamic wraps each listed name as a
 * typeName object inside typeList. POST /qr/static/<kind> needs that kind's fields as non-empty
 * JSON strings. An accepted body is stored under its kind in a map locked on itself, and the reply
 * is success true with the summary under result.message or result.text, depending on the kind. A
 * known kind with a missing field, or a body that is not a JSON object, gets success false; an
 * unknown kind gets 404. POST /upload/image walks the multipart body by its boundary, keeps the
 * size of the background_image file part and echoes the other parts as fields, answering 400 when
 * no non-empty file came. A RuntimeException becomes a 500 message, and the exchange is closed in
 * every case.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject types;
    private final Map<String, List<JsonObject>> saved = new HashMap<>();

    private BackendServer(HttpServer server, JsonObject types) {
        this.server = server;
        this.types = types;
    }

    public static BackendServer start(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/types.json");
        if (in == null) {
            throw new IOException("resource /backend/types.json not found");
        }
        JsonObject types;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            types = GSON.fromJson(reader, JsonObject.class);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final BackendServer backend = new BackendServer(http, types);
        http.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, message("Server error: " + e));
            } finally {
                exchange.close();
            }
        });
        http.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (method.equals("GET") && (path.equals("/types/static") || path.equals("/types/dynamic"))) {
            JsonArray list = new JsonArray();
            for (JsonElement name : types.getAsJsonArray(path.substring("/types/".length()))) {
                JsonObject item = new JsonObject();
                item.add("typeName", name);
                list.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("typeList", list);
            send(exchange, 200, reply);
        } else if (method.equals("POST") && path.startsWith("/qr/static/")) {
            JsonObject in = parseObject(new String(body, StandardCharsets.UTF_8));
            String kind = path.substring("/qr/static/".length());
            if (kind.equals("phone-number") && has(in, "phone")) {
                created(exchange, kind, in, "message", "QR code created for phone number " + str(in, "phone"));
            } else if (kind.equals("plaintext") && has(in, "text", "title")) {
                created(exchange, kind, in, "message",
                        "QR code created for text \"" + str(in, "title") + "\": " + str(in, "text"));
            } else if (kind.equals("send-email") && has(in, "email", "subject", "body")) {
                created(exchange, kind, in, "message", "QR code created for email to " + str(in, "email")
                        + " with subject \"" + str(in, "subject") + "\": " + str(in, "body"));
            } else if (kind.equals("send-sms") && has(in, "sms_to", "sample_text")) {
                created(exchange, kind, in, "text",
                        "QR code created for SMS to " + str(in, "sms_to") + ": " + str(in, "sample_text"));
            } else if (kind.equals("website") && has(in, "url")) {
                created(exchange, kind, in, "text", "QR code created for website " + str(in, "url"));
            } else if (kind.matches("phone-number|plaintext|send-email|send-sms|website")) {
                send(exchange, 200, GSON.fromJson("{\"success\":false}", JsonObject.class));
            } else {
                send(exchange, 404, message("Not found: " + path));
            }
        } else if (method.equals("POST") && path.equals("/upload/image")) {
            upload(exchange, body);
        } else {
            send(exchange, 404, message("Not found: " + method + " " + path));
        }
    }

    private void created(HttpExchange exchange, String kind, JsonObject in, String key, String text)
            throws IOException {
        synchronized (saved) {
            saved.computeIfAbsent(kind, k -> new ArrayList<>()).add(in);
        }
        JsonObject result = new JsonObject();
        result.addProperty(key, text);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("result", result);
        send(exchange, 200, reply);
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        String fileName = null;
        int fileSize = 0;
        JsonObject reply = new JsonObject();
        if (b >= 0) {
            String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
            // ISO-8859-1 maps each byte to one char, so string offsets are byte offsets.
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "\r\n--" + boundary;
            int start = raw.startsWith(delimiter.substring(2)) ? -2 : raw.indexOf(delimiter);
            while (start != -1 && !raw.startsWith("--", start + delimiter.length())) {
                int headersEnd = raw.indexOf("\r\n\r\n", start + delimiter.length());
                int next = headersEnd < 0 ? -1 : raw.indexOf(delimiter, headersEnd);
                if (next < 0) {
                    break;
                }
                String headers = raw.substring(start + delimiter.length(), headersEnd);
                String name = param(headers, "name");
                String file = param(headers, "filename");
                int dataStart = headersEnd + 4;
                if (file != null && "background_image".equals(name)) {
                    fileName = new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    fileSize = next - dataStart;
                } else if (name != null) {
                    reply.addProperty(name, new String(body, dataStart, next - dataStart, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }
        if (fileName == null || fileSize < 1) {
            send(exchange, 400, message("No image received"));
            return;
        }
        reply.addProperty("message", "Received image " + fileName + " (" + fileSize + " bytes)");
        send(exchange, 200, reply);
    }

    // Value of key="..." on a part's Content-Disposition line, or null.
    private static String param(String headers, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = GSON.fromJson(text, JsonElement.class);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean has(JsonObject in, String... fields) {
        if (in == null) {
            return false;
        }
        for (String field : fields) {
            JsonElement value = in.get(field);
            if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()
                    || value.getAsString().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static String str(JsonObject in, String field) {
        return in.get(field).getAsString();
    }
    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

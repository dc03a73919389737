package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small shared helpers of the stand-in web service for tests (see {@link StandInService}):
 * the request and reply of one call, query and form parsing, paging, JSON replies (nulls written
 * as the services write them) and byte replies.
 */
final class Web {

    static final int PAGE_SIZE = 20;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Web() {
    }

    /** One call: method, decoded path segments, decoded query, headers, body text and body bytes. */
    record Request(String method, List<String> path, Map<String, String> query, Headers headers, String body,
            byte[] bytes) {

        /** The query value, or "" when absent. */
        String param(String name) {
            return query.getOrDefault(name, "");
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        Request withPath(List<String> newPath) {
            return new Request(method, newPath, query, headers, body, bytes);
        }

        /** The header value, or "" when absent. */
        String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }

        /** The body read as an application/x-www-form-urlencoded form. */
        Map<String, String> form() {
            return parseQuery(body);
        }

        /** The body read as a JSON object; an empty object when it is not one. */
        JsonObject json() {
            try {
                JsonElement parsed = GSON.fromJson(body, JsonElement.class);
                return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** One part of a multipart/form-data body: its file name ("" for a plain field), type and bytes. */
    record Part(String fileName, String contentType, byte[] data) {

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /**
     * The parts of a multipart/form-data body by field name; empty when the request is not
     * multipart.
     */
    static Map<String, Part> multipart(Request request) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = request.header("Content-Type");
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            return parts;
        }
        byte[] body = request.bytes();
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headerStart);
            int headerEnd = indexOf(body, blank, headerStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            String contentType = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                    contentType = line.substring("content-type:".length()).trim();
                }
            }
            byte[] data = Arrays.copyOfRange(body, headerEnd + blank.length, Math.max(headerEnd + blank.length, next - 2));
            if (name != null) {
                parts.put(name, new Part(fileName == null ? "" : fileName, contentType, data));
            }
            start = next;
        }
        return parts;
    }

    private static String headerValue(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] wanted, int from) {
        for (int i = Math.max(from, 0); i <= data.length - wanted.length; i++) {
            if (Arrays.equals(data, i, i + wanted.length, wanted, 0, wanted.length)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An HTTP status with a JSON body, or with raw bytes of the given content type; extra headers
     * are sent as they are.
     */
    record Reply(int status, JsonElement body, String contentType, byte[] bytes, Map<String, String> headers) {

        Reply(int status, JsonElement body) {
            this(status, body, null, null, Map.of());
        }

        /** The same reply with one more header. */
        Reply withHeader(String name, String value) {
            Map<String, String> more = new LinkedHashMap<>(headers);
            more.put(name, value);
            return new Reply(status, body, contentType, bytes, more);
        }
    }

    static Request read(HttpExchange exchange) throws IOException {
        List<String> path = new ArrayList<>();
        for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
            if (!segment.isEmpty()) {
                path.add(decode(segment.replace("+", "%2B")));
            }
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String body = new String(bytes, StandardCharsets.UTF_8);
        return new Request(exchange.getRequestMethod(), path, query, exchange.getRequestHeaders(), body, bytes);
    }

    /** Decodes "a=1&b=2" (a raw query or form body) into a map; null gives an empty map. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    static void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] bytes = reply.bytes() != null ? reply.bytes()
                : GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                reply.bytes() != null ? reply.contentType() : "application/json; charset=utf-8");
        reply.headers().forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** A reply of raw bytes. */
    static Reply bytes(String contentType, byte[] bytes) {
        return new Reply(200, null, contentType, bytes, Map.of());
    }

    static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("status_message", message);
        return new Reply(status, body);
    }

    /** One page (1-based, PAGE_SIZE long) of the items, with page, total_pages and total_results. */
    static JsonObject page(List<? extends JsonElement> all, int page) {
        int wanted = Math.max(page, 1);
        JsonArray results = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            if (i / PAGE_SIZE == wanted - 1) {
                results.add(all.get(i));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("page", wanted);
        body.add("results", results);
        body.addProperty("total_pages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        body.addProperty("total_results", all.size());
        return body;
    }

    /** Copies the named keys that the source has into the target. */
    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
    }

    /** The matcher of the whole path against the regex, or null when the path does not match. */
    static Matcher match(String path, String regex) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}

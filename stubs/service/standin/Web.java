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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small shared helpers of the stand-in web service for tests (see {@link StandInService}):
 * the request and reply of one call, query parsing, paging and JSON replies.
 * Start command: {@code java -cp CLASSES:GSON_JAR standin.StandInService [port]}.
 */
final class Web {

    static final int PAGE_SIZE = 20;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Web() {
    }

    /** One call: method, decoded path segments, decoded query, headers and body text. */
    record Request(String method, List<String> path, Map<String, String> query, Headers headers, String body) {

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
            return new Request(method, newPath, query, headers, body);
        }
    }

    /** An HTTP status with a JSON body. */
    record Reply(int status, JsonElement body) {
    }

    static Request read(HttpExchange exchange) throws IOException {
        List<String> path = new ArrayList<>();
        for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
            if (!segment.isEmpty()) {
                path.add(decode(segment.replace("+", "%2B")));
            }
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return new Request(exchange.getRequestMethod(), path, query, exchange.getRequestHeaders(), body);
    }

    static void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] bytes = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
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

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}

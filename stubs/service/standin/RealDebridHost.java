package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.net.URI;
import java.time.Instant;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The api.real-debrid.com handler of the stand-in web service for tests (see
 * {@link StandInService}): the device-code login (oauth/v2/device/code, device/credentials,
 * token) and link unrestricting (rest/1.0/unrestrict/link) against the catalog's links section.
 *
 * <p>The credentials call answers 403 "authorization_pending" until the user code is approved
 * through {@code GET|POST /api.real-debrid.com/standin/approve?code=USER_CODE};
 * {@code GET /api.real-debrid.com/standin/pending} lists the user codes waiting.
 */
final class RealDebridHost implements StandInService.Host {

    private static final int CODE_LIFETIME_SECONDS = 600;
    private static final String DEVICE_GRANT = "http://oauth.net/grant_type/device/1.0";

    /** One device-code login; it gets its own client id and secret once approved. */
    private static final class DeviceCode {
        final String deviceCode;
        final String userCode;
        final Instant expires;
        String clientId;
        String clientSecret;
        boolean used;

        DeviceCode(String deviceCode, String userCode, Instant expires) {
            this.deviceCode = deviceCode;
            this.userCode = userCode;
            this.expires = expires;
        }
    }

    private final Titles titles;
    private final Map<String, DeviceCode> codes = new LinkedHashMap<>();
    private final Set<String> tokens = new HashSet<>();

    RealDebridHost(Titles titles) {
        this.titles = titles;
    }

    @Override
    public Web.Reply handle(Web.Request req) {
        String path = String.join("/", req.path());
        boolean get = req.method().equals("GET");
        boolean post = req.method().equals("POST");
        if (path.equals("standin/approve")) {
            return approve(req.param("code"));
        }
        if (get && path.equals("standin/pending")) {
            JsonArray pending = new JsonArray();
            for (DeviceCode code : codes.values()) {
                if (code.clientId == null && Instant.now().isBefore(code.expires)) {
                    pending.add(code.userCode);
                }
            }
            JsonObject body = new JsonObject();
            body.add("pending", pending);
            return Web.ok(body);
        }
        if (get && path.equals("oauth/v2/device/code")) {
            return deviceCode(req.param("client_id"));
        }
        if (get && path.equals("oauth/v2/device/credentials")) {
            return credentials(req.param("code"));
        }
        if (post && path.equals("oauth/v2/token")) {
            return token(req.form());
        }
        if (post && path.equals("rest/1.0/unrestrict/link")) {
            if (!tokens.contains(req.header("Authorization").replaceFirst("^Bearer ", ""))) {
                return error(401, "bad_token", 8);
            }
            return unrestrict(req.form().getOrDefault("link", ""));
        }
        return error(404, "unknown_ressource", 7);
    }

    private Web.Reply deviceCode(String clientId) {
        if (clientId.isEmpty()) {
            return error(400, "invalid_client", 3);
        }
        DeviceCode code = new DeviceCode(Titles.token(40).toUpperCase(Locale.ROOT),
                Titles.code(8, Titles.USER_CODE_LETTERS), Instant.now().plusSeconds(CODE_LIFETIME_SECONDS));
        codes.put(code.deviceCode, code);
        JsonObject body = new JsonObject();
        body.addProperty("device_code", code.deviceCode);
        body.addProperty("user_code", code.userCode);
        body.addProperty("interval", 5);
        body.addProperty("expires_in", CODE_LIFETIME_SECONDS);
        body.addProperty("verification_url", "https://real-debrid.com/device");
        body.addProperty("direct_verification_url", "https://real-debrid.com/device?code=" + code.userCode);
        return Web.ok(body);
    }

    /** 403 authorization_pending until approved, then the login's client id and secret. */
    private Web.Reply credentials(String deviceCode) {
        DeviceCode code = codes.get(deviceCode);
        if (code == null || Instant.now().isAfter(code.expires)) {
            return error(403, "invalid_device_code", 6);
        }
        if (code.clientId == null) {
            return error(403, "authorization_pending", 6);
        }
        JsonObject body = new JsonObject();
        body.addProperty("client_id", code.clientId);
        body.addProperty("client_secret", code.clientSecret);
        return Web.ok(body);
    }

    private Web.Reply token(Map<String, String> form) {
        DeviceCode code = codes.get(form.getOrDefault("code", ""));
        if (code == null || code.clientId == null || code.used
                || !DEVICE_GRANT.equals(form.get("grant_type"))
                || !code.clientId.equals(form.get("client_id")) || !code.clientSecret.equals(form.get("client_secret"))) {
            return error(400, "invalid_grant", 2);
        }
        code.used = true;
        String token = Titles.token(52).toUpperCase(Locale.ROOT);
        tokens.add(token);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.addProperty("expires_in", 3600);
        body.addProperty("token_type", "Bearer");
        body.addProperty("refresh_token", Titles.token(52).toUpperCase(Locale.ROOT));
        return Web.ok(body);
    }

    private Web.Reply approve(String userCode) {
        for (DeviceCode code : codes.values()) {
            if (code.userCode.equalsIgnoreCase(userCode.trim()) && code.clientId == null
                    && Instant.now().isBefore(code.expires)) {
                code.clientId = Titles.code(13, "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");
                code.clientSecret = Titles.token(40);
                JsonObject body = new JsonObject();
                body.addProperty("approved", true);
                body.addProperty("user_code", code.userCode);
                return Web.ok(body);
            }
        }
        return error(404, "no pending login with this user code", 7);
    }

    /** The first file of the catalog link whose source is the given hoster link. */
    private Web.Reply unrestrict(String source) {
        JsonObject link = titles.link(source);
        if (link == null) {
            return error(503, "unavailable_file", 19);
        }
        JsonObject file = link.getAsJsonArray("files").get(0).getAsJsonObject();
        String name = file.get("name").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("id", Integer.toHexString(source.hashCode()).toUpperCase(Locale.ROOT));
        body.addProperty("filename", name);
        body.addProperty("mimeType", name.endsWith(".mkv") ? "video/x-matroska" : "video/mp4");
        body.add("filesize", file.get("size"));
        body.add("link", link.get("source"));
        body.addProperty("host", URI.create(source.trim()).getHost());
        body.addProperty("chunks", 32);
        body.addProperty("crc", 1);
        body.add("download", file.get("url"));
        body.addProperty("streamable", 1);
        return Web.ok(body);
    }

    private static Web.Reply error(int status, String error, int code) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_code", code);
        return new Web.Reply(status, body);
    }
}

package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * The www.premiumize.me handler of the stand-in web service for tests (see
 * {@link StandInService}): api/account/info checks the apikey against the catalog's premiumize
 * account, and api/transfer/directdl (apikey in the query, src in the form) answers the files of
 * the catalog link whose source is src. Errors come as HTTP 200 with status "error", as the
 * service does.
 */
final class PremiumizeHost implements StandInService.Host {

    private final Titles titles;
    private final Instant started = Instant.now();

    PremiumizeHost(Titles titles) {
        this.titles = titles;
    }

    @Override
    public Web.Reply handle(Web.Request req) {
        String path = String.join("/", req.path());
        JsonObject account = titles.catalog().getAsJsonObject("premiumize");
        boolean signed = !req.param("apikey").isEmpty() && req.param("apikey").equals(Titles.text(account, "apikey"));
        if (req.method().equals("GET") && path.equals("api/account/info")) {
            if (!signed) {
                return error("Not logged in.");
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", "success");
            body.add("customer_id", account.get("customer_id"));
            body.addProperty("premium_until",
                    started.plus(account.get("premium_days").getAsLong(), ChronoUnit.DAYS).getEpochSecond());
            body.addProperty("limit_used", 0);
            body.add("space_used", account.get("space_used"));
            return Web.ok(body);
        }
        if (req.method().equals("POST") && path.equals("api/transfer/directdl")) {
            if (!signed) {
                return error("Not logged in.");
            }
            return directDl(req.form().getOrDefault("src", ""));
        }
        return Web.error(404, "not found");
    }

    private Web.Reply directDl(String src) {
        JsonObject link = titles.link(src);
        if (link == null) {
            return error("Could not find any files for this source.");
        }
        JsonArray content = new JsonArray();
        long total = 0;
        for (JsonElement element : link.getAsJsonArray("files")) {
            JsonObject file = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.add("path", file.get("name"));
            entry.add("size", file.get("size"));
            entry.add("link", file.get("url"));
            entry.add("stream_link", file.get("url"));
            entry.addProperty("transcode_status", "finished");
            content.add(entry);
            total += file.get("size").getAsLong();
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("location", content.get(0).getAsJsonObject().get("link"));
        body.add("filename", content.get(0).getAsJsonObject().get("path"));
        body.addProperty("filesize", total);
        body.add("content", content);
        return Web.ok(body);
    }

    private static Web.Reply error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "error");
        body.addProperty("message", message);
        return Web.ok(body);
    }
}

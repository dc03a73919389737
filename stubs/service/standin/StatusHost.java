package standin;

import com.google.gson.JsonObject;
import java.util.Locale;

/**
 * The "status" handler of the stand-in web service for tests (see {@link StandInService}), the
 * service whose host the code does not name: {@code GET /status/status?title=T&year=Y} answers
 * {"status": LABEL}, the release_label of the catalog title with that name (and, when a year is
 * given, that year), or "" when there is no such title or it has no label.
 */
final class StatusHost implements StandInService.Host {

    private final Titles titles;

    StatusHost(Titles titles) {
        this.titles = titles;
    }

    @Override
    public Web.Reply handle(Web.Request req) {
        if (!req.method().equals("GET") || !String.join("/", req.path()).equals("status")) {
            return Web.error(404, "not found");
        }
        String title = req.param("title").trim().toLowerCase(Locale.ROOT);
        String year = req.param("year").trim();
        String label = "";
        for (JsonObject item : titles.items("all")) {
            if (Titles.name(item).toLowerCase(Locale.ROOT).equals(title)
                    && (year.isEmpty() || String.valueOf(Titles.year(item)).equals(year))) {
                label = Titles.text(item, "release_label");
                break;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", label);
        return Web.ok(body);
    }
}

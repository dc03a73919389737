package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The lite-mode handler of the stand-in web service for tests (see {@link StandInService}), the
 * service whose host the code does not name: {@code list?type=movie|tv&start=N&limit=L} (by
 * popularity, from offset N), {@code search?type&keyword&limit} (titles containing the keyword)
 * and {@code detail?id=ID}, computed from the catalog's movies and shows. Ids are "m" or "t"
 * followed by the TMDB id; every value is a string and image URLs are absolute.
 */
final class LiteModeHost implements StandInService.Host {

    private final Titles titles;

    LiteModeHost(Titles titles) {
        this.titles = titles;
    }

    @Override
    public Web.Reply handle(Web.Request req) {
        String path = String.join("/", req.path());
        if (!req.method().equals("GET")) {
            return Web.error(405, "method not allowed");
        }
        switch (path) {
            case "list":
                return list(req, "");
            case "search":
                String keyword = req.param("keyword").trim().toLowerCase(Locale.ROOT);
                return keyword.isEmpty() ? data(new JsonArray()) : list(req, keyword);
            case "detail":
                return detail(req.param("id"));
            default:
                return Web.error(404, "not found");
        }
    }

    private Web.Reply list(Web.Request req, String keyword) {
        String type = req.param("type").equals("tv") ? "tv" : "movie";
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : titles.items(type)) {
            if (Titles.name(item).toLowerCase(Locale.ROOT).contains(keyword)) {
                items.add(item);
            }
        }
        items.sort(Comparator.comparingDouble(item -> -item.get("popularity").getAsDouble()));
        int start = Math.max(req.intParam("start", 0), 0);
        int limit = Math.max(req.intParam("limit", 20), 0);
        JsonArray rows = new JsonArray();
        for (int i = start; i < Math.min(items.size(), start + limit); i++) {
            JsonObject item = items.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", liteId(item));
            row.addProperty("title", Titles.name(item));
            row.addProperty("themoviedb_id", item.get("id").getAsString());
            row.addProperty("thumb", Titles.image("w342", item.get("poster_path")));
            row.addProperty("year", String.valueOf(Titles.year(item)));
            rows.add(row);
        }
        return data(rows);
    }

    private Web.Reply detail(String id) {
        JsonObject item = id.length() < 2 ? null
                : titles.find(id.startsWith("t") ? "tv" : id.startsWith("m") ? "movie" : "none", parse(id.substring(1)));
        if (item == null) {
            return Web.error(404, "not found");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("id", liteId(item));
        detail.addProperty("title", Titles.name(item));
        detail.addProperty("description", Titles.text(item, "overview"));
        detail.addProperty("year", String.valueOf(Titles.year(item)));
        detail.addProperty("runtime", item.get("runtime").getAsString() + " min");
        detail.add("trailer", item.get("video_key"));
        detail.addProperty("imdb_rating", item.get("vote_average").getAsString());
        detail.addProperty("backdrop", Titles.image("w780", item.get("backdrop_path")));
        detail.addProperty("thumb", Titles.image("w342", item.get("poster_path")));
        if (!Titles.isMovie(item)) {
            JsonArray episodes = new JsonArray();
            for (JsonObject episode : Titles.episodes(item)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", episode.get("id").getAsString());
                row.addProperty("season_number", episode.get("season_number").getAsString());
                row.addProperty("episode_number", episode.get("episode_number").getAsString());
                row.addProperty("episode_name", Titles.text(episode, "name"));
                episodes.add(row);
            }
            detail.add("episodes", episodes);
        }
        JsonObject body = new JsonObject();
        body.add("data", detail);
        return Web.ok(body);
    }

    private static String liteId(JsonObject item) {
        return (Titles.isMovie(item) ? "m" : "t") + item.get("id").getAsString();
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Web.Reply data(JsonArray rows) {
        JsonObject body = new JsonObject();
        body.add("data", rows);
        return Web.ok(body);
    }
}

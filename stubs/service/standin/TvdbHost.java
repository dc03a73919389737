/*
 * Answers TheTVDB v2-shaped calls from the catalog's shows. POST login with any non-empty apikey
 * adds a new token to the handler's set, and every later GET must carry one of those tokens.
 * search/series matches a case-insensitive name fragment, and series/{id} matches tvdb_id. An
 * empty result is 404, and series() builds each show's body.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The api.thetvdb.com handler of the stand-in web service for tests (see
 * {@link StandInService}), TheTVDB API v2: POST login with an apikey gives a token;
 * search/series?name= and series/{tvdb id} need {@code Authorization: Bearer TOKEN} and answer
 * the catalog's shows (by their tvdb_id) in TheTVDB's shapes; no match is 404.
 */
final class TvdbHost implements StandInService.Host {

    private final Titles titles;
    private final Set<String> tokens = new HashSet<>();

    TvdbHost(Titles titles) {
        this.titles = titles;
    }

    @Override
    public Web.Reply handle(Web.Request req) {
        String path = String.join("/", req.path());
        if (req.method().equals("POST") && path.equals("login")) {
            if (Titles.text(req.json(), "apikey").isEmpty()) {
                return error(401, "API Key Required");
            }
            String token = Titles.token(64);
            tokens.add(token);
            JsonObject body = new JsonObject();
            body.addProperty("token", token);
            return Web.ok(body);
        }
        if (!req.method().equals("GET")) {
            return error(405, "Method not allowed");
        }
        if (!tokens.contains(req.header("Authorization").replaceFirst("^Bearer ", ""))) {
            return error(401, "Not authorized");
        }
        if (path.equals("search/series")) {
            String name = req.param("name").trim().toLowerCase(Locale.ROOT);
            JsonArray data = new JsonArray();
            for (JsonObject show : titles.items("tv")) {
                if (!name.isEmpty() && Titles.name(show).toLowerCase(Locale.ROOT).contains(name)) {
                    data.add(series(show, false));
                }
            }
            return data.size() == 0 ? error(404, "Resource not found") : data(data);
        }
        if (path.matches("series/\\d{1,9}")) {
            for (JsonObject show : titles.items("tv")) {
                if (show.get("tvdb_id").getAsString().equals(req.path().get(1))) {
                    return data(series(show, true));
                }
            }
            return error(404, "ID: " + req.path().get(1) + " not found");
        }
        return error(404, "Resource not found");
    }

    /** A show as TheTVDB lists it in a search, or in full for the series call. */
    private JsonObject series(JsonObject show, boolean full) {
        boolean continuing = false;
        for (JsonObject episode : Titles.episodes(show)) {
            continuing |= !Titles.aired(episode);
        }
        JsonObject body = new JsonObject();
        body.add("id", show.get("tvdb_id"));
        body.addProperty("seriesName", Titles.name(show));
        body.add("aliases", new JsonArray());
        body.addProperty("banner", "graphical/" + show.get("tvdb_id").getAsString() + "-g.jpg");
        body.addProperty("firstAired", Titles.date(show));
        body.add("network", show.get("network"));
        body.add("overview", show.get("overview"));
        body.addProperty("slug", Titles.slug(Titles.name(show)));
        body.addProperty("status", continuing ? "Continuing" : "Ended");
        if (full) {
            JsonArray genres = new JsonArray();
            for (JsonElement genre : titles.catalog().getAsJsonObject("genres").getAsJsonArray("tv")) {
                for (JsonElement id : show.getAsJsonArray("genre_ids")) {
                    if (id.getAsInt() == genre.getAsJsonObject().get("id").getAsInt()) {
                        genres.add(genre.getAsJsonObject().get("name"));
                    }
                }
            }
            body.addProperty("runtime", show.get("runtime").getAsString());
            body.add("genre", genres);
            body.add("imdbId", show.get("imdb_id"));
            body.add("airsTime", show.get("air_time"));
            body.add("siteRating", show.get("vote_average"));
        }
        return body;
    }

    private static Web.Reply data(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Web.ok(body);
    }

    private static Web.Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("Error", message);
        return new Web.Reply(status, body);
    }
}

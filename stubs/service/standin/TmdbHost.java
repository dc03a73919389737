/*
 * Answers TMDB-style GET calls by matching the joined path against an ordered list of patterns.
 * Each handler filters and sorts the catalog's titles and pages the result through Web.page, and
 * no call changes any state.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The api.themoviedb.org handler of the stand-in web service for tests (see
 * {@link StandInService}): answers the TMDB v3 and v4 GET calls in TMDB's shapes, computed
 * from the catalog's movies, shows, genres and lists sections. Holds no state.
 */
final class TmdbHost implements StandInService.Host {

    private static final Comparator<JsonObject> BY_POPULARITY =
            Comparator.comparingDouble(item -> -item.get("popularity").getAsDouble());
    private static final Comparator<JsonObject> BY_VOTE =
            Comparator.comparingDouble(item -> -item.get("vote_average").getAsDouble());
    private static final Comparator<JsonObject> BY_DATE_DESC =
            Comparator.comparing(TmdbHost::date, Comparator.reverseOrder());

    private final JsonObject catalog;

    TmdbHost(JsonObject catalog) {
        this.catalog = catalog;
    }

    @Override
    public Web.Reply handle(Web.Request req) {
        if (!req.method().equals("GET")) {
            return Web.error(405, "method not allowed");
        }
        // Only the presence of api_key is checked, so any non-empty value passes, unlike TMDB,
        // which rejects a key it did not issue.
        if (req.param("api_key").isEmpty()) {
            return Web.error(401, "Invalid API key: You must be granted a valid key.");
        }
        String path = String.join("/", req.path());
        Matcher m;
        if ((m = Web.match(path, "3/discover/(movie|tv)")) != null) {
            return discover(m.group(1), req);
        }
        if ((m = Web.match(path, "3/genre/(movie|tv)/list")) != null) {
            JsonObject body = new JsonObject();
            body.add("genres", catalog.getAsJsonObject("genres").get(m.group(1)));
            return Web.ok(body);
        }
        if ((m = Web.match(path, "3/(movie|tv)/(popular|top_rated|now_playing|airing_today|on_the_air|upcoming)")) != null) {
            // now_playing, airing_today, on_the_air and upcoming all give every catalog title of
            // the type, newest first, with no date window, unlike TMDB, which limits these lists
            // by release or air dates.
            Comparator<JsonObject> order = switch (m.group(2)) {
                case "popular" -> BY_POPULARITY;
                case "top_rated" -> BY_VOTE;
                default -> BY_DATE_DESC;
            };
            return paged(items(m.group(1)), order, false, req);
        }
        if ((m = Web.match(path, "3/trending/(movie|tv|all)/(day|week)")) != null) {
            // The day and week windows give the same list, all titles of the type by popularity,
            // unlike TMDB, whose two windows count activity over different spans.
            return paged(items(m.group(1)), BY_POPULARITY, true, req);
        }
        if ((m = Web.match(path, "3/search/(multi|movie|tv)")) != null) {
            return search(m.group(1), req);
        }
        if ((m = Web.match(path, "3/person/(\\d{1,9})/(movie|tv)_credits")) != null) {
            return personCredits(Integer.parseInt(m.group(1)), m.group(2));
        }
        if ((m = Web.match(path, "4/list/(\\d{1,9})")) != null) {
            return v4List(m.group(1), req);
        }
        if ((m = Web.match(path, "3/(movie|tv)/(\\d{1,9})(?:/(.+))?")) != null) {
            JsonObject item = find(m.group(1), m.group(2));
            String rest = m.group(3) == null ? "" : m.group(3);
            return item == null ? Web.error(404, "not found") : title(item, m.group(1), rest, req);
        }
        return Web.error(404, "not found");
    }

    /** Details and the sub-resources of one movie or show; rest is the path after its id. */
    private Web.Reply title(JsonObject item, String type, String rest, Web.Request req) {
        JsonObject body = new JsonObject();
        body.add("id", item.get("id"));
        Matcher season = Pattern.compile("season/(\\d{1,9})").matcher(rest);
        switch (rest) {
            case "":
                return Web.ok(details(item, type));
            case "credits":
                Web.copy(item, body, "cast", "crew");
                return Web.ok(body);
            case "videos":
                // The answer is always a single YouTube trailer built from video_key, where TMDB
                // lists whatever videos the title has, possibly none or many.
                JsonObject video = new JsonObject();
                video.add("key", item.get("video_key"));
                video.addProperty("site", "YouTube");
                video.addProperty("type", "Trailer");
                video.addProperty("name", name(item) + " - Trailer");
                JsonArray videos = new JsonArray();
                videos.add(video);
                body.add("results", videos);
                return Web.ok(body);
            case "external_ids":
                Web.copy(item, body, "imdb_id");
                return Web.ok(body);
            case "images":
                for (String kind : new String[] {"posters", "backdrops"}) {
                    JsonArray files = new JsonArray();
                    for (JsonElement path : item.getAsJsonObject("images").getAsJsonArray(kind)) {
                        // Each image entry carries only file_path, where TMDB adds fields such as
                        // width, height and aspect_ratio.
                        JsonObject file = new JsonObject();
                        file.add("file_path", path);
                        files.add(file);
                    }
                    body.add(kind, files);
                }
                return Web.ok(body);
            case "recommendations":
                // Recommendations here are the other titles of the same type that share at least
                // one genre id with this one, ordered by popularity, not TMDB's own recommendation
                // ranking.
                List<JsonObject> similar = new ArrayList<>();
                for (JsonObject other : items(type)) {
                    Set<String> shared = genreIds(other);
                    shared.retainAll(genreIds(item));
                    if (other != item && !shared.isEmpty()) {
                        similar.add(other);
                    }
                }
                return paged(similar, BY_POPULARITY, true, req);
            default:
                if (type.equals("tv") && season.matches()) {
                    for (JsonElement s : item.getAsJsonArray("seasons")) {
                        if (s.getAsJsonObject().get("season_number").getAsString().equals(season.group(1))) {
                            return Web.ok(s);
                        }
                    }
                }
                return Web.error(404, "not found");
        }
    }

    private JsonObject details(JsonObject item, String type) {
        JsonObject body = summary(item, false);
        body.remove("genre_ids");
        JsonArray genres = new JsonArray();
        for (JsonElement genre : catalog.getAsJsonObject("genres").getAsJsonArray(type)) {
            if (genreIds(item).contains(genre.getAsJsonObject().get("id").getAsString())) {
                genres.add(genre);
            }
        }
        body.add("genres", genres);
        if (type.equals("movie")) {
            Web.copy(item, body, "runtime", "imdb_id");
            return body;
        }
        JsonArray seasons = new JsonArray();
        int numbered = 0;
        for (JsonElement element : item.getAsJsonArray("seasons")) {
            JsonObject season = element.getAsJsonObject();
            JsonObject brief = new JsonObject();
            Web.copy(season, brief, "id", "name", "season_number", "poster_path", "air_date");
            brief.addProperty("episode_count", season.getAsJsonArray("episodes").size());
            seasons.add(brief);
            numbered += season.get("season_number").getAsInt() > 0 ? 1 : 0;
        }
        body.add("seasons", seasons);
        body.addProperty("number_of_seasons", numbered);
        JsonArray runTime = new JsonArray();
        runTime.add(item.get("runtime"));
        body.add("episode_run_time", runTime);
        return body;
    }

    private Web.Reply discover(String type, Web.Request req) {
        String year = req.param(type.equals("movie") ? "primary_release_year" : "first_air_date_year").trim();
        String wanted = req.param("with_genres");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject item : items(type)) {
            if ((year.isEmpty() || date(item).startsWith(year + "-")) && hasGenres(item, wanted)) {
                hits.add(item);
            }
        }
        return paged(hits, BY_POPULARITY, false, req);
    }

    private Web.Reply search(String kind, Web.Request req) {
        String query = req.param("query").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject item : items(kind.equals("multi") ? "all" : kind)) {
            if (!query.isEmpty() && name(item).toLowerCase(Locale.ROOT).contains(query)) {
                hits.add(item);
            }
        }
        return paged(hits, BY_POPULARITY, kind.equals("multi"), req);
    }

    /** The titles of one type the person is in; 404 when the catalog does not know the person. */
    private Web.Reply personCredits(int person, String type) {
        JsonObject body = new JsonObject();
        body.addProperty("id", person);
        boolean known = false;
        for (String role : new String[] {"cast", "crew"}) {
            JsonArray credits = new JsonArray();
            for (JsonObject item : items("all")) {
                for (JsonElement element : item.getAsJsonArray(role)) {
                    JsonObject credit = element.getAsJsonObject();
                    if (credit.get("id").getAsInt() != person) {
                        continue;
                    }
                    known = true;
                    if (type(item).equals(type)) {
                        JsonObject entry = summary(item, false);
                        Web.copy(credit, entry, "character", "job", "department", "credit_id");
                        credits.add(entry);
                    }
                }
            }
            body.add(role, credits);
        }
        return known ? Web.ok(body) : Web.error(404, "not found");
    }

    private Web.Reply v4List(String id, Web.Request req) {
        JsonObject list = catalog.getAsJsonObject("lists").getAsJsonObject(id);
        if (list == null) {
            return Web.error(404, "not found");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : list.getAsJsonArray("items")) {
            JsonObject ref = element.getAsJsonObject();
            JsonObject item = find(ref.get("media_type").getAsString(), ref.get("id").getAsString());
            if (item != null) {
                items.add(item);
            }
        }
        String sort = req.param("sort_by");
        if (sort.startsWith("release_date.")) {
            items.sort(sort.endsWith(".desc") ? BY_DATE_DESC : BY_DATE_DESC.reversed());
        }
        JsonObject body = page(items, true, req);
        body.addProperty("id", Integer.parseInt(id));
        Web.copy(list, body, "name", "description");
        return Web.ok(body);
    }

    private Web.Reply paged(List<JsonObject> items, Comparator<JsonObject> order, boolean withType, Web.Request req) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort(order);
        return Web.ok(page(sorted, withType, req));
    }

    private static JsonObject page(List<JsonObject> items, boolean withType, Web.Request req) {
        List<JsonObject> summaries = new ArrayList<>();
        for (JsonObject item : items) {
            summaries.add(summary(item, withType));
        }
        return Web.page(summaries, req.intParam("page", 1));
    }

    /** The catalog's movies ("movie"), shows ("tv") or both ("all"). */
    private List<JsonObject> items(String type) {
        List<JsonObject> items = new ArrayList<>();
        for (String section : new String[] {"movies", "shows"}) {
            if (type.equals("all") || type.equals(section.equals("movies") ? "movie" : "tv")) {
                for (JsonElement element : catalog.getAsJsonArray(section)) {
                    items.add(element.getAsJsonObject());
                }
            }
        }
        return items;
    }

    private JsonObject find(String type, String id) {
        for (JsonObject item : items(type)) {
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The list entry of a title: id, title and date (or name and first-air date), texts, images. */
    private static JsonObject summary(JsonObject item, boolean withType) {
        JsonObject entry = new JsonObject();
        if (withType) {
            entry.addProperty("media_type", type(item));
        }
        Web.copy(item, entry, "id", "title", "release_date", "name", "first_air_date", "overview",
                "poster_path", "backdrop_path", "genre_ids", "popularity", "vote_average");
        return entry;
    }

    private static boolean hasGenres(JsonObject item, String wanted) {
        if (wanted.isBlank()) {
            return true;
        }
        boolean any = wanted.contains("|");
        for (String genre : wanted.split("[,|]")) {
            boolean has = genreIds(item).contains(genre.trim());
            if (has == any) {
                return any;
            }
        }
        return !any;
    }

    private static Set<String> genreIds(JsonObject item) {
        Set<String> ids = new HashSet<>();
        for (JsonElement id : item.getAsJsonArray("genre_ids")) {
            ids.add(id.getAsString());
        }
        return ids;
    }

    private static String type(JsonObject item) {
        return item.has("title") ? "movie" : "tv";
    }

    private static String name(JsonObject item) {
        return item.get(item.has("title") ? "title" : "name").getAsString();
    }

    private static String date(JsonObject item) {
        JsonElement date = item.get(item.has("title") ? "release_date" : "first_air_date");
        return date == null ? "" : date.getAsString();
    }
}

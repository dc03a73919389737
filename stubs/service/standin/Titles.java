package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Catalog look-ups shared by the stand-in web service's handlers for tests (see
 * {@link StandInService}): the movies and shows of the catalog by TMDB id, their seasons and
 * episodes, the Trakt-style summary of a title, image URLs, timestamps and random codes.
 */
final class Titles {

    static final DateTimeFormatter TRAKT_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The letters of a code that a user types in: capitals and digits without the look-alikes I, O, 0 and 1. */
    static final String USER_CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final JsonObject catalog;

    Titles(JsonObject catalog) {
        this.catalog = catalog;
    }

    JsonObject catalog() {
        return catalog;
    }

    /** The catalog's movies ("movie"), shows ("tv" or "show") or both ("all"). */
    List<JsonObject> items(String type) {
        List<JsonObject> items = new ArrayList<>();
        for (String section : new String[] {"movies", "shows"}) {
            boolean movies = section.equals("movies");
            if (type.equals("all") || (movies ? type.equals("movie") : type.equals("tv") || type.equals("show"))) {
                for (JsonElement element : catalog.getAsJsonArray(section)) {
                    items.add(element.getAsJsonObject());
                }
            }
        }
        return items;
    }

    /** The movie or show with this TMDB id, or null. */
    JsonObject find(String type, int id) {
        for (JsonObject item : items(type)) {
            if (item.get("id").getAsInt() == id) {
                return item;
            }
        }
        return null;
    }

    /** The catalog's playable link whose source (hoster) URL is the given one, or null. */
    JsonObject link(String source) {
        for (JsonElement link : catalog.getAsJsonArray("links")) {
            if (link.getAsJsonObject().get("source").getAsString().equals(source.trim())) {
                return link.getAsJsonObject();
            }
        }
        return null;
    }

    /** The seasons of a show, specials included. */
    static List<JsonObject> seasons(JsonObject show) {
        List<JsonObject> seasons = new ArrayList<>();
        for (JsonElement season : show.getAsJsonArray("seasons")) {
            seasons.add(season.getAsJsonObject());
        }
        return seasons;
    }

    static JsonObject season(JsonObject show, int number) {
        for (JsonObject season : seasons(show)) {
            if (season.get("season_number").getAsInt() == number) {
                return season;
            }
        }
        return null;
    }

    /** Every episode of a show, season by season. */
    static List<JsonObject> episodes(JsonObject show) {
        List<JsonObject> episodes = new ArrayList<>();
        for (JsonObject season : seasons(show)) {
            for (JsonElement episode : season.getAsJsonArray("episodes")) {
                episodes.add(episode.getAsJsonObject());
            }
        }
        return episodes;
    }

    static JsonObject episode(JsonObject show, int season, int number) {
        for (JsonObject episode : episodes(show)) {
            if (episode.get("season_number").getAsInt() == season && episode.get("episode_number").getAsInt() == number) {
                return episode;
            }
        }
        return null;
    }

    /** Whether the episode has an air date that is not after today (UTC). */
    static boolean aired(JsonObject episode) {
        JsonElement date = episode.get("air_date");
        return date != null && !date.isJsonNull()
                && date.getAsString().compareTo(LocalDate.now(ZoneOffset.UTC).toString()) <= 0;
    }

    static boolean isMovie(JsonObject item) {
        return item.has("title");
    }

    static String name(JsonObject item) {
        return item.get(isMovie(item) ? "title" : "name").getAsString();
    }

    static String date(JsonObject item) {
        JsonElement date = item.get(isMovie(item) ? "release_date" : "first_air_date");
        return date == null || date.isJsonNull() ? "" : date.getAsString();
    }

    /** The year of the release or first-air date, or 0 when there is none. */
    static int year(JsonObject item) {
        String date = date(item);
        return date.length() >= 4 ? Integer.parseInt(date.substring(0, 4)) : 0;
    }

    /** "The Lantern Keeper" gives "the-lantern-keeper". */
    static String slug(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    /** A title as Trakt shows it in lists: title, year and ids (Trakt id taken as the TMDB id). */
    static JsonObject trakt(JsonObject item) {
        JsonObject ids = new JsonObject();
        ids.add("trakt", item.get("id"));
        ids.addProperty("slug", slug(name(item)) + "-" + year(item));
        ids.add("imdb", item.get("imdb_id"));
        ids.add("tmdb", item.get("id"));
        if (item.has("tvdb_id")) {
            ids.add("tvdb", item.get("tvdb_id"));
        }
        JsonObject body = new JsonObject();
        body.addProperty("title", name(item));
        body.addProperty("year", year(item));
        body.add("ids", ids);
        return body;
    }

    /** An episode as Trakt shows it: season, number, title and ids. */
    static JsonObject traktEpisode(JsonObject episode) {
        JsonObject ids = new JsonObject();
        ids.add("trakt", episode.get("id"));
        ids.add("tmdb", episode.get("id"));
        JsonObject body = new JsonObject();
        body.add("season", episode.get("season_number"));
        body.add("number", episode.get("episode_number"));
        body.add("title", episode.get("name"));
        body.add("ids", ids);
        return body;
    }

    /** The full TMDB image URL of a catalog path at the given size, or "" for no path. */
    static String image(String size, JsonElement path) {
        return path == null || path.isJsonNull() ? "" : "https://image.tmdb.org/t/p/" + size + path.getAsString();
    }

    /** The id in an "ids" object's key, as a number or a numeric string; -1 when absent or not a number. */
    static int id(JsonObject holder, String key) {
        JsonObject ids = holder.has("ids") && holder.get("ids").isJsonObject() ? holder.getAsJsonObject("ids") : null;
        JsonElement value = ids == null ? null : ids.get(key);
        try {
            return value == null || value.isJsonNull() ? -1 : Integer.parseInt(value.getAsString().trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The int under the key, as a number or a numeric string; -1 when absent or not a number. */
    static int number(JsonObject holder, String key) {
        try {
            JsonElement value = holder.get(key);
            return value == null || value.isJsonNull() ? -1 : Integer.parseInt(value.getAsString().trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String now() {
        return TRAKT_TIME.format(Instant.now());
    }

    /** A random code of the given length drawn from the alphabet. */
    static String code(int length, String alphabet) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    /** A random lower-case hex token of the given length. */
    static String token(int length) {
        return code(length, "0123456789abcdef");
    }

    /** The array under the key, or an empty array. */
    static JsonArray array(JsonObject holder, String key) {
        JsonElement value = holder.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** The string under the key, or "" when absent or null. */
    static String text(JsonObject holder, String key) {
        JsonElement value = holder.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}

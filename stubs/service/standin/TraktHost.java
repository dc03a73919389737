/*
 * Serves Trakt-shaped API replies built from the catalog's movies, shows and trakt section, with
 * handle dispatching each request by method and path. Device logins go from deviceCode to an
 * approval through standin/approve and then to deviceToken, which issues a bearer token once; that
 * token unlocks users/settings and the sync calls. The watch list, history and collection live
 * only in this handler's maps, changed by change() and read back by watchlist() and marked(). For
 * history and collection, resolve and addShow/addSeason expand a show or season into episode
 * targets, while the watch list keeps shows and seasons whole.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * The api.trakt.tv handler of the stand-in web service for tests (see {@link StandInService}):
 * the device-code login, the user's settings, the watch list, watch history and collection
 * (kept in this handler and changed by the add and remove calls), calendars, trending movies and
 * custom lists, in Trakt's shapes, computed from the catalog's movies, shows and trakt sections.
 *
 * <p>A device code stays pending until its user code is approved through
 * {@code GET|POST /api.trakt.tv/standin/approve?code=USER_CODE};
 * {@code GET /api.trakt.tv/standin/pending} lists the user codes waiting. Calls under sync/ and
 * users/settings need {@code Authorization: Bearer TOKEN} with a token this handler issued.
 */
final class TraktHost implements StandInService.Host {

    private static final int CODE_LIFETIME_SECONDS = 600;

    /** One device-code login: pending until approved, then used once for a token. */
    private static final class DeviceCode {
        final String deviceCode;
        final String userCode;
        final String clientId;
        final Instant expires;
        boolean approved;
        boolean used;

        DeviceCode(String deviceCode, String userCode, String clientId, Instant expires) {
            this.deviceCode = deviceCode;
            this.userCode = userCode;
            this.clientId = clientId;
            this.expires = expires;
        }
    }

    /**
     * What a sync body names: a movie, a whole show, one season or one episode (show is null for
     * a movie; season and episode are null where they do not apply).
     */
    private record Target(String kind, JsonObject item, JsonObject season, JsonObject episode) {

        String key() {
            return switch (kind) {
                case "movie", "show" -> kind + ":" + item.get("id").getAsInt();
                case "season" -> "season:" + item.get("id").getAsInt() + ":" + season.get("season_number").getAsInt();
                default -> "episode:" + item.get("id").getAsInt() + ":" + episode.get("season_number").getAsInt()
                        + ":" + episode.get("episode_number").getAsInt();
            };
        }
    }

    /** One entry of the watch list, the history or the collection. */
    private static final class Mark {
        final Target target;
        int plays;
        String at;

        Mark(Target target, String at) {
            this.target = target;
            this.plays = 1;
            this.at = at;
        }
    }

    private final Titles titles;
    private final Map<String, DeviceCode> codes = new LinkedHashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Mark> watchlist = new LinkedHashMap<>();
    private final Map<String, Mark> history = new LinkedHashMap<>();
    private final Map<String, Mark> collection = new LinkedHashMap<>();

    TraktHost(Titles titles) {
        this.titles = titles;
    }

    @Override
    public Web.Reply handle(Web.Request req) {
        String path = String.join("/", req.path());
        Matcher m;
        if (path.equals("standin/approve")) {
            return approve(req.param("code"));
        }
        if (path.equals("standin/pending")) {
            JsonArray pending = new JsonArray();
            for (DeviceCode code : codes.values()) {
                if (!code.approved && !code.used && Instant.now().isBefore(code.expires)) {
                    pending.add(code.userCode);
                }
            }
            JsonObject body = new JsonObject();
            body.add("pending", pending);
            return Web.ok(body);
        }
        if (req.header("trakt-api-key").isEmpty()) {
            return Web.error(403, "Forbidden - invalid API key or unapproved app");
        }
        boolean get = req.method().equals("GET");
        boolean post = req.method().equals("POST");
        if (post && path.equals("oauth/device/code")) {
            return deviceCode(req.json());
        }
        if (post && path.equals("oauth/device/token")) {
            return deviceToken(req.json());
        }
        if (get && (m = Web.match(path, "calendars/all/(shows|movies)/([0-9-]+)/(\\d{1,3})")) != null) {
            return calendar(m.group(1), m.group(2), Integer.parseInt(m.group(3)));
        }
        if (get && path.equals("movies/trending")) {
            return trending(req);
        }
        if (get && (m = Web.match(path, "users/([^/]+)/lists/([^/]+)/items(?:/([a-z,]+))?")) != null) {
            return listItems(m.group(1), m.group(2), m.group(3));
        }
        boolean signed = tokens.contains(req.header("Authorization").replaceFirst("^Bearer ", ""));
        if (path.equals("users/settings") || path.startsWith("sync/")) {
            if (!signed) {
                return Web.error(401, "Unauthorized - OAuth must be provided");
            }
        }
        if (get && path.equals("users/settings")) {
            return settings();
        }
        if (get && (m = Web.match(path, "sync/watchlist/(movies|shows|seasons|episodes)")) != null) {
            return watchlist(m.group(1));
        }
        if (get && (m = Web.match(path, "sync/collection/(movies|shows)")) != null) {
            return marked(collection, m.group(1), "collected_at");
        }
        if (get && (m = Web.match(path, "sync/watched/(movies|shows)")) != null) {
            return marked(history, m.group(1), "last_watched_at");
        }
        if (post && (m = Web.match(path, "sync/(watchlist|collection|history)(/remove)?")) != null) {
            return change(m.group(1), m.group(2) != null, req.json());
        }
        return Web.error(404, "not found");
    }

    private Web.Reply deviceCode(JsonObject body) {
        String clientId = Titles.text(body, "client_id");
        if (clientId.isEmpty()) {
            return Web.error(401, "invalid client");
        }
        String userCode;
        do {
            userCode = Titles.code(8, Titles.USER_CODE_LETTERS);
        } while (findUserCode(userCode) != null);
        DeviceCode code = new DeviceCode(Titles.token(64), userCode, clientId,
                Instant.now().plusSeconds(CODE_LIFETIME_SECONDS));
        codes.put(code.deviceCode, code);
        JsonObject reply = new JsonObject();
        reply.addProperty("device_code", code.deviceCode);
        reply.addProperty("user_code", code.userCode);
        reply.addProperty("verification_url", "https://trakt.tv/activate");
        reply.addProperty("expires_in", CODE_LIFETIME_SECONDS);
        // The interval of 5 seconds is only advertised: deviceToken never refuses a poll for
        // coming too soon, unlike Trakt, which answers 429 to clients that poll faster than the
        // interval.
        reply.addProperty("interval", 5);
        return Web.ok(reply);
    }

    /** 400 while pending, then the token once; 404 unknown, 409 used, 410 expired, 401 wrong client. */
    private Web.Reply deviceToken(JsonObject body) {
        DeviceCode code = codes.get(Titles.text(body, "code"));
        if (code == null) {
            return Web.error(404, "Not Found - invalid device_code");
        }
        if (!code.clientId.equals(Titles.text(body, "client_id")) || Titles.text(body, "client_secret").isEmpty()) {
            return Web.error(401, "invalid client");
        }
        if (code.used) {
            return Web.error(409, "Already Used - user already approved this code");
        }
        if (Instant.now().isAfter(code.expires)) {
            return Web.error(410, "Expired - the tokens have expired, restart the process");
        }
        // No code can be denied here, so a poll gives only the pending, expired, used or token
        // answers, unlike Trakt, where a user who refuses the code makes polls answer 418.
        if (!code.approved) {
            return Web.error(400, "Pending - waiting for the user to authorize your app");
        }
        code.used = true;
        String token = Titles.token(64);
        tokens.add(token);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", 7776000);
        // The refresh token is neither stored nor accepted by any route, so it cannot be exchanged
        // for a new access token, unlike Trakt, where POST oauth/token takes a refresh token.
        reply.addProperty("refresh_token", Titles.token(64));
        reply.addProperty("scope", "public");
        reply.addProperty("created_at", Instant.now().getEpochSecond());
        return Web.ok(reply);
    }

    private Web.Reply approve(String userCode) {
        DeviceCode code = findUserCode(userCode.trim().toUpperCase(java.util.Locale.ROOT));
        if (code == null || code.used || Instant.now().isAfter(code.expires)) {
            return Web.error(404, "no pending login with this user code");
        }
        code.approved = true;
        JsonObject reply = new JsonObject();
        reply.addProperty("approved", true);
        reply.addProperty("user_code", code.userCode);
        reply.add("username", trakt().get("username"));
        return Web.ok(reply);
    }

    private DeviceCode findUserCode(String userCode) {
        for (DeviceCode code : codes.values()) {
            if (code.userCode.equals(userCode)) {
                return code;
            }
        }
        return null;
    }

    private Web.Reply settings() {
        JsonObject trakt = trakt();
        JsonObject ids = new JsonObject();
        ids.addProperty("slug", Titles.slug(trakt.get("username").getAsString()));
        JsonObject user = new JsonObject();
        user.add("username", trakt.get("username"));
        user.addProperty("private", false);
        user.add("name", trakt.get("name"));
        user.addProperty("vip", false);
        user.addProperty("vip_ep", false);
        user.add("ids", ids);
        user.add("joined_at", trakt.get("joined_at"));
        JsonObject account = new JsonObject();
        // The time zone and the 24-hour clock flag are fixed, unlike Trakt, which reports the
        // values the user chose in their account settings.
        account.addProperty("timezone", "UTC");
        account.addProperty("time_24hr", true);
        JsonObject body = new JsonObject();
        body.add("user", user);
        body.add("account", account);
        return Web.ok(body);
    }

    /** Episodes (shows) or releases (movies) dated from the start date for the given number of days. */
    private Web.Reply calendar(String type, String start, int days) {
        LocalDate from;
        try {
            // YYYY-MM-DD only, as the service takes it: "2026-3-5" is refused
            from = LocalDate.parse(start);
        } catch (RuntimeException e) {
            return Web.error(400, "bad start date");
        }
        String first = from.toString();
        String end = from.plusDays(days).toString();
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject item : titles.items(type.equals("shows") ? "show" : "movie")) {
            if (Titles.isMovie(item)) {
                String date = Titles.date(item);
                if (date.compareTo(first) >= 0 && date.compareTo(end) < 0) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("released", date);
                    entry.add("movie", Titles.trakt(item));
                    entries.add(entry);
                }
                continue;
            }
            for (JsonObject episode : Titles.episodes(item)) {
                addAiring(entries, item, episode, Titles.text(episode, "air_date"), first, end);
            }
        }
        if (type.equals("shows")) {
            // The catalog's trakt.calendar entries air in_days after today (this machine's zone).
            for (JsonElement element : Titles.array(trakt(), "calendar")) {
                JsonObject airing = element.getAsJsonObject();
                JsonObject show = titles.find("show", Titles.number(airing, "show"));
                addAiring(entries, show, Titles.episode(show, Titles.number(airing, "season"),
                        Titles.number(airing, "episode")),
                        LocalDate.now().plusDays(Titles.number(airing, "in_days")).toString(), first, end);
            }
        }
        String key = type.equals("shows") ? "first_aired" : "released";
        entries.sort(Comparator.comparing(entry -> entry.get(key).getAsString()));
        return Web.ok(array(entries));
    }

    private static void addAiring(List<JsonObject> entries, JsonObject show, JsonObject episode, String date,
            String first, String end) {
        if (date.compareTo(first) >= 0 && date.compareTo(end) < 0) {
            JsonObject entry = new JsonObject();
            entry.addProperty("first_aired", date + "T" + Titles.text(show, "air_time") + ":00.000Z");
            entry.add("episode", Titles.traktEpisode(episode));
            entry.add("show", Titles.trakt(show));
            entries.add(entry);
        }
    }

    /** Movies by popularity, paged by page and limit, with Trakt's pagination headers. */
    private Web.Reply trending(Web.Request req) {
        List<JsonObject> movies = new ArrayList<>(titles.items("movie"));
        movies.sort(Comparator.comparingDouble(item -> -item.get("popularity").getAsDouble()));
        int page = Math.max(req.intParam("page", 1), 1);
        int limit = Math.max(req.intParam("limit", 10), 1);
        boolean full = req.param("extended").equals("full");
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(page * limit, movies.size()); i++) {
            JsonObject item = movies.get(i);
            JsonObject movie = Titles.trakt(item);
            if (full) {
                movie.add("overview", item.get("overview"));
                movie.addProperty("released", Titles.date(item));
                movie.add("runtime", item.get("runtime"));
                movie.add("rating", item.get("vote_average"));
                movie.add("genres", genreSlugs(item));
                movie.addProperty("language", "en");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("watchers", Math.round(item.get("popularity").getAsDouble()));
            entry.add("movie", movie);
            results.add(entry);
        }
        return Web.ok(results)
                .withHeader("X-Pagination-Page", String.valueOf(page))
                .withHeader("X-Pagination-Limit", String.valueOf(limit))
                .withHeader("X-Pagination-Page-Count", String.valueOf((movies.size() + limit - 1) / limit))
                .withHeader("X-Pagination-Item-Count", String.valueOf(movies.size()));
    }

    private JsonArray genreSlugs(JsonObject item) {
        JsonArray slugs = new JsonArray();
        for (JsonElement genre : titles.catalog().getAsJsonObject("genres").getAsJsonArray("movie")) {
            for (JsonElement id : item.getAsJsonArray("genre_ids")) {
                if (id.getAsInt() == genre.getAsJsonObject().get("id").getAsInt()) {
                    slugs.add(Titles.slug(genre.getAsJsonObject().get("name").getAsString()));
                }
            }
        }
        return slugs;
    }

    /** The items of a catalog list, filtered by type ("movies", "shows" or a comma list). */
    private Web.Reply listItems(String user, String slug, String types) {
        for (JsonElement element : trakt().getAsJsonArray("lists")) {
            JsonObject list = element.getAsJsonObject();
            if (!Titles.text(list, "user").equals(user) || !Titles.text(list, "slug").equals(slug)) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (String section : new String[] {"movies", "shows"}) {
                String kind = section.equals("movies") ? "movie" : "show";
                if (types != null && !List.of(types.split(",")).contains(section)
                        && !List.of(types.split(",")).contains(kind)) {
                    continue;
                }
                for (JsonElement id : Titles.array(list, section)) {
                    JsonObject item = titles.find(kind, id.getAsInt());
                    if (item != null) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("rank", items.size() + 1);
                        entry.addProperty("id", items.size() + 1);
                        entry.addProperty("listed_at", Titles.date(item) + "T00:00:00.000Z");
                        entry.addProperty("type", kind);
                        entry.add(kind, Titles.trakt(item));
                        items.add(entry);
                    }
                }
            }
            return Web.ok(items);
        }
        return Web.error(404, "Not Found - method exists, but no record found");
    }

    private Web.Reply watchlist(String type) {
        String kind = type.substring(0, type.length() - 1);
        JsonArray items = new JsonArray();
        int rank = 0;
        for (Mark mark : watchlist.values()) {
            rank++;
            Target target = mark.target;
            if (!target.kind().equals(kind)) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("rank", rank);
            entry.addProperty("id", rank);
            entry.addProperty("listed_at", mark.at);
            entry.add("notes", null);
            entry.addProperty("type", kind);
            if (kind.equals("season")) {
                JsonObject ids = new JsonObject();
                ids.add("tmdb", target.season().get("id"));
                JsonObject season = new JsonObject();
                season.add("number", target.season().get("season_number"));
                season.add("ids", ids);
                entry.add("season", season);
            } else if (kind.equals("episode")) {
                entry.add("episode", Titles.traktEpisode(target.episode()));
            }
            entry.add(kind.equals("movie") ? "movie" : "show", Titles.trakt(target.item()));
            items.add(entry);
        }
        return Web.ok(items);
    }

    /**
     * The collection or history of one type, latest first: movies one entry each, shows grouped
     * with their seasons and episodes.
     */
    private Web.Reply marked(Map<String, Mark> marks, String type, String timeKey) {
        boolean watched = marks == history;
        List<Mark> sorted = new ArrayList<>(marks.values());
        sorted.sort(Comparator.comparing((Mark mark) -> mark.at).reversed());
        Map<Integer, JsonObject> shows = new LinkedHashMap<>();
        JsonArray items = new JsonArray();
        for (Mark mark : sorted) {
            Target target = mark.target;
            if (type.equals("movies") && target.kind().equals("movie")) {
                JsonObject entry = new JsonObject();
                if (watched) {
                    entry.addProperty("plays", mark.plays);
                }
                entry.addProperty(timeKey, mark.at);
                entry.addProperty(watched ? "last_updated_at" : "updated_at", mark.at);
                entry.add("movie", Titles.trakt(target.item()));
                items.add(entry);
            } else if (type.equals("shows") && target.kind().equals("episode")) {
                int showId = target.item().get("id").getAsInt();
                JsonObject entry = shows.get(showId);
                if (entry == null) {
                    entry = new JsonObject();
                    if (watched) {
                        entry.addProperty("plays", 0);
                    }
                    entry.addProperty(watched ? "last_watched_at" : "last_collected_at", mark.at);
                    entry.addProperty("last_updated_at", mark.at);
                    entry.add("show", Titles.trakt(target.item()));
                    entry.add("seasons", new JsonArray());
                    shows.put(showId, entry);
                    items.add(entry);
                }
                if (watched) {
                    entry.addProperty("plays", entry.get("plays").getAsInt() + mark.plays);
                }
                JsonObject episode = new JsonObject();
                episode.add("number", target.episode().get("episode_number"));
                if (watched) {
                    episode.addProperty("plays", mark.plays);
                    episode.addProperty("last_watched_at", mark.at);
                } else {
                    episode.addProperty("collected_at", mark.at);
                }
                seasonEntry(entry.getAsJsonArray("seasons"), target.episode().get("season_number").getAsInt())
                        .getAsJsonArray("episodes").add(episode);
            }
        }
        for (JsonObject show : shows.values()) {
            List<JsonObject> seasons = new ArrayList<>();
            for (JsonElement season : show.getAsJsonArray("seasons")) {
                JsonObject s = season.getAsJsonObject();
                List<JsonObject> episodes = new ArrayList<>();
                for (JsonElement e : s.getAsJsonArray("episodes")) {
                    episodes.add(e.getAsJsonObject());
                }
                episodes.sort(Comparator.comparingInt(e -> e.get("number").getAsInt()));
                s.add("episodes", array(episodes));
                seasons.add(s);
            }
            seasons.sort(Comparator.comparingInt(s -> s.get("number").getAsInt()));
            show.add("seasons", array(seasons));
        }
        return Web.ok(items);
    }

    private static JsonObject seasonEntry(JsonArray seasons, int number) {
        for (JsonElement season : seasons) {
            if (season.getAsJsonObject().get("number").getAsInt() == number) {
                return season.getAsJsonObject();
            }
        }
        JsonObject season = new JsonObject();
        season.addProperty("number", number);
        season.add("episodes", new JsonArray());
        seasons.add(season);
        return season;
    }

    /**
     * Adds or removes what the body names. The watch list keeps whole shows and seasons as they
     * are; the history and the collection keep episodes, so a whole show or season stands for its
     * aired episodes there (all its episodes on removal).
     */
    private Web.Reply change(String listName, boolean remove, JsonObject body) {
        Map<String, Mark> marks = switch (listName) {
            case "watchlist" -> watchlist;
            case "collection" -> collection;
            default -> history;
        };
        boolean episodesOnly = marks != watchlist;
        JsonObject notFound = new JsonObject();
        List<Target> targets = new ArrayList<>();
        for (String section : new String[] {"movies", "shows", "seasons", "episodes"}) {
            JsonArray missing = new JsonArray();
            for (JsonElement element : Titles.array(body, section)) {
                if (!element.isJsonObject()
                        || !resolve(section, element.getAsJsonObject(), episodesOnly, !remove, targets)) {
                    missing.add(element);
                }
            }
            notFound.add(section, missing);
        }
        Map<String, Integer> done = new LinkedHashMap<>();
        Map<String, Integer> existing = new LinkedHashMap<>();
        for (String kind : new String[] {"movies", "shows", "seasons", "episodes"}) {
            done.put(kind, 0);
            existing.put(kind, 0);
        }
        String now = Titles.now();
        for (Target target : targets) {
            String kind = target.kind() + "s";
            Mark mark = marks.get(target.key());
            if (remove) {
                if (marks.remove(target.key()) != null) {
                    done.merge(kind, 1, Integer::sum);
                }
            } else if (mark == null) {
                marks.put(target.key(), new Mark(target, now));
                done.merge(kind, 1, Integer::sum);
            } else if (marks == history) {
                mark.plays++;
                mark.at = now;
                done.merge(kind, 1, Integer::sum);
            } else {
                existing.merge(kind, 1, Integer::sum);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add(remove ? "deleted" : "added", counts(done, episodesOnly));
        if (!remove && marks != history) {
            reply.add("existing", counts(existing, episodesOnly));
        }
        reply.add("not_found", notFound);
        return new Web.Reply(remove ? 200 : 201, reply);
    }

    private static JsonObject counts(Map<String, Integer> counts, boolean episodesOnly) {
        JsonObject body = new JsonObject();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            if (!episodesOnly || count.getKey().equals("movies") || count.getKey().equals("episodes")) {
                body.addProperty(count.getKey(), count.getValue());
            }
        }
        return body;
    }

    /**
     * Adds the targets that one body entry names; false when the catalog does not have it. With
     * episodesOnly a show or season stands for its episodes, only the aired ones when airedOnly.
     */
    private boolean resolve(String section, JsonObject entry, boolean episodesOnly, boolean airedOnly,
            List<Target> targets) {
        int id = Titles.id(entry, "tmdb");
        switch (section) {
            case "movies": {
                JsonObject movie = titles.find("movie", id);
                if (movie == null) {
                    return false;
                }
                targets.add(new Target("movie", movie, null, null));
                return true;
            }
            case "shows": {
                JsonObject show = titles.find("show", id);
                if (show == null) {
                    return false;
                }
                JsonArray seasons = Titles.array(entry, "seasons");
                if (seasons.size() == 0) {
                    addShow(show, episodesOnly, airedOnly, targets);
                    return true;
                }
                for (JsonElement element : seasons) {
                    JsonObject wanted = element.getAsJsonObject();
                    JsonObject season = Titles.season(show, Titles.number(wanted, "number"));
                    if (season == null) {
                        return false;
                    }
                    JsonArray episodes = Titles.array(wanted, "episodes");
                    if (episodes.size() == 0) {
                        addSeason(show, season, episodesOnly, airedOnly, targets);
                    }
                    for (JsonElement e : episodes) {
                        JsonObject episode = Titles.episode(show, season.get("season_number").getAsInt(),
                                Titles.number(e.getAsJsonObject(), "number"));
                        if (episode == null) {
                            return false;
                        }
                        targets.add(new Target("episode", show, season, episode));
                    }
                }
                return true;
            }
            default:
                for (JsonObject show : titles.items("show")) {
                    for (JsonObject season : Titles.seasons(show)) {
                        if (section.equals("seasons") && season.get("id").getAsInt() == id) {
                            addSeason(show, season, episodesOnly, airedOnly, targets);
                            return true;
                        }
                        for (JsonElement episode : season.getAsJsonArray("episodes")) {
                            if (section.equals("episodes") && episode.getAsJsonObject().get("id").getAsInt() == id) {
                                targets.add(new Target("episode", show, season, episode.getAsJsonObject()));
                                return true;
                            }
                        }
                    }
                }
                return false;
        }
    }

    private static void addShow(JsonObject show, boolean episodesOnly, boolean airedOnly, List<Target> targets) {
        if (!episodesOnly) {
            targets.add(new Target("show", show, null, null));
            return;
        }
        for (JsonObject season : Titles.seasons(show)) {
            addSeason(show, season, true, airedOnly, targets);
        }
    }

    private static void addSeason(JsonObject show, JsonObject season, boolean episodesOnly, boolean airedOnly,
            List<Target> targets) {
        if (!episodesOnly) {
            targets.add(new Target("season", show, season, null));
            return;
        }
        for (JsonElement episode : season.getAsJsonArray("episodes")) {
            if (!airedOnly || Titles.aired(episode.getAsJsonObject())) {
                targets.add(new Target("episode", show, season, episode.getAsJsonObject()));
            }
        }
    }

    private JsonObject trakt() {
        return titles.catalog().getAsJsonObject("trakt");
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}

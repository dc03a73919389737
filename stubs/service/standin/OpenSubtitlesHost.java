package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rest.opensubtitles.org handler of the stand-in web service for tests (see
 * {@link StandInService}): {@code search/<name>-<value>/...} with the imdbid, sublanguageid,
 * season and episode filters (an X-User-Agent header is required) answers the matching entries
 * of the catalog's subtitles section in the REST API's shape, and {@code languages} lists the
 * catalog's subtitle languages. The download links named in the answers are served by
 * {@link SubtitleDownloadHost}.
 */
final class OpenSubtitlesHost implements StandInService.Host {

    static final String DOWNLOAD_BASE = "https://dl.opensubtitles.org/en/download/src-api/";

    private final Titles titles;

    OpenSubtitlesHost(Titles titles) {
        this.titles = titles;
    }

    @Override
    public Web.Reply handle(Web.Request req) {
        List<String> path = req.path();
        if (!req.method().equals("GET") || path.isEmpty()) {
            return Web.error(404, "not found");
        }
        if (path.equals(List.of("languages"))) {
            return Web.ok(titles.catalog().getAsJsonArray("subtitle_languages").deepCopy());
        }
        if (!path.get(0).equals("search") || path.size() < 2) {
            return Web.error(404, "not found");
        }
        if (req.header("X-User-Agent").isEmpty()) {
            return Web.error(403, "a user agent is required");
        }
        Map<String, String> filters = new HashMap<>();
        for (String segment : path.subList(1, path.size())) {
            int dash = segment.indexOf('-');
            if (dash < 0) {
                return Web.error(400, "bad search segment " + segment);
            }
            filters.put(segment.substring(0, dash), segment.substring(dash + 1));
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : titles.catalog().getAsJsonArray("subtitles")) {
            JsonObject subtitle = element.getAsJsonObject();
            if (matches(subtitle, filters)) {
                results.add(entry(subtitle));
            }
        }
        return Web.ok(results);
    }

    private static boolean matches(JsonObject subtitle, Map<String, String> filters) {
        String imdb = filters.get("imdbid");
        if (imdb != null && digits(imdb) != digits(Titles.text(subtitle, "imdb_id"))) {
            return false;
        }
        String languages = filters.getOrDefault("sublanguageid", "all");
        if (!languages.equals("all") && !List.of(languages.split(",")).contains(Titles.text(subtitle, "lang"))) {
            return false;
        }
        for (String key : new String[] {"season", "episode"}) {
            if (filters.containsKey(key) && !filters.get(key).equals(Titles.text(subtitle, key))) {
                return false;
            }
        }
        return true;
    }

    /** "tt0090901" and "0090901" both give 90901; -1 when there are no digits. */
    private static long digits(String imdb) {
        String digits = imdb.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? -1 : Long.parseLong(digits);
    }

    private JsonObject entry(JsonObject subtitle) {
        String id = subtitle.get("id").getAsString();
        JsonObject title = null;
        for (JsonObject item : titles.items("all")) {
            if (Titles.text(item, "imdb_id").equals(Titles.text(subtitle, "imdb_id"))) {
                title = item;
            }
        }
        JsonObject language = language(Titles.text(subtitle, "lang"));
        JsonObject entry = new JsonObject();
        entry.addProperty("IDSubtitleFile", id);
        entry.addProperty("IDSubtitle", id);
        entry.add("SubFileName", subtitle.get("file"));
        entry.addProperty("SubFormat", "srt");
        entry.add("SubEncoding", subtitle.get("encoding"));
        entry.add("SubLanguageID", subtitle.get("lang"));
        entry.addProperty("ISO639", language == null ? "" : Titles.text(language, "ISO639"));
        entry.addProperty("LanguageName", language == null ? "" : Titles.text(language, "LanguageName"));
        entry.addProperty("IDMovieImdb", String.valueOf(digits(Titles.text(subtitle, "imdb_id"))));
        entry.addProperty("MovieName", title == null ? "" : Titles.name(title));
        entry.addProperty("MovieYear", title == null ? "" : String.valueOf(Titles.year(title)));
        entry.addProperty("MovieKind", subtitle.has("season") ? "episode" : "movie");
        entry.addProperty("SeriesSeason", subtitle.has("season") ? Titles.text(subtitle, "season") : "0");
        entry.addProperty("SeriesEpisode", subtitle.has("episode") ? Titles.text(subtitle, "episode") : "0");
        entry.addProperty("SubDownloadLink", DOWNLOAD_BASE + "filead/" + id + ".gz");
        entry.addProperty("ZipDownloadLink", DOWNLOAD_BASE + "sub/" + id);
        entry.addProperty("SubtitlesLink", "https://www.opensubtitles.org/en/subtitles/" + id);
        return entry;
    }

    private JsonObject language(String code) {
        for (JsonElement language : titles.catalog().getAsJsonArray("subtitle_languages")) {
            if (Titles.text(language.getAsJsonObject(), "SubLanguageID").equals(code)) {
                return language.getAsJsonObject();
            }
        }
        return null;
    }

    /** The catalog subtitle with this id, or null. */
    static JsonObject subtitle(Titles titles, String id) {
        for (JsonElement element : titles.catalog().getAsJsonArray("subtitles")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The subtitle's cues ([start s, end s, text]) as an SRT file. */
    static byte[] srt(JsonObject subtitle) {
        StringBuilder srt = new StringBuilder();
        int number = 0;
        for (JsonElement element : subtitle.getAsJsonArray("cues")) {
            JsonArray cue = element.getAsJsonArray();
            srt.append(++number).append("\r\n")
                    .append(time(cue.get(0).getAsDouble())).append(" --> ").append(time(cue.get(1).getAsDouble()))
                    .append("\r\n").append(cue.get(2).getAsString()).append("\r\n\r\n");
        }
        return srt.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** 3.5 gives "00:00:03,500". */
    private static String time(double seconds) {
        long millis = Math.round(seconds * 1000);
        return String.format("%02d:%02d:%02d,%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
    }
}

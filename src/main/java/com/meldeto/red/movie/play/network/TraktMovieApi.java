/*
 * Static helpers that turn plain arguments into the query maps, path values, request bodies and
 * authorization strings expected by the services obtained from TraktMovieApiRequest. Each helper
 * returns that service call's Observable without adding any operators, so scheduling, retries and
 * error handling belong to the caller. Every method that uses getRequestTmdb first opens a TinDB
 * on the given Context to read the stored TMDB key, falling back to the fixed default text, and
 * most of them add language en-US. The Trakt user calls wrap the caller's bare token as a Bearer
 * value. An mType of 0 selects the movie variant and any other value selects the tv one. No state
 * is kept between calls.
 */
package com.meldeto.red.movie.play.network;

import android.content.Context;
import android.util.Log;

import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TraktMovieApi {
    /**
     * start is sent as an offset with a fixed limit of 20; mType 0 with start 40 yields
     * type=movie, start=40, limit=20, and any nonzero mType sends type=tv instead.
     */
    public static Observable<JsonElement> getLiteModelist(int start,int mType) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("type", mType == 0 ? "movie" : "tv");
        fields.put("start", String.valueOf(start));
        fields.put("limit", "20");
        return TraktMovieApiRequest.getRequestLiteMode().getLiteModeList(fields);
    }
//  search  Lite mode  for query
    public static  Observable<JsonElement> searchLiteMode(int mType, String mKey){
        // The keyword is sent as given, with no trimming or empty check, and up to 100 results are
        // requested at once instead of paging like the list call.
        HashMap<String, String> fields = new HashMap<>();
        fields.put("type", mType == 0 ? "movie" : "tv");
        fields.put("keyword",mKey);
        fields.put("limit","100");
        return TraktMovieApiRequest.getRequestLiteMode().searchLiteMode(fields);
    }

    /**
     * The key goes straight to the service from getInstanceMyApi; no query map is built.
     */
    public static Observable<JsonElement> getLinkVideo(String key) {
        return TraktMovieApiRequest.getInstanceMyApi().getLinkVideo(key);
    }

    /**
     * The lookup goes by id alone, in a one-entry query map, on the same lite-mode service as the
     * list and search calls.
     */
    public static Observable<JsonElement> getLiteModeDetail(String year, String id) {

        HashMap<String, String> fields = new HashMap<>();
        fields.put("id",id);
       return TraktMovieApiRequest.getRequestLiteMode().getLiteModeDetail(fields);
    }

    /**
     * Each segment is built by prefixing its value, so tmdb_id "123" and lang_code "eng" become
     * "imdbid-123" and "sublanguageid-eng"; a fixed user-agent string is passed as the third
     * argument.
     */
    public static Observable<JsonElement> getOpensubMovie(String tmdb_id, String lang_code) {

        String fields = "imdbid-" + tmdb_id;
        String fields2 = "sublanguageid-" + lang_code;
        String user_agent = "novaapp v1.0.0";
        return TraktMovieApiRequest.getInstanceRequestOpensub().getOpensubMovies(fields, fields2, user_agent);

    }

    /**
     * Season 2, episode 5 becomes "season-2" and "episode-5"; the service takes the episode
     * segment before the season segment, the reverse of this method's parameter order.
     */
    public static Observable<JsonElement> getOpensubTvShow(int season, int episode, String tmdb_id, String lang_code) {
        String episodes = "episode-" + episode;
        String seasonNumber = "season-" + season;
        String fields = "imdbid-" + tmdb_id;
        String fields2 = "sublanguageid-" + lang_code;
        String user_agent = "novaapp v1.0.0";
        return TraktMovieApiRequest.getInstanceRequestOpensub().getOpensubTvshows(episodes, seasonNumber, fields, fields2, user_agent);
    }

    /**
     * Uses getRequestOpenSub, a different accessor from the getInstanceRequestOpensub used by the
     * two subtitle searches above.
     */
    public static Observable<JsonElement> getLanguageSubtitle() {
        return TraktMovieApiRequest.getRequestOpenSub().getSubtitleLanguage();
    }

    /**
     * Builds one discover query that is sorted by popularity, with adult content on or off from
     * the stored ADULT flag and videos included, and is limited to the given year and page; type
     * is also sent as the path value.
     */
    public static Observable<JsonElement> getDisCover(Context context, int page, String year, String type) {

        TinDB tinDB = new TinDB(context);
        boolean adult = tinDB.getBoolean(Constants.ADULT);

        String keyTmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", keyTmdb);
        fields.put("language", "en-US");
        fields.put("sort_by","popularity.desc");
        fields.put("include_adult", Boolean.toString(adult));
        fields.put("include_video", Boolean.toString(true));
        // type must not be null. Only the exact text "tv" takes the first-air-date filters;
        // any other value uses the release-date ones.
        if (type.equals("tv")) {
            fields.put("first_air_date_year", year);
            // The lower bound is a fixed value, while the upper bound is the current time in epoch
            // milliseconds read at call time, so the end of the window moves forward on every
            // call.
            fields.put("first_air_date.gte", "946659600000");
            fields.put("first_air_date.lte", String.valueOf(Calendar.getInstance().getTimeInMillis()));

        } else {
            // Uses the same bounds as the tv branch, applied to the release-date keys instead of
            // the first-air-date ones.
            fields.put("primary_release_year", year);
            fields.put("primary_release_date.gte", "946659600000");
            fields.put("primary_release_date.lte", String.valueOf(Calendar.getInstance().getTimeInMillis()));

        }

        fields.put("page", String.valueOf(page));
        return TraktMovieApiRequest.getRequestTmdb(context).getDiscover(type, fields);
    }

    /**
     * Unlike getDetails and getCast, this takes mType, mapping 0 to movie and anything else to tv;
     * the long id is sent as its decimal text.
     */
    public static Observable<JsonElement> getCredits(Context context, int mType, long id) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        String type = "";
        if (mType == 0) {
            type = "movie";
        } else {
            type = "tv";
        }
        return TraktMovieApiRequest.getRequestTmdb(context).getCredits(type, String.valueOf(id), fields);

    }

    /**
     * Sends title and year to the service from getInstanceStatus, with no key or header.
     */
    public static Observable<JsonElement> getStatus(String movie_name, String year) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("title", movie_name);
        fields.put("year", year);
        return TraktMovieApiRequest.getInstanceStatus().getStatus(fields);
    }

    /**
     * Builds the same query as getTMDBCollection minus sort_by; note that context is the second
     * parameter here.
     */
    public static Observable<JsonElement> getCollectionThemovieDb(String id, Context context, int page) {
        TinDB tinDB = new TinDB(context);
        String key = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key);
        fields.put("page", String.valueOf(page));
        fields.put("language", "en-US");

        return TraktMovieApiRequest.getRequestTmdb(context).getCollectionThemovieDb(id, fields);
    }

    /**
     * Key, list id and type pass straight to the Trakt service; no Bearer value is built here,
     * unlike in the watchlist, history and collection calls.
     */
    public static Observable<JsonElement> getItemCustomList(String key, String list_id, String type) {
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).getItemCustomList(key, list_id, type);
    }


    /**
     * Genre browsing through the same discover endpoint as getDisCover, without date bounds. The
     * path type tests mType == 0, but the year filter tests mType == 1, so mType 2 sends path tv
     * with primary_release_year. genre_id goes into with_genres as given.
     */
    public static Observable<JsonElement> getDetailCategory(Context context, String genre_id, int page, int mType, String year) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        boolean adult = tinDB.getBoolean(Constants.ADULT);
        String type = "";
        if (mType == 0) {
            type = "movie";
        } else {
            type = "tv";
        }
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        fields.put("sort_by","popularity.desc");
        fields.put("include_adult", Boolean.toString(adult));
        fields.put("include_video", Boolean.toString(true));

        if (mType == 1) {
            fields.put("first_air_date_year", year);
        } else{
            fields.put("primary_release_year", year);
        }

        fields.put("with_genres", genre_id);
        fields.put("page", String.valueOf(page));
        return TraktMovieApiRequest.getRequestTmdb(context).getDiscover(type, fields);
    }

    /**
     * Forwards the five multipart pieces unchanged and in the same order; the caller builds the
     * RequestBody parts.
     */
    public static Observable<JsonElement> uploadSubtitles(RequestBody partner_code,RequestBody request_time,RequestBody file_name,RequestBody file_hash,MultipartBody.Part file_upload) {
        return TraktMovieApiRequest.getServiceUpload().uploadFile(partner_code,request_time,file_name,file_hash,file_upload);
    }

    /**
     * The suggestion search always asks for page 1; key here is the search text, while the API key
     * is read from TinDB.
     */
    public static Observable<JsonElement> getSuggest(Context context, String key) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        fields.put("page", "1");
        fields.put("query", key);

        return TraktMovieApiRequest.getRequestTmdb(context).getSuggestSearch(fields);
    }

    public static Observable<JsonElement> getSecretKeyRealDebrid(String deviceCode) {
        return TraktMovieApiRequest.getInstanceDebrid().getSecretKeyRealDebrid(deviceCode);
    }

    /**
     * The client id passes straight to the service from getInstanceDebrid, the same accessor that
     * the secret, token and link calls use.
     */
    public static Observable<JsonElement> getCodeRealDebrid(String client_id) {

        return TraktMovieApiRequest.getInstanceDebrid().getCodeRealDebrid(client_id);
    }

    public static Observable<JsonElement> getPinnAllDebrid(String url){
        return TraktMovieApiRequest.getInstanceAllDebrid().getPinAllDebrid(url);
    }
    public static Observable<JsonElement> getLinkAllDebrid(String link){
        return TraktMovieApiRequest.getInstanceAllDebrid().getPinAllDebrid(link);
    }
    public static Observable<JsonElement> getTokenAllDebrid(String deviceCode){
        return TraktMovieApiRequest.getInstanceAllDebrid().getPinAllDebrid(deviceCode);
    }

    /**
     * The header value is "Bearer " plus the raw token, so callers pass the bare token; a token
     * "abc" becomes "Bearer abc".
     */
    public static Observable<JsonElement> getWatchlistType(String type, String token) {
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).getWatchList(type, "Bearer " + token);
    }


    /**
     * Sends the client id, secret and device code as a device-grant token request; grant_type is a
     * fixed URI.
     */
    public static Observable<JsonElement> getTokenRealDebrid(String client_id,String client_secret,String deviceCode) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("client_id", client_id);
        fields.put("client_secret",client_secret);
        fields.put("code", deviceCode);
        fields.put("grant_type", "http://oauth.net/grant_type/device/1.0");
        return TraktMovieApiRequest.getInstanceDebrid().getTokenRealDebrid(fields);
    }
    /**
     * The body is a map with one entry keyed by itemObject, so itemObject "movies" with array A
     * gives the single entry movies → A; the add, history and watchlist calls build the same
     * shape.
     */
    public static Observable<JsonElement> removeCollectionTrakt(JsonArray movies, String itemObject, String token) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put(itemObject, movies);
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).removeCollectionTrakt(fields, "Bearer " + token);
    }

    public static Observable<JsonElement> addCollectionTrakt(JsonArray array, String itemObject, String accessToken) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put(itemObject, array);
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).addCollectionTrakt(fields, "Bearer " + accessToken);
    }

    public static Observable<JsonElement> getHistory(String accessToken, String types) {
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).getHistory(types, "Bearer " + accessToken);
    }

    public static Observable<JsonElement> addHistory(JsonArray movies, String itemObject, String accessToken) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put(itemObject, movies);
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).addHistory(fields, "Bearer " + accessToken);
    }
    /**
     * Here the array comes first and the second argument names the key, so the removal body has
     * the same one-entry shape as the one addHistory builds.
     */
    public static Observable<JsonElement> removeHistory(JsonArray occured_ids, String movies, String accessToken) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put(movies, occured_ids);
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).removeHistory(fields, "Bearer " + accessToken);
    }
    public static Observable<JsonElement> getCollectionTrakt(String key, String token) {
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).getCollectionTrakt(key, "Bearer " + token);

    }
    /**
     * mType 0 asks for the movie embed action and any other value asks for the episode one; idEl
     * carries the id, elid and nopop are fixed values, and domain selects the service instance.
     */
    public static Observable<JsonElement> getEmbedFlix(String domain, String id, String tok, int mType) {
        HashMap<String, String> fields = new HashMap<>();
        String action = "";
        if (mType == 0) {
            action = "getMovieEmb";
        } else {
            action = "getEpisodeEmb";
        }
        fields.put("idEl", id);
        fields.put("elid", "asdasd");
        fields.put("nopop", "");
        fields.put("action", action);

        return TraktMovieApiRequest.getInstanceFlix(domain).getEmbedFlix(fields);
    }

    /**
     * The token string joins both parts with a space, so tokenType "Bearer" and accessToken "xyz"
     * give "Bearer xyz"; unlike in the Trakt calls, the scheme word comes from the caller.
     */
    public static Observable<JsonElement> getLinkRealDebrid(String link,String tokenType, String accessToken) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("link", link);
        String token = tokenType + " " + accessToken;
        return TraktMovieApiRequest.getInstanceDebrid().getLinkRealDebrid(fields, token);
    }

    /**
     * type goes straight into the path, so it must already be the text the service expects, unlike
     * in the mType-based methods.
     */
    public static Observable<JsonElement> getDetails(Context context, String type, long id) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        return TraktMovieApiRequest.getRequestTmdb(context).getDetails(type, String.valueOf(id), fields);
    }

    /**
     * typeList and type both go into the path, in that order, and the page goes into the query.
     */
    public static Observable<JsonElement> getListType(Context context, int page, String typeList, String type) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        fields.put("page", String.valueOf(page));
        return TraktMovieApiRequest.getRequestTmdb(context).getListType(typeList, type, fields);
    }

    /**
     * The API key travels in the query map here, whereas directLink passes it as its own argument
     * and puts only src in the map.
     */
    public static Observable<JsonElement> loginPremiumize(String apikey) {
        HashMap<String, String> map=new HashMap<>();
        map.put("apikey",apikey);
        map.put("language","en-US");
        return TraktMovieApiRequest.getRequestPremiumize().loginPremiumize(map);
    }
    public static Observable<JsonElement> directLink(String apikey,String src) {
        HashMap<String, String> map=new HashMap<>();
        map.put("src",src);

        return TraktMovieApiRequest.getRequestPremiumize().directDl(apikey,map);
    }
    public static Observable<JsonElement> getTrending(Context context, int page, String type) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        fields.put("page", String.valueOf(page));
        return TraktMovieApiRequest.getRequestTmdb(context).getTrending(type, fields);
    }

    public static Observable<JsonElement> getCast(Context context, String type, long id) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        return TraktMovieApiRequest.getRequestTmdb(context).getCasts(type, String.valueOf(id), fields);
    }

    /**
     * The service takes the person id before type, the reverse of this method's parameters; the id
     * is sent as decimal text.
     */
    public static Observable<JsonElement> getDetailCast(Context context, String type, long person_id) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        return TraktMovieApiRequest.getRequestTmdb(context).getDetailCast(String.valueOf(person_id), type, fields);
    }

    /**
     * The service receives typeCalendar first, then formatDate, then the fixed text "1"; no token
     * is attached.
     */
    public static Observable<JsonElement> getCalendar(String formatDate, String typeCalendar) {
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).getCalendar(typeCalendar, formatDate, "1");
    }

    /**
     * The show id and the season text both go into the path, with only the key and language in the
     * query.
     */
    public static Observable<JsonElement> getListEpisode(Context context, String tmdb_tv_id, String season) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        return TraktMovieApiRequest.getRequestTmdb(context).getListEpisode(tmdb_tv_id, season, fields);
    }

    /**
     * Uses the fixed key from Constants rather than TinDB; context serves only to obtain the
     * service instance.
     */
    public static Observable<JsonElement> loginTvdb(Context context) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("apikey", Constants.API_KEY_TVDB);
        return TraktMovieApiRequest.getRequestTvdb(context).loginTvdb(fields);
    }

    /**
     * The show name goes into an Object-valued body map, and tvdb_token is wrapped as "Bearer "
     * plus the token, as in the Trakt calls.
     */
    public static Observable<JsonElement> searchThetvdb(Context context, String tvdb_search_show, String tvdb_token) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("name", tvdb_search_show);
        return TraktMovieApiRequest.getRequestTvdb(context).searchTvdb(fields, "Bearer " + tvdb_token);
    }

    public static Observable<JsonElement> getDetailSeriesTVDB(Context context, String id, String tvdb_token) {
        return TraktMovieApiRequest.getRequestTvdb(context).getDetailTvdbShow(id, "Bearer " + tvdb_token);
    }

    public static Observable<JsonElement> getExternalIds(Context context, String type, long id) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        return TraktMovieApiRequest.getRequestTmdb(context).getExternalIds(type, String.valueOf(id), fields);
    }


    /**
     * Requests related items for page 1 only; the test here is mType != 0, which gives the same
     * mapping as the == 0 checks elsewhere.
     */
    public static Observable<JsonElement> getSeeAlso(Context context, int mType, long id) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        fields.put("page", "1");
        String type = "";
        if (mType != 0) {
            type = "tv";
        } else {
            type = "movie";
        }

        return TraktMovieApiRequest.getRequestTmdb(context).getSeeAlso(type, String.valueOf(id), fields);
    }

    public static Observable<JsonElement> removeWatchlist(JsonArray jsonArray, String itemObject, String accessToken) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put(itemObject, jsonArray);
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).removeWatchList(fields, "Bearer " + accessToken);
    }

    /**
     * The genre list takes no page, and mType maps to the path type the same way as in getSeeAlso.
     */
    public static Observable<JsonElement> getCategory(Context context, int mType) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        String type = "";
        if (mType != 0) {
            type = "tv";
        } else {
            type = "movie";
        }
        return TraktMovieApiRequest.getRequestTmdb(context).getCategory(type, fields);
    }

    /**
     * Query text and page go into the query map and type into the path; no adult flag is sent
     * here, unlike in the discover calls.
     */
    public static Observable<JsonElement> searchData(Context context, String search, int page, String type) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("language", "en-US");
        fields.put("page", String.valueOf(page));
        fields.put("query", search);
        return TraktMovieApiRequest.getRequestTmdb(context).searchData(type, fields);
    }

    /**
     * The trailer query carries only the API key, with no language field.
     */
    public static Observable<JsonElement> getTrailer(Context context, String type, long id) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        return TraktMovieApiRequest.getRequestTmdb(context).getTrailer(type, String.valueOf(id), fields);
    }

    /**
     * Trakt trending movies need no token: the page comes from the caller, the limit is fixed at
     * 20, and extended=full is sent.
     */
    public static Observable<JsonElement> getTrendingMovie(int page) {
        Map<String, String> extra = new HashMap<>();
        extra.put("page", String.valueOf(page));
        extra.put("limit", "20");
        extra.put("extended", "full");
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).getTrendingMovie(extra);

    }

    /**
     * Adds include_image_language en alongside language en-US; the id is already a String here, so
     * no conversion is needed.
     */
    public static Observable<JsonElement> getImageRequest(Context context, String type, String id) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        Map<String, String> extra = new HashMap<>();
        extra.put("api_key", key_tmdb);
        extra.put("language", "en-US");
        extra.put("include_image_language", "en");

        return TraktMovieApiRequest.getRequestTmdb(context).getImages(type, id, extra);
    }

    public static Observable<JsonElement> addWatchList(JsonArray jsonArray, String itemObject, String accessToken) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put(itemObject, jsonArray);

        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).addWatchlist(fields, "Bearer " + accessToken);
    }

    /**
     * Device-code request carrying only the client id; the map is also written to the log at error
     * level before the call.
     */
    public static Observable<JsonElement> getCodeTrakt() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("client_id", Constants.TRAKT_CLIENT_ID);
        Log.e("fields", "getCode fields = " + fields);
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).getCodeTrakt(fields);
    }

    /**
     * Sends the code together with the client id and secret from Constants to the token request.
     */
    public static Observable<JsonElement> getTokenTrakt(String code) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("client_id", Constants.TRAKT_CLIENT_ID);
        fields.put("client_secret", Constants.TRAKT_CLIENT_SECRET);
        fields.put("code", code);


        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).getTokenTrak(fields);
    }

    public static Observable<JsonElement> getUserTrakt(String key) {
        return TraktMovieApiRequest.getRequest(Constants.TRAKT_DOMAIN).getUserTrakt("Bearer " + key);
    }

    /**
     * Sorts by release date in descending order, unlike getCollectionThemovieDb, which sends no
     * sort_by.
     */
    public static Observable<JsonElement> getTMDBCollection(Context context, String id, int page) {
        TinDB tinDB = new TinDB(context);
        String key_tmdb = tinDB.getStringDefaultValue(Constants.TMDB_KEY_CONFIG, "YOUR_TMDB_API_KEY");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("api_key", key_tmdb);
        fields.put("sort_by", "release_date.desc");
        fields.put("page", String.valueOf(page));
        fields.put("language", "en-US");

        return TraktMovieApiRequest.getRequestTmdb(context).getTMDBCollections(id, fields);
    }
}

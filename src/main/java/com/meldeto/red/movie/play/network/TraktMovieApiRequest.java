/*
 * Sets up the HTTP layer: every service method is declared once in ApiService, and each factory
 * method builds a fresh Retrofit instance for one base URL on top of a shared OkHttp client that
 * is made on first use. That client's interceptor reads the STAND_IN_SERVER setting on every
 * request through the stored application context and rewrites the URL with toStandIn, while
 * unnamedHost builds base URLs that point at that address from the start. The Trakt client is
 * derived from the shared one and adds fixed headers. A context has to reach init, directly or
 * through getRequestTmdb or getRequestTvdb, before the setting can take effect.
 */
package com.meldeto.red.movie.play.network;

import android.content.Context;
import android.text.TextUtils;

import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Builds the Retrofit clients behind TraktMovieApi, one per service host. Every client shares one
 * OkHttp client whose interceptor sends each request to the stand-in service when the
 * STAND_IN_SERVER setting holds its address. Services whose host the code does not name are
 * reached at that address only.
 */
public class TraktMovieApiRequest {

    /**
     * Null until init runs; while it is null, standInServer answers "" and no URL is rewritten.
     */
    private static Context appContext;
    /**
     * Built once by client() and shared by every service, so all of them share its 30-second
     * timeouts and its rewrite interceptor.
     */
    private static OkHttpClient client;
    /**
     * Derived from the shared client by traktClient() on first use; only getRequest uses it.
     */
    private static OkHttpClient traktClient;

    /**
     * Keeps the application context, which the setting is read through.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns the address of the stand-in service, or "" when it is not set.
     */
    public static String standInServer() {
        // Read fresh on every call, so a changed setting applies to the next request without
        // rebuilding any client.
        return appContext == null ? "" : new TinDB(appContext).getString(Constants.STAND_IN_SERVER);
    }

    /**
     * Maps a URL to the stand-in service when it is set: "https://host/path?q" becomes
     * "http://address/host/path?q". URLs already at that address, and every URL when the setting
     * is empty, come back unchanged.
     */
    public static String toStandIn(String url) {
        String server = standInServer();
        // HttpUrl.parse returns null for text that isn't an http or https URL, and such input
        // comes back unchanged.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (TextUtils.isEmpty(server) || httpUrl == null
                || server.equals(httpUrl.host() + ":" + httpUrl.port())) {
            return url;
        }
        String query = httpUrl.encodedQuery();
        return "http://" + server + "/" + httpUrl.host() + httpUrl.encodedPath()
                + (query == null ? "" : "?" + query);
    }

    /**
     * Synchronized so that concurrent first calls still build a single client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        // As an application interceptor it sees each request once before OkHttp
                        // connects, so the rewritten URL decides which host is dialled.
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String url = request.url().toString();
                            String target = toStandIn(url);
                            // A new Request is built only when the URL changed; otherwise the
                            // original passes through untouched.
                            if (!target.equals(url)) {
                                // The rebuilt request keeps the method, headers and body of the
                                // original; only the URL differs.
                                request = request.newBuilder().url(target).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return client;
    }

    /**
     * Builds a new Retrofit and ApiService on every call; only the OkHttp clients are reused, so
     * each factory call reads the setting again when it computes its base URL. The Gson converter
     * and the RxJava2 adapter let every ApiService method return Observable<JsonElement>, and
     * Retrofit needs the base URL to end in "/", which is why each caller supplies one.
     */
    private static ApiService create(String baseUrl, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private static ApiService create(String baseUrl) {
        return create(baseUrl, client());
    }

    /**
     * Base URL for a service whose host the code does not name: the stand-in's address only.
     */
    private static String unnamedHost(String service) {
        String server = standInServer();
        return "http://" + (TextUtils.isEmpty(server) ? "localhost" : server) + "/" + service + "/";
    }

    public static ApiService getRequestTmdb(Context context) {
        // Only the TMDB and TVDB factories take a context, so init runs here on the first of them
        // if nothing called it earlier.
        if (appContext == null) {
            init(context);
        }
        // Constants.TMDB_DOMAIN is appended straight after "https", so it must supply the rest of
        // a valid URL from "://" on, or Retrofit rejects the base URL.
        return create("https" + Constants.TMDB_DOMAIN + "/");
    }

    /**
     * Trakt client; every call carries the API version and the client id headers.
     */
    public static ApiService getRequest(String domain) {
        // domain is expected without a trailing slash, since one is always added here.
        return create(domain + "/", traktClient());
    }

    private static synchronized OkHttpClient traktClient() {
        if (traktClient == null) {
            // newBuilder keeps the shared client's timeouts, interceptors and connection pool, so
            // a Trakt call is rewritten first and then gets the headers below.
            traktClient = client().newBuilder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // header() replaces any header of the same name already on the
                            // request, so these fixed values always win.
                            return chain.proceed(chain.request().newBuilder()
                                    .header("Content-Type", "application/json")
                                    .header("trakt-api-version", "2")
                                    .header("trakt-api-key", Constants.TRAKT_CLIENT_ID)
                                    .build());
                        }
                    })
                    .build();
        }
        return traktClient;
    }

    public static ApiService getRequestTvdb(Context context) {
        if (appContext == null) {
            init(context);
        }
        return create("https://api.thetvdb.com/");
    }

    public static ApiService getInstanceDebrid() {
        return create("https://api.real-debrid.com/");
    }

    public static ApiService getInstanceAllDebrid() {
        return create("https://api.alldebrid.com/");
    }

    public static ApiService getRequestPremiumize() {
        return create("https://www.premiumize.me/");
    }

    public static ApiService getInstanceRequestOpensub() {
        // Both OpenSubtitles factories build the same kind of client for the same host.
        return create("https://rest.opensubtitles.org/");
    }

    public static ApiService getRequestOpenSub() {
        return create("https://rest.opensubtitles.org/");
    }

    public static ApiService getInstanceFlix(String domain) {
        return create(domain.endsWith("/") ? domain : domain + "/");
    }

    public static ApiService getRequestLiteMode() {
        // The lite mode, status, upload and myapi calls reach only the setting's address, or
        // localhost while it is empty.
        return create(unnamedHost("lite"));
    }

    public static ApiService getInstanceStatus() {
        return create(unnamedHost("status"));
    }

    public static ApiService getServiceUpload() {
        return create(unnamedHost("upload"));
    }

    public static ApiService getInstanceMyApi() {
        return create(unnamedHost("myapi"));
    }

    /**
     * Every call that TraktMovieApi makes; each client uses the calls of its own host.
     */
    public interface ApiService {
        // TMDB
        @GET("3/discover/{type}")
        Observable<JsonElement> getDiscover(@Path("type") String type, @QueryMap Map<String, String> fields);

        /**
         * getCredits and getCasts map to the same endpoint, as do getCollectionThemovieDb and
         * getTMDBCollections; each pair differs only in name.
         */
        @GET("3/{type}/{id}/credits")
        Observable<JsonElement> getCredits(@Path("type") String type, @Path("id") String id, @QueryMap Map<String, String> fields);

        @GET("3/{type}/{id}/credits")
        Observable<JsonElement> getCasts(@Path("type") String type, @Path("id") String id, @QueryMap Map<String, String> fields);

        /**
         * A version 4 path on the same TMDB base URL as the version 3 calls.
         */
        @GET("4/list/{id}")
        Observable<JsonElement> getCollectionThemovieDb(@Path("id") String id, @QueryMap Map<String, String> fields);

        @GET("4/list/{id}")
        Observable<JsonElement> getTMDBCollections(@Path("id") String id, @QueryMap Map<String, String> fields);

        @GET("3/search/multi")
        Observable<JsonElement> getSuggestSearch(@QueryMap Map<String, String> fields);

        @GET("3/search/{type}")
        Observable<JsonElement> searchData(@Path("type") String type, @QueryMap Map<String, String> fields);

        @GET("3/{type}/{id}")
        Observable<JsonElement> getDetails(@Path("type") String type, @Path("id") String id, @QueryMap Map<String, String> fields);

        /**
         * typeList and type are both plain path segments, so the caller chooses both.
         */
        @GET("3/{typeList}/{type}")
        Observable<JsonElement> getListType(@Path("typeList") String typeList, @Path("type") String type, @QueryMap Map<String, String> fields);

        @GET("3/trending/{type}/week")
        Observable<JsonElement> getTrending(@Path("type") String type, @QueryMap Map<String, String> fields);

        @GET("3/person/{id}/{type}")
        Observable<JsonElement> getDetailCast(@Path("id") String personId, @Path("type") String type, @QueryMap Map<String, String> fields);

        @GET("3/tv/{id}/season/{season}")
        Observable<JsonElement> getListEpisode(@Path("id") String tvId, @Path("season") String season, @QueryMap Map<String, String> fields);

        @GET("3/{type}/{id}/external_ids")
        Observable<JsonElement> getExternalIds(@Path("type") String type, @Path("id") String id, @QueryMap Map<String, String> fields);

        @GET("3/{type}/{id}/recommendations")
        Observable<JsonElement> getSeeAlso(@Path("type") String type, @Path("id") String id, @QueryMap Map<String, String> fields);

        @GET("3/genre/{type}/list")
        Observable<JsonElement> getCategory(@Path("type") String type, @QueryMap Map<String, String> fields);

        @GET("3/{type}/{id}/videos")
        Observable<JsonElement> getTrailer(@Path("type") String type, @Path("id") String id, @QueryMap Map<String, String> fields);

        @GET("3/{type}/{id}/images")
        Observable<JsonElement> getImages(@Path("type") String type, @Path("id") String id, @QueryMap Map<String, String> fields);

        // Trakt
        @GET("users/{id}/lists/{list_id}/items/{type}")
        Observable<JsonElement> getItemCustomList(@Path("id") String user, @Path("list_id") String listId, @Path("type") String type);

        /**
         * The Authorization value is supplied by the caller on each call, not by the client.
         */
        @GET("sync/watchlist/{type}")
        Observable<JsonElement> getWatchList(@Path("type") String type, @Header("Authorization") String auth);

        /**
         * The Map body is written as JSON by the Gson converter.
         */
        @POST("sync/watchlist")
        Observable<JsonElement> addWatchlist(@Body Map<String, Object> body, @Header("Authorization") String auth);

        @POST("sync/watchlist/remove")
        Observable<JsonElement> removeWatchList(@Body Map<String, Object> body, @Header("Authorization") String auth);

        @POST("sync/collection")
        Observable<JsonElement> addCollectionTrakt(@Body Map<String, Object> body, @Header("Authorization") String auth);

        @POST("sync/collection/remove")
        Observable<JsonElement> removeCollectionTrakt(@Body Map<String, Object> body, @Header("Authorization") String auth);

        @GET("sync/collection/{type}")
        Observable<JsonElement> getCollectionTrakt(@Path("type") String type, @Header("Authorization") String auth);

        @GET("sync/watched/{type}")
        Observable<JsonElement> getHistory(@Path("type") String type, @Header("Authorization") String auth);

        @POST("sync/history")
        Observable<JsonElement> addHistory(@Body Map<String, Object> body, @Header("Authorization") String auth);

        @POST("sync/history/remove")
        Observable<JsonElement> removeHistory(@Body Map<String, Object> body, @Header("Authorization") String auth);

        @GET("calendars/all/{type}/{start_date}/{days}")
        Observable<JsonElement> getCalendar(@Path("type") String type, @Path("start_date") String startDate, @Path("days") String days);

        @GET("movies/trending")
        Observable<JsonElement> getTrendingMovie(@QueryMap Map<String, String> fields);

        @POST("oauth/device/code")
        Observable<JsonElement> getCodeTrakt(@Body Map<String, String> body);

        @POST("oauth/device/token")
        Observable<JsonElement> getTokenTrak(@Body Map<String, String> body);

        @GET("users/settings")
        Observable<JsonElement> getUserTrakt(@Header("Authorization") String auth);

        // Real-Debrid and AllDebrid
        @GET
        Observable<JsonElement> getCodeRealDebrid(@Url String url);

        @GET
        Observable<JsonElement> getSecretKeyRealDebrid(@Url String url);

        @FormUrlEncoded
        @POST("oauth/v2/token")
        Observable<JsonElement> getTokenRealDebrid(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("rest/1.0/unrestrict/link")
        Observable<JsonElement> getLinkRealDebrid(@FieldMap Map<String, String> fields, @Header("Authorization") String auth);

        @GET
        Observable<JsonElement> getPinAllDebrid(@Url String url);

        // Premiumize
        @GET("api/account/info")
        Observable<JsonElement> loginPremiumize(@QueryMap Map<String, String> fields);

        /**
         * apikey goes into the query string while the other fields go into the form body.
         */
        @FormUrlEncoded
        @POST("api/transfer/directdl")
        Observable<JsonElement> directDl(@Query("apikey") String apikey, @FieldMap Map<String, String> fields);

        // TheTVDB
        @POST("login")
        Observable<JsonElement> loginTvdb(@Body Map<String, String> body);

        @GET("search/series")
        Observable<JsonElement> searchTvdb(@QueryMap Map<String, Object> fields, @Header("Authorization") String auth);

        @GET("series/{id}")
        Observable<JsonElement> getDetailTvdbShow(@Path("id") String id, @Header("Authorization") String auth);

        // OpenSubtitles
        @GET("search/{imdb}/{lang}")
        Observable<JsonElement> getOpensubMovies(@Path("imdb") String imdb, @Path("lang") String lang, @Header("X-User-Agent") String userAgent);

        /**
         * Path placeholders are filled by name, so the argument order (episode, season, imdb,
         * lang) can differ from their order in the path.
         */
        @GET("search/{episode}/{imdb}/{season}/{lang}")
        Observable<JsonElement> getOpensubTvshows(@Path("episode") String episode, @Path("season") String season, @Path("imdb") String imdb, @Path("lang") String lang, @Header("X-User-Agent") String userAgent);

        @GET("languages")
        Observable<JsonElement> getSubtitleLanguage();

        // Services whose host the code does not name
        @GET("list")
        Observable<JsonElement> getLiteModeList(@QueryMap Map<String, String> fields);

        @GET("search")
        Observable<JsonElement> searchLiteMode(@QueryMap Map<String, String> fields);

        @GET("detail")
        Observable<JsonElement> getLiteModeDetail(@QueryMap Map<String, String> fields);

        @GET("status")
        Observable<JsonElement> getStatus(@QueryMap Map<String, String> fields);

        @Multipart
        @POST("file")
        Observable<JsonElement> uploadFile(@Part("partner_code") RequestBody partnerCode, @Part("request_time") RequestBody requestTime, @Part("file_name") RequestBody fileName, @Part("file_hash") RequestBody fileHash, @Part MultipartBody.Part file);

        /**
         * key fills a single path segment and is encoded, so a "/" inside it is escaped and adds
         * no extra segment.
         */
        @GET("video/{key}")
        Observable<JsonElement> getLinkVideo(@Path("key") String key);

        @FormUrlEncoded
        @POST("ajax/embed")
        Observable<JsonElement> getEmbedFlix(@FieldMap Map<String, String> fields);
    }
}

/*
 * Answers SeriesGuide extension requests with a "Watch on" action that opens SplashActivity. An
 * episode request looks up series details on TVDB with a stored token and builds an intent from
 * the season, episode, show title and first-aired year. A movie request fetches TMDB details,
 * builds cover and thumb URLs, reads the saved playback position from DatabaseHelper and builds a
 * matching intent. Both requests run on an io thread, and their results are published from the
 * main thread. A failed request publishes no action.
 */
package com.meldeto.red.movie.play.seriesguide;

import android.content.Intent;
import android.text.TextUtils;

import com.battlelancer.seriesguide.api.Action;
import com.battlelancer.seriesguide.api.Episode;
import com.battlelancer.seriesguide.api.Movie;
import com.battlelancer.seriesguide.api.SeriesGuideExtension;
import com.meldeto.red.movie.play.SplashActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.google.gson.JsonElement;

import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ExampleExtensionService extends SeriesGuideExtension {

    /**
     * Also passed to the superclass constructor as the extension's name.
     */
    public static final String TAG = "ExampleExtension";
    /**
     * The cover and thumb of the movie whose details arrived last; each movie request sets its own.
     */
    private String coverUrl;
    private String thumbUrl;
    /**
     * Subscription of the most recent episode lookup.
     */
    private Disposable requestDetailTvdb;
    /**
     * Subscription of the most recent movie lookup.
     */
    private Disposable requestDetails;

    public ExampleExtensionService() {
        super(TAG);
    }

    @Override
    protected void onRequest(int episodeIdentifier, Episode query) {
        int seasonNumber = query.getSeason();
        int episodeNumber = query.getNumber();
        // Passes the request's episodeIdentifier through so the published action answers this
        // request.
        getDetailTVShow(episodeIdentifier, query.getShowTvdbId(), seasonNumber, episodeNumber, query.getShowTitle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles a movie request.
     */
    @Override
    protected void onRequest(int movieIdentifier, Movie query) {
        getDetailMovie(query, movieIdentifier);
    }

    private void getDetailTVShow(final int episodeIdentifier, final int showTvdbId, final int sesonNumber, final int episodeNumber, final String tileMovie) {
        TinDB tinDB = new TinDB(getApplicationContext());

        // TVDB token read from TinDB, where other code must have stored it under
        // Constants.TOKEN_TVDB.
        String tokenTVDB = tinDB.getString(Constants.TOKEN_TVDB);
        // Looks up series details by the show's TVDB id from the query, using a token saved earlier in
        // TinDB.
        requestDetailTvdb = TraktMovieApi.getDetailSeriesTVDB(getApplicationContext(), String.valueOf(showTvdbId), tokenTVDB)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement jsonElement) throws Exception {
                        // Expects data.firstAired as a string. Utils.getYearSplit derives the year
                        // extra from it.
                        String releaseDate = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("firstAired").getAsString();
                        String movieYear = Utils.getYearSplit(releaseDate);

                        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        intent.putExtra("isTVDB", true);
                        intent.putExtra("pos_season", sesonNumber);
                        intent.putExtra("pos_episode", episodeNumber);
                        intent.putExtra(Constants.NEXT_EPISODE, false);
                        // Episodes carry no TMDB id here, so MOVIE_ID is -1 and MOVIE_TYPE is 1;
                        // movies use their TMDB id and type 0.
                        intent.putExtra(Constants.MOVIE_ID, -1L);
                        intent.putExtra(Constants.MOVIE_TITLE, tileMovie);
                        intent.putExtra(Constants.MOVIE_YEAR, movieYear);
                        intent.putExtra(Constants.MOVIE_TYPE, 1);
                        // Episode launches always start with a position of 0, while movies pass
                        // the position saved in the database.
                        intent.putExtra(Constants.DURATION_CURRENT, 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The action is keyed by the request's episodeIdentifier, as movies are.
                        Action action = new Action.Builder("Watch on Movie Play Reds", episodeIdentifier).viewIntent(intent).build();

                        // do not forget to publish the action!
                        publishAction(action);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@Nullable Throwable throwable) throws Exception {

                    }
                });

    }

    private void getDetailMovie(final Movie movie, final int movieIdentifier) {
        requestDetails = TraktMovieApi.getDetails(getApplicationContext(), "movie", Long.valueOf(movie.getTmdbId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(JsonElement jsonElement) throws Exception {
                // Both URLs are cleared on every callback, so the isEmpty checks below always
                // pass. A movie without a backdrop or poster leaves that URL null instead of
                // keeping a previous movie's value.
                coverUrl = null;
                thumbUrl = null;
                if (TextUtils.isEmpty(coverUrl)) {
                    final String backDrop = "backdrop_path";
                    if (!jsonElement.getAsJsonObject().get(backDrop).isJsonNull()) {
                        // Cover URL is Constants.COVER_DEFAULT followed by the relative backdrop
                        // path from the response. The thumb URL below is built the same way from
                        // THUMB_DEFAULT and poster_path.
                        coverUrl = Constants.COVER_DEFAULT + jsonElement.getAsJsonObject().get(backDrop).getAsString();
                    }
                }
                if (TextUtils.isEmpty(thumbUrl)) {
                    final String poster = "poster_path";
                    if (!jsonElement.getAsJsonObject().get(poster).isJsonNull()) {
                        thumbUrl = Constants.THUMB_DEFAULT + jsonElement.getAsJsonObject().get(poster).getAsString();
                    }
                }


                // Expects release_date to be a non-null string, which is used for the year extra.
                String releaseDate = jsonElement.getAsJsonObject().get("release_date").getAsString();
                DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());

                // Saved playback position for this TMDB id. It goes out as DURATION_CURRENT so
                // SplashActivity receives the stored position.
                long duration = databaseHelper.getPlayPos(String.valueOf(movie.getTmdbId()), "", 0);
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                intent.putExtra("isTVDB", true);
                intent.putExtra(Constants.NEXT_EPISODE, false);
                intent.putExtra(Constants.MOVIE_ID, Long.valueOf(movie.getTmdbId()));
                intent.putExtra(Constants.MOVIE_TITLE, movie.getTitle());
                intent.putExtra(Constants.MOVIE_YEAR, Utils.getYearSplit(releaseDate));
                intent.putExtra(Constants.MOVIE_THUMB, coverUrl);
                intent.putExtra(Constants.MOVIE_COVER, thumbUrl);
                intent.putExtra(Constants.MOVIE_TYPE, 0);
                intent.putExtra(Constants.DURATION_CURRENT, duration);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The action is keyed by movieIdentifier, so SeriesGuide links it to this movie
                // request.
                Action action = new Action.Builder("Watch on Movie Play Red", movieIdentifier).viewIntent(intent).build();

                // do not forget to publish the action!
                publishAction(action);
            }
        }, new Consumer<Throwable>() {
            // Errors are swallowed, so a failed details request publishes no action.
            @Override
            public void accept(@Nullable Throwable throwable) throws Exception {

            }
        });
    }

}

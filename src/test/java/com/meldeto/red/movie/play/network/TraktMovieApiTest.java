package com.meldeto.red.movie.play.network;

import com.google.gson.JsonElement;
import com.meldeto.red.movie.play.StandInTest;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.model.Category;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * TraktMovieApi calls answered by the stand-in service through the network setting, parsed by
 * JsonUtils as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class TraktMovieApiTest extends StandInTest {

    @Test
    public void trendingMoviesParseIntoFullImageUrls() {
        JsonElement json = TraktMovieApi.getTrending(context, 1, "movie").blockingFirst();
        // The second argument is 0 here with the movie request, and 1 in the tv search below,
        // matching the type string that was sent.
        ArrayList<Movies> movies = JsonUtils.parseListMovie(json, 0);
        assertEquals(4, movies.size());
        assertEquals("Signal Over Harrow", movies.get(0).getTitle());
        assertEquals("2023", movies.get(0).getYearSplit());
        // Only the prefix is checked, so the test holds whatever image path the data gives.
        assertTrue(movies.get(0).getThumb().startsWith(Constants.THUMB_DEFAULT));
    }

    @Test
    public void searchFiltersByQueryAndType() {
        ArrayList<Movies> tv = JsonUtils.parseListMovie(TraktMovieApi.searchData(context, "harbor", 1, "tv").blockingFirst(), 1);
        assertEquals(1, tv.size());
        assertEquals(9101, tv.get(0).getId());
        // The same query with type movie finds nothing, so the type filters the results as well as
        // the query.
        assertTrue(JsonUtils.parseListMovie(TraktMovieApi.searchData(context, "harbor", 1, "movie").blockingFirst(), 0).isEmpty());
    }

    @Test
    public void genreListLeavesOutAnimation() {
        ArrayList<Category> genres = JsonUtils.parseCategory(TraktMovieApi.getCategory(context, 0).blockingFirst());
        assertEquals(5, genres.size());
        for (Category category : genres) {
            // Genre id 16 must be absent from all five.
            assertFalse(category.getId() == 16);
        }
    }

    @Test
    public void seasonsKeepSpecialsAndHideUnairedOnRequest() {
        JsonElement details = TraktMovieApi.getDetails(context, "tv", 9101).blockingFirst();
        ArrayList<Season> all = JsonUtils.parseSeason(details, false);
        ArrayList<Season> aired = JsonUtils.parseSeason(details, true);
        assertEquals(4, all.size());
        assertEquals(0, all.get(0).getNumber());
        // The full list keeps season 0 first, and hiding unaired seasons drops exactly one of the
        // four.
        assertEquals(3, aired.size());
    }

    @Test
    public void episodesOfASeasonHideUnairedOnRequest() {
        JsonElement season = TraktMovieApi.getListEpisode(context, "9102", "2").blockingFirst();
        ArrayList<Episode> all = JsonUtils.parseEpisodes(season, false);
        ArrayList<Episode> aired = JsonUtils.parseEpisodes(season, true);
        assertEquals(2, all.size());
        // Of season 2's two episodes, only episode 1 counts as aired.
        assertEquals(1, aired.size());
        assertEquals(1, aired.get(0).getEpisode_number());
    }

    @Test
    public void listsArePagedNewestFirst() {
        ArrayList<Movies> list = JsonUtils.parseListMovieMultitype(TraktMovieApi.getTMDBCollection(context, "98042", 1).blockingFirst());
        assertEquals(4, list.size());
        // Newest first puts id 9003 at the head, and the second entry keeps its own type 1, so the
        // multitype parser does not force one type on the whole list.
        assertEquals(9003, list.get(0).getId());
        assertEquals(1, list.get(1).getType());
    }

    @Test
    public void settingLeavesUrlsAloneWhenEmpty() {
        String url = "https://api.themoviedb.org/3/movie/9001?api_key=k";
        assertEquals("http://" + service.address() + "/api.themoviedb.org/3/movie/9001?api_key=k", TraktMovieApiRequest.toStandIn(url));
        // Clearing the setting turns the rewrite off for the next call.
        tinDB.putString(Constants.STAND_IN_SERVER, "");
        assertEquals(url, TraktMovieApiRequest.toStandIn(url));
    }
}

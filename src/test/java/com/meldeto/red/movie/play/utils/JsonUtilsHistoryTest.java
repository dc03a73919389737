/*
 * Builds Trakt-style history arrays inline and checks what JsonUtils makes of them. Shows flatten
 * into one Watched per episode, movies give one Watched or Recent each, and any item whose tmdb id
 * is null is left out. The json helper lets the literals use single quotes, swapping them for
 * double quotes before parsing. The assert helpers compare the fields each model exposes.
 */
package com.meldeto.red.movie.play.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.model.Watched;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Reading of Trakt history responses by JsonUtils into Watched and Recent items.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsHistoryTest {

    @Test
    public void parseDataWatchedGivesOneItemPerEpisodeAndSkipsShowWithoutTmdbId() {
        List<Watched> items = JsonUtils.parseDataWatched(json("["
                + "{'show':{'title':'A','ids':{'tmdb':1399}},'seasons':["
                + "{'number':1,'episodes':[{'number':1},{'number':2}]},"
                + "{'number':2,'episodes':[{'number':5}]}]},"
                + "{'show':{'title':'B','ids':{'tmdb':null}},'seasons':["
                + "{'number':1,'episodes':[{'number':1}]}]}]"));

        // Show A gives 2 + 1 = 3 episodes over its two seasons, and show B adds none because its
        // tmdb id is null.
        assertEquals(3, items.size());
        assertWatched(items.get(0), "1399", 1, 1);
        assertWatched(items.get(1), "1399", 1, 2);
        // Order follows the input, season by season and then episode by episode.
        assertWatched(items.get(2), "1399", 2, 5);
    }

    @Test
    public void parseDataWatchedMoviesSkipsMovieWithoutTmdbId() {
        List<Watched> items = JsonUtils.parseDataWatchedMovies(json("["
                + "{'movie':{'title':'A','ids':{'tmdb':603}}},"
                + "{'movie':{'title':'B','ids':{'tmdb':null}}}]"));

        assertEquals(1, items.size());
        // The numeric tmdb id 603 comes back as the string "603".
        assertEquals("603", items.get(0).getmFilmId());
    }

    @Test
    public void parseDataRecentReadsMoviesForTypeZeroAndSkipsNullTmdbId() {
        List<Recent> items = JsonUtils.parseDataRecent(json("["
                + "{'movie':{'title':'Heat','ids':{'tmdb':949}}},"
                + "{'movie':{'title':'Lost','ids':{'tmdb':null}}}]"), 0);

        assertEquals(1, items.size());
        // Type 0 reads each item's movie object.
        assertRecent(items.get(0), "949", "Heat", 0);
    }

    @Test
    public void parseDataRecentReadsShowsForOtherTypes() {
        List<Recent> items = JsonUtils.parseDataRecent(json("["
                + "{'show':{'title':'Dark','ids':{'tmdb':70523}}}]"), 1);

        assertEquals(1, items.size());
        // Type 1 reads the show object instead, and the type passed in is stored on each Recent.
        assertRecent(items.get(0), "70523", "Dark", 1);
    }

    private static JsonElement json(String text) {
        return new JsonParser().parse(text.replace('\'', '"'));
    }

    private static void assertWatched(Watched watched, String id, int season, int episode) {
        assertEquals(id, watched.getmFilmId());
        assertEquals(season, watched.getSeasonNumber());
        assertEquals(episode, watched.getEpisodeNumber());
    }

    private static void assertRecent(Recent recent, String id, String title, int type) {
        assertEquals(id, recent.getMovieId());
        assertEquals(title, recent.getName());
        assertEquals(type, recent.getType());
    }
}

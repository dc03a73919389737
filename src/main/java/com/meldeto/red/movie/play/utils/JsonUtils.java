/*
 * Turns Gson JSON trees into lists of the app's model objects: genres, episodes, seasons, watched
 * history, recent items and search or listing results. Each method is static and standalone,
 * shares no state, and builds a new ArrayList on each call. A null input yields null, and so does
 * an empty array for several methods. Fields read directly with get(...).getAs... must be present
 * and non-null or Gson throws. Fields first tested with isJsonNull may hold JSON null, but the
 * member must still exist.
 */
package com.meldeto.red.movie.play.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.meldeto.red.movie.play.model.Category;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.model.Watched;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

public class JsonUtils {

    /**
     * Reads the "genres" array and maps each entry's "id" and "name" to a Category, keeping the
     * array order; returns null when dataJson is null.
     */
    public static ArrayList<Category> parseCategory(JsonElement dataJson) {
        ArrayList<Category> arrayList = null;
        if(dataJson != null) {
            JsonArray elementsGenres = dataJson.getAsJsonObject().get("genres").getAsJsonArray();
            if (elementsGenres != null) {
                arrayList = new ArrayList<>();
                for (int i = 0; i < elementsGenres.size(); i++) {
                    int id = elementsGenres.get(i).getAsJsonObject().get("id").getAsInt();
                    String name = elementsGenres.get(i).getAsJsonObject().get("name").getAsString();
                    // Any genre whose id is 16 is left out of the result; every other id is kept.
                    if (id != 16){
                        Category category = new Category();
                        category.setId(id);
                        category.setName(name);
                        arrayList.add(category);
                    }
                }
            }
        }

        return arrayList;
    }


    /**
     * Reads the "episodes" array into Episode objects. It returns null for null input or an empty
     * array. With isHideEpisode set, episodes dated in the future or today are dropped.
     */
    public static ArrayList<Episode> parseEpisodes(JsonElement dataJson, boolean isHideEpisode) {
        ArrayList<Episode> arrayList = null;
        if (dataJson != null) {
            JsonArray elements = dataJson.getAsJsonObject().get("episodes").getAsJsonArray();
            if (elements != null && elements.size() > 0) {
                arrayList = new ArrayList<>();
                for (int j = 0; j < elements.size(); ++j) {
                    JsonObject _second_object = elements.get(j).getAsJsonObject();

                    int id = _second_object.get("id").getAsInt();
                    String name = _second_object.get("name").getAsString();
                    String overview = _second_object.get("overview").getAsString();
                    int episode_number = _second_object.get("episode_number").getAsInt();
                    int season_number = _second_object.get("season_number").getAsInt();
                    // A JSON-null still_path or air_date becomes an empty string, so the Episode
                    // never receives null for these fields.
                    String thumb = "";
                    if(!_second_object.get("still_path").isJsonNull()){
                        thumb = _second_object.get("still_path").getAsString();
                    }
                    String date = "";
                    if(!_second_object.get("air_date").isJsonNull()){
                        date = _second_object.get("air_date").getAsString();
                    }


                    // Only this branch filters by date; episodes with no air date are still kept
                    // here (see the else branch below).
                    if(isHideEpisode){
                        String[] dateTemp;
                        if (!TextUtils.isEmpty(date)) {
                            dateTemp = date.split("-");
                            Calendar calendar = Calendar.getInstance();
                            // Calendar.set changes only year, month and day and keeps the current
                            // time of day, and months are zero-based, hence the -1. For
                            // "2021-03-05" the calendar is 5 March at the present clock time.
                            // Adding a day and comparing with now drops a date of today and keeps
                            // one two or more days back, while yesterday sits on the boundary. The
                            // date must have the form year-month-day, or parsing throws.
                            calendar.set(Integer.valueOf(dateTemp[0]), Integer.valueOf(dateTemp[1])-1, Integer.valueOf(dateTemp[2]));
                            // only episodes aired more than one day ago
                            if (calendar != null && calendar.getTimeInMillis() + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()) {
                                Episode episode = new Episode();
                                episode.setId(id);
                                episode.setName(name);
                                episode.setThumb(thumb);
                                episode.setOverview(overview);
                                episode.setEpisode_number(episode_number);
                                episode.setSeason_number(season_number);
                                episode.setDate(date);
                                arrayList.add(episode);
                            }
                        }else{
                            // An episode with an empty air date cannot be checked, so it is kept
                            // rather than hidden.
                            Episode episode = new Episode();
                            episode.setId(id);
                            episode.setName(name);
                            episode.setThumb(thumb);
                            episode.setOverview(overview);
                            episode.setEpisode_number(episode_number);
                            episode.setSeason_number(season_number);
                            episode.setDate(date);
                            arrayList.add(episode);
                        }

                    }else{
                        // With filtering off, every episode is added whatever its date.
                        Episode episode = new Episode();
                        episode.setId(id);
                        episode.setName(name);
                        episode.setThumb(thumb);
                        episode.setOverview(overview);
                        episode.setEpisode_number(episode_number);
                        episode.setSeason_number(season_number);
                        episode.setDate(date);
                        arrayList.add(episode);
                    }
                }
            }
        }

        return arrayList;
    }


    /**
     * Reads the "seasons" array into Season objects, with the air date stored as the year. It
     * returns null for null input or an empty array, and with isHiddenMovieNoData set it drops
     * seasons not yet aired.
     */
    public static ArrayList<Season> parseSeason(JsonElement dataJson, boolean isHiddenMovieNoData) {
        ArrayList<Season> arrayList = null;
        if (dataJson != null) {
            JsonArray elements = dataJson.getAsJsonObject().get("seasons").getAsJsonArray();
            if (elements != null && elements.size() > 0) {
                arrayList = new ArrayList<>();
                for (JsonElement element : elements) {
                    JsonObject _second_object = element.getAsJsonObject();

                    long id = _second_object.get("id").getAsLong();
                    String name = _second_object.get("name").getAsString();
                    int season_number = _second_object.get("season_number").getAsInt();
                    String thumb = "";
                    if(!_second_object.get("poster_path").isJsonNull()){
                        thumb = _second_object.get("poster_path").getAsString();
                    }
                    String date = "";
                    if(!_second_object.get("air_date").isJsonNull()){
                        date = _second_object.get("air_date").getAsString();
                    }

                    if(isHiddenMovieNoData){
                        String[] dateTemp;
                        if (!TextUtils.isEmpty(date)) {
                            dateTemp = date.split("-");
                            Calendar calendar = Calendar.getInstance();
                            // As in parseEpisodes, the calendar holds the air date at the current
                            // time of day. Here the margin is 360000 ms, which is six minutes. A
                            // season dated today is therefore still ahead of now and is dropped,
                            // while one dated yesterday or earlier is kept.
                            calendar.set(Integer.valueOf(dateTemp[0]), Integer.valueOf(dateTemp[1])-1, Integer.valueOf(dateTemp[2]));
                            // only seasons whose air date has already passed
                            if (calendar != null && calendar.getTimeInMillis() + 360000L < System.currentTimeMillis()) {
                                Season season = new Season();
                                season.setId(id);
                                season.setName(name);
                                // The thumb is set only when poster_path held a value, so Season
                                // keeps whatever default it has when the poster is missing.
                                if(!TextUtils.isEmpty(thumb)){
                                    season.setThumb(thumb);
                                }
                                season.setYear(date);
                                season.setNumber(season_number);

                                arrayList.add(season);
                            }
                        }else{
                            // A season with no air date is kept even when filtering is on.
                            Season season = new Season();
                            season.setId(id);
                            season.setName(name);
                            if(!TextUtils.isEmpty(thumb)){
                                season.setThumb(thumb);
                            }
                            season.setYear(date);
                            season.setNumber(season_number);

                            arrayList.add(season);
                        }
                    }else{
                        Season season = new Season();
                        season.setId(id);
                        season.setName(name);
                        if(!TextUtils.isEmpty(thumb)){
                            season.setThumb(thumb);
                        }
                        season.setYear(date);
                        season.setNumber(season_number);

                        arrayList.add(season);
                    }
                }

            }
        }

        return arrayList;
    }


    /**
     * Expects a top-level array whose items each hold "movie" then "ids" then "tmdb". It emits one
     * Watched per item with a usable tmdb id, as a string. It returns null for null input or an
     * empty array, and an empty list when no item qualifies.
     */
    public static ArrayList<Watched> parseDataWatchedMovies(JsonElement dataJson){
        ArrayList<Watched> arrayList = null;
        long id;
        String mFilmId;
        if(dataJson != null) {
            JsonArray listElementData = dataJson.getAsJsonArray();
            if (listElementData.size() > 0) {
                arrayList = new ArrayList<>();

                for (int i = 0; i < listElementData.size(); i++) {
                    JsonObject elementData = listElementData.get(i).getAsJsonObject();

                    JsonObject movie = elementData.get("movie").getAsJsonObject();
                    if(!movie.get("ids").isJsonNull()) {
                        JsonObject ids = movie.get("ids").getAsJsonObject();
                        if(!ids.get("tmdb").isJsonNull()){
                            id = ids.get("tmdb").getAsLong();
                            mFilmId = "";
                            // A tmdb id of 0 leaves mFilmId empty, so that item is skipped just
                            // like a JSON-null id.
                            if (id != 0) {
                                mFilmId = String.valueOf(id);
                            }

                            if(!TextUtils.isEmpty(mFilmId)) {
                                Watched watched = new Watched();
                                watched.setmFilmId(mFilmId);

                                arrayList.add(watched);
                            }
                        }
                    }
                }
            }
        }

        return arrayList;
    }


    /**
     * Flattens show history into one Watched per watched episode: each item's "show" gives the
     * film id, and its "seasons" and their "episodes" give the numbers. For example, one show with
     * two seasons of three episodes each yields six entries sharing one film id.
     */
    public static ArrayList<Watched> parseDataWatched(JsonElement dataJson){
        ArrayList<Watched> arrayList = null;
        long id;
        String mFilmId;
        if(dataJson != null) {
            JsonArray listElementData = dataJson.getAsJsonArray();
            if (listElementData.size() > 0) {
                arrayList = new ArrayList<>();

                for (int i = 0; i < listElementData.size(); i++) {
                    JsonObject elementData = listElementData.get(i).getAsJsonObject();

                    JsonObject show = elementData.get("show").getAsJsonObject();
                    // Cleared for each item, so a show without a usable tmdb id cannot inherit the
                    // previous show's id.
                    mFilmId = "";
                    if(!show.get("ids").isJsonNull()) {
                        JsonObject ids = show.get("ids").getAsJsonObject();
                        if(!ids.get("tmdb").isJsonNull()){
                            id = ids.get("tmdb").getAsLong();
                            if (id != 0) {
                                mFilmId = String.valueOf(id);
                            }
                        }
                    }

                    // The seasons and episodes are walked even when mFilmId is empty; those
                    // entries are then simply not added.
                    JsonArray listSeason = elementData.get("seasons").getAsJsonArray();
                    int seasonNumber;
                    for(int j = 0; j < listSeason.size(); j ++){
                        JsonObject season = listSeason.get(j).getAsJsonObject();
                        seasonNumber = season.get("number").getAsInt();

                        JsonArray listEpisode = season.get("episodes").getAsJsonArray();
                        int episodeNumber;
                        for(int k = 0; k < listEpisode.size(); k ++){
                            JsonObject episode = listEpisode.get(k).getAsJsonObject();
                            episodeNumber = episode.get("number").getAsInt();

                            // A show whose tmdb id was missing or 0 contributes nothing, however
                            // many episodes it lists.
                            if(!TextUtils.isEmpty(mFilmId)){
                                Watched watched = new Watched();
                                watched.setmFilmId(mFilmId);
                                watched.setEpisodeNumber(episodeNumber);
                                watched.setSeasonNumber(seasonNumber);

                                arrayList.add(watched);
                            }
                        }
                    }
                }
            }
        }

        return arrayList;
    }


    /**
     * Maps each array item to a Recent by reading its nested "movie" object when type is 0, or its
     * "show" object for any other type. It returns null for null input or an empty array.
     */
    public static ArrayList<Recent> parseDataRecent(JsonElement dataJson, int type){
        ArrayList<Recent> arrayList = null;
        long id;
        String mFilmId;
        JsonObject elementData;
        if(dataJson != null) {
            JsonArray listElementData = dataJson.getAsJsonArray();
            if (listElementData.size() > 0) {
                arrayList = new ArrayList<>();
                for (int i = 0; i < listElementData.size(); i++) {
                    elementData = listElementData.get(i).getAsJsonObject();
                    // The item reference is replaced by the nested object, so title and ids are
                    // read from inside "movie" or "show", not from the wrapper.
                    if(type == 0){
                        elementData = elementData.get("movie").getAsJsonObject();
                    }else{
                        elementData = elementData.get("show").getAsJsonObject();
                    }

                    String title = "";
                    if(!elementData.get("title").isJsonNull()) {
                        title = elementData.get("title").getAsString();
                    }

                    mFilmId = "";
                    if(!elementData.get("ids").isJsonNull()) {
                        JsonObject ids = elementData.get("ids").getAsJsonObject();
                        if(!ids.get("tmdb").isJsonNull()){
                            id = ids.get("tmdb").getAsLong();
                            if (id != 0) {
                                mFilmId = String.valueOf(id);
                            }
                        }
                    }


                    // An entry is added only when it has both a non-empty title and a non-zero
                    // tmdb id; the caller's type is stored unchanged.
                    if(!TextUtils.isEmpty(mFilmId) && !TextUtils.isEmpty(title)) {
                        Recent recent = new Recent();
                        recent.setName(title);
                        recent.setMovieId(mFilmId);
                        recent.setType(type);

                        arrayList.add(recent);
                    }
                }
            }
        }

        return arrayList;
    }


    /**
     * Reads a "results" array whose items carry their own "media_type" into Movies objects. Unlike
     * the other list parsers, it returns an empty list, not null, when results is empty.
     */
    public static ArrayList<Movies> parseListMovieMultitype(JsonElement dataJson) {
        ArrayList<Movies> arrayList = null;
        if(dataJson != null) {
            String title;
            String year;
            int type;
            long id;
            JsonArray elements = dataJson.getAsJsonObject().get("results").getAsJsonArray();
            // Created before the loop, so any non-null input gives a list, possibly empty.
            arrayList = new ArrayList<>();

            for (int i = 0; i < elements.size(); i++) {
                JsonObject _first_object = elements.get(i).getAsJsonObject();
                String thumb = "";
                String cover = "";
                id = _first_object.get("id").getAsLong();
                String overview = _first_object.get("overview").getAsString();
                if(!_first_object.get("poster_path").isJsonNull()){
                   thumb = _first_object.get("poster_path").getAsString();
                }
                if(!_first_object.get("backdrop_path").isJsonNull()){
                    cover = _first_object.get("backdrop_path").getAsString();
                }

                String typeMovie = _first_object.get("media_type").getAsString();
                // Only the exact value "movie" gives type 0 with title and release_date. Any other
                // media type is treated as type 1 and must carry name and first_air_date, or Gson
                // throws.
                if(typeMovie.equals("movie")){
                    type = 0;
                    title = _first_object.get("title").getAsString();
                    year = _first_object.get("release_date").getAsString();
                }else{
                    type = 1;
                    title = _first_object.get("name").getAsString();
                    year = _first_object.get("first_air_date").getAsString();
                }

                Movies movies = new Movies();
                movies.setId(id);
                movies.setTitle(title);
                movies.setType(type);
                // Thumb and cover are set only when the JSON held a path, leaving the Movies
                // defaults otherwise.
                if(!TextUtils.isEmpty(thumb)){
                    movies.setThumb(thumb);
                }
                if(!TextUtils.isEmpty(cover)){
                    movies.setCover(cover);
                }
                movies.setOverview(overview);
                movies.setYear(year);
                arrayList.add(movies);
            }
        }

        return arrayList;
    }



    /**
     * Same mapping as parseListMovieMultitype, but the caller fixes the type for every result
     * instead of reading media_type per item.
     */
    public static ArrayList<Movies> parseListMovie(JsonElement dataJson, int type) {
        ArrayList<Movies> arrayList = null;
        if(dataJson != null) {

            String title;
            String year;
            long id;
            JsonArray elements = dataJson.getAsJsonObject().get("results").getAsJsonArray();
            arrayList = new ArrayList<>();

            for (int i = 0; i < elements.size(); i++) {
                JsonObject _first_object = elements.get(i).getAsJsonObject();
                String thumb = "";
                String cover = "";
                id = _first_object.get("id").getAsLong();
                String overview = _first_object.get("overview").getAsString();
                if(!_first_object.get("poster_path").isJsonNull()){
                   thumb = _first_object.get("poster_path").getAsString();
                }
                if(!_first_object.get("backdrop_path").isJsonNull()){
                    cover = _first_object.get("backdrop_path").getAsString();
                }

                // With type 0 each item must have title and release_date; any other value requires
                // name and first_air_date on every item.
                if(type == 0){
                    title = _first_object.get("title").getAsString();
                    year = _first_object.get("release_date").getAsString();
                }else{
                    title = _first_object.get("name").getAsString();
                    year = _first_object.get("first_air_date").getAsString();
                }


                Movies movies = new Movies();
                movies.setId(id);
                movies.setTitle(title);
                movies.setType(type);
                if(!TextUtils.isEmpty(thumb)){
                    movies.setThumb(thumb);
                }
                if(!TextUtils.isEmpty(cover)){
                    movies.setCover(cover);
                }
                movies.setOverview(overview);
                movies.setYear(year);
                arrayList.add(movies);
            }
        }

        return arrayList;
    }
}

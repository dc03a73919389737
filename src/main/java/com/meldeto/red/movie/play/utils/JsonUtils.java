package com.meldeto.red.movie.play.utils;

import android.text.TextUtils;

import com.meldeto.red.movie.play.model.Category;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.model.Watched;
import com.google.a.i_2;
import com.google.a.l;
import com.google.a.o;

import java.util.ArrayList;
import java.util.Calendar;

public class JsonUtils {

    /**
     * Returns null when dataJson is null or the genres value fails the null check; otherwise
     * returns a list, which may be empty.
     */
    public static ArrayList<Category> parseCategory(l dataJson) {
        ArrayList<Category> arrayList = null;
        if(dataJson != null) {
            i_2 elementsGenres = dataJson.t().c("genres").u();
            if (elementsGenres != null) {
                arrayList = new ArrayList<>();
                for (int i = 0; i < elementsGenres.b(); i++) {
                    int id = elementsGenres.b(i).t().c("id").j();
                    String name = elementsGenres.b(i).t().c("name").d();
                    // The entry with id 16 is always left out of the returned categories.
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
     * Returns null for null input, a missing episode array or an empty one. A caller must handle
     * null as well as an empty list.
     */
    public static ArrayList<Episode> parseEpisodes(l dataJson, boolean isHideEpisode) {
        ArrayList<Episode> arrayList = null;
        if (dataJson != null) {
            i_2 elements = dataJson.t().c("episodes").u();
            if (elements != null && elements.b() > 0) {
                arrayList = new ArrayList<>();
                for (int j = 0; j < elements.b(); ++j) {
                    o _second_object = elements.b(j).t();

                    int id = _second_object.c("id").j();
                    String name = _second_object.c("name").d();
                    String overview = _second_object.c("overview").d();
                    int episode_number = _second_object.c("episode_number").j();
                    int season_number = _second_object.c("season_number").j();
                    // A JSON null still_path or air_date becomes "", so the date checks below see
                    // an empty string instead of null.
                    String thumb = "";
                    if(!_second_object.c("still_path").s()){
                        thumb = _second_object.c("still_path").d();
                    }
                    String date = "";
                    if(!_second_object.c("air_date").s()){
                        date = _second_object.c("air_date").d();
                    }


                    // With isHideEpisode set, only episodes with a non-empty air date are filtered
                    // by time. Episodes with no air date are always kept.
                    if(isHideEpisode){
                        String[] dateTemp;
                        if (!TextUtils.isEmpty(date)) {
                            // The date is expected as three dash-separated numeric parts. Fewer
                            // parts throws ArrayIndexOutOfBoundsException, and non-numeric parts
                            // throw NumberFormatException; neither is caught here.
                            dateTemp = date.split("-");
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months are zero-based, so a month part of "07" becomes 6.
                            // Calendar.set(year, month, day) leaves hour, minute and second at the
                            // current time of day from getInstance().
                            calendar.set(Integer.valueOf(dateTemp[0]), Integer.valueOf(dateTemp[1])-1, Integer.valueOf(dateTemp[2]));
                            // only episodes aired more than one day ago
                            if (calendar != null && calendar.getTimeInMillis() + 86400000L < System.currentTimeMillis()) {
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
     * Returns null for null input or an empty seasons array, the same as parseEpisodes. Season ids
     * are read as long, but episode ids are read as int.
     */
    public static ArrayList<Season> parseSeason(l dataJson, boolean isHiddenMovieNoData) {
        ArrayList<Season> arrayList = null;
        if (dataJson != null) {
            i_2 elements = dataJson.t().c("seasons").u();
            if (elements != null && elements.b() > 0) {
                arrayList = new ArrayList<>();
                for (l element : elements) {
                    o _second_object = element.t();

                    long id = _second_object.c("id").i();
                    String name = _second_object.c("name").d();
                    int season_number = _second_object.c("season_number").j();
                    String thumb = "";
                    if(!_second_object.c("poster_path").s()){
                        thumb = _second_object.c("poster_path").d();
                    }
                    String date = "";
                    if(!_second_object.c("air_date").s()){
                        date = _second_object.c("air_date").d();
                    }

                    // Seasons without an air date pass this filter and are always added.
                    if(isHiddenMovieNoData){
                        String[] dateTemp;
                        if (!TextUtils.isEmpty(date)) {
                            dateTemp = date.split("-");
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Integer.valueOf(dateTemp[0]), Integer.valueOf(dateTemp[1])-1, Integer.valueOf(dateTemp[2]));
                            // only seasons whose air date has already passed
                            if (calendar != null && calendar.getTimeInMillis() + 360000L < System.currentTimeMillis()) {
                                Season season = new Season();
                                season.setId(id);
                                season.setName(name);
                                // The thumb is only set when the poster path is non-empty, so
                                // Season keeps its own default thumb otherwise.
                                if(!TextUtils.isEmpty(thumb)){
                                    season.setThumb(thumb);
                                }
                                // setYear receives the full air-date string as given, not just the
                                // year part.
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
     * dataJson must itself be an array. It returns null when the array is empty but a list when it
     * has elements, even if every element is skipped.
     */
    public static ArrayList<Watched> parseDataWatchedMovies(l dataJson){
        ArrayList<Watched> arrayList = null;
        long id;
        String mFilmId;
        if(dataJson != null) {
            i_2 listElementData = dataJson.u();
            if (listElementData.b() > 0) {
                arrayList = new ArrayList<>();

                for (int i = 0; i < listElementData.b(); i++) {
                    o elementData = listElementData.b(i).t();

                    o movie = elementData.c("movie").t();
                    // Entries with null ids or a null tmdb value are skipped. A tmdb id of 0 is
                    // also treated as missing.
                    if(!movie.c("ids").s()) {
                        o ids = movie.c("ids").t();
                        if(!ids.c("tmdb").s()){
                            id = ids.c("tmdb").i();
                            mFilmId = "";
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
     * One Watched entry is produced per watched episode, so a show with 3 seasons of 10 episodes
     * yields 30 entries sharing the same mFilmId.
     */
    public static ArrayList<Watched> parseDataWatched(l dataJson){
        ArrayList<Watched> arrayList = null;
        long id;
        String mFilmId;
        if(dataJson != null) {
            i_2 listElementData = dataJson.u();
            if (listElementData.b() > 0) {
                arrayList = new ArrayList<>();

                for (int i = 0; i < listElementData.b(); i++) {
                    o elementData = listElementData.b(i).t();

                    o show = elementData.c("show").t();
                    // mFilmId is reset for each show so that an id from the previous show is never
                    // carried over to one without a tmdb id.
                    mFilmId = "";
                    if(!show.c("ids").s()) {
                        o ids = show.c("ids").t();
                        if(!ids.c("tmdb").s()){
                            id = ids.c("tmdb").i();
                            if (id != 0) {
                                mFilmId = String.valueOf(id);
                            }
                        }
                    }

                    // The seasons and episodes are walked even when mFilmId is empty. Nothing is
                    // added in that case, but a missing seasons or episodes key still has to be
                    // readable.
                    i_2 listSeason = elementData.c("seasons").u();
                    int seasonNumber;
                    for(int j = 0; j < listSeason.b(); j ++){
                        o season = listSeason.b(j).t();
                        seasonNumber = season.c("number").j();

                        i_2 listEpisode = season.c("episodes").u();
                        int episodeNumber;
                        for(int k = 0; k < listEpisode.b(); k ++){
                            o episode = listEpisode.b(k).t();
                            episodeNumber = episode.c("number").j();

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
     * Type 0 reads the "movie" object of each entry; any other value reads "show". The type is
     * copied unchanged into each Recent.
     */
    public static ArrayList<Recent> parseDataRecent(l dataJson, int type){
        ArrayList<Recent> arrayList = null;
        long id;
        String mFilmId;
        o elementData;
        if(dataJson != null) {
            i_2 listElementData = dataJson.u();
            if (listElementData.b() > 0) {
                arrayList = new ArrayList<>();
                for (int i = 0; i < listElementData.b(); i++) {
                    elementData = listElementData.b(i).t();
                    if(type == 0){
                        elementData = elementData.c("movie").t();
                    }else{
                        elementData = elementData.c("show").t();
                    }

                    String title = "";
                    if(!elementData.c("title").s()) {
                        title = elementData.c("title").d();
                    }

                    mFilmId = "";
                    if(!elementData.c("ids").s()) {
                        o ids = elementData.c("ids").t();
                        if(!ids.c("tmdb").s()){
                            id = ids.c("tmdb").i();
                            if (id != 0) {
                                mFilmId = String.valueOf(id);
                            }
                        }
                    }


                    // An entry is kept only if it has both a non-zero tmdb id and a non-null,
                    // non-empty title.
                    if(!TextUtils.isEmpty(mFilmId) && !TextUtils.isEmpty(title)) {
                        Recent recent = new Recent();
                        recent.setName(title);
                        recent.setMovieId(String.valueOf(mFilmId));
                        recent.setType(type);

                        arrayList.add(recent);
                    }
                }
            }
        }

        return arrayList;
    }


    /**
     * Unlike the parsers above, this returns an empty list, not null, when results is empty. It
     * returns null only for null input.
     */
    public static ArrayList<Movies> parseListMovieMultitype(l dataJson) {
        ArrayList<Movies> arrayList = null;
        if(dataJson != null) {
            String title;
            String year;
            int type;
            long id;
            i_2 elements = dataJson.t().c("results").u();
            arrayList = new ArrayList<>();

            for (int i = 0; i < elements.b(); i++) {
                o _first_object = elements.b(i).t();
                String thumb = "";
                String cover = "";
                id = _first_object.c("id").i();
                String overview = _first_object.c("overview").d();
                if(!_first_object.c("poster_path").s()){
                   thumb = _first_object.c("poster_path").d();
                }
                if(!_first_object.c("backdrop_path").s()){
                    cover = _first_object.c("backdrop_path").d();
                }

                // Only the exact string "movie" maps to type 0. Any other media_type, including
                // people or unknown kinds, is treated as type 1 and read through the name and
                // first_air_date keys.
                String typeMovie = _first_object.c("media_type").d();
                if(typeMovie.equals("movie")){
                    type = 0;
                    // title and release_date are read without a null check, unlike poster_path and
                    // backdrop_path, so these keys are assumed present on every movie entry.
                    title = _first_object.c("title").d();
                    year = _first_object.c("release_date").d();
                }else{
                    type = 1;
                    title = _first_object.c("name").d();
                    year = _first_object.c("first_air_date").d();
                }

                Movies movies = new Movies();
                movies.setId(id);
                movies.setTitle(title);
                movies.setType(type);
                // Empty thumb and cover are never passed to the setters, so Movies keeps its own
                // defaults for them.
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
     * The caller-supplied type decides which keys are read for every entry: 0 reads title and
     * release_date, and anything else reads name and first_air_date. A mismatched type reads the
     * wrong keys for the whole list.
     */
    public static ArrayList<Movies> parseListMovie(l dataJson, int type) {
        ArrayList<Movies> arrayList = null;
        if(dataJson != null) {

            String title;
            String year;
            long id;
            i_2 elements = dataJson.t().c("results").u();
            // The list is created before the loop, so an empty results array gives an empty list,
            // not null.
            arrayList = new ArrayList<>();

            for (int i = 0; i < elements.b(); i++) {
                o _first_object = elements.b(i).t();
                String thumb = "";
                String cover = "";
                id = _first_object.c("id").i();
                String overview = _first_object.c("overview").d();
                if(!_first_object.c("poster_path").s()){
                   thumb = _first_object.c("poster_path").d();
                }
                if(!_first_object.c("backdrop_path").s()){
                    cover = _first_object.c("backdrop_path").d();
                }

                if(type == 0){
                    title = _first_object.c("title").d();
                    year = _first_object.c("release_date").d();
                }else{
                    title = _first_object.c("name").d();
                    year = _first_object.c("first_air_date").d();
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

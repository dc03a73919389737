/*
 * Lists calendar entries fetched from Trakt: today's movies or shows, or, when the "isUp" argument
 * is set, shows airing one, two or three days ahead, chosen by "pos". Each calendar response
 * becomes at most 50 CalendarData rows in the shared datas list, which backs the CalendarAdapter.
 * A details request is then sent for each row, and its reply fills in cover, poster, overview and
 * year by row index and refreshes the list. Every request joins one CompositeDisposable, which
 * cancelRequest disposes. Clicking a row passes its Movies to handClickMovies.
 */
package com.meldeto.red.movie.play.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.CalendarAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.model.CalendarData;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.RetryWhen;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarFragment extends BaseFragment {

    private ListView listview;
    private CalendarAdapter calendarAdapter;

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    /**
     * 1 selects shows and any other value selects movies in getCalendarToday; getInfomation only
     * fetches details for 0 and 1.
     */
    private int mType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    private CompositeDisposable request;
    private ArrayList<CalendarData> datas;
    private boolean isUp = false;
    /**
     * Fixed when loadData runs, so they do not advance while the fragment stays open.
     */
    private Calendar timeOne, timeTwo, timeThree;

    @Override
    public void loadData() {
        // Without arguments, mType and mPos stay 0 and isUp stays false, which loads today's
        // movies.
        if (getArguments() != null) {
            mType = getArguments().getInt(Constants.MOVIE_TYPE);
            isUp = getArguments().getBoolean("isUp");
            mPos = getArguments().getInt("pos");
        }
        // One day is 24*60*60*1000 = 86,400,000 ms, and three days, 259,200,000, still fits in an
        // int. The extra 1, 2 and 3 ms do not change the calendar day.
        long millionsOne = System.currentTimeMillis() + 24 * 60 * 60 * 1000 + 1;
        long millionsTwo = System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000 + 2;
        long millionsThree = System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000 + 3;
        timeOne = Calendar.getInstance();
        timeOne.setTimeInMillis(millionsOne);
        timeTwo = Calendar.getInstance();
        timeTwo.setTimeInMillis(millionsTwo);
        timeThree = Calendar.getInstance();
        timeThree.setTimeInMillis(millionsThree);

        // request is created only here, which is why cancelRequest checks it for null.
        request = new CompositeDisposable();
        datas = new ArrayList<>();
        // datas is passed to the adapter and later filled in place, with notifyDataSetChanged
        // called after each change.
        calendarAdapter = new CalendarAdapter(datas, getmContext(), requestManager, 1);
        listview.setAdapter(calendarAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes datas directly, so rows in the list and in datas must
                // stay in the same order.
                handClickMovies(datas.get(position).getMovies());
            }
        });
        if (!isUp) {
            getCalendarToday();
        } else {
            // pos 0 picks tomorrow, 1 the day after, and any other value three days ahead.
            if (mPos == 0) {
                getDataCalendar(timeOne);
            } else if (mPos == 1) {
                getDataCalendar(timeTwo);
            } else {
                getDataCalendar(timeThree);
            }
        }
    }

    /**
     * Unlike getDataCalendar, this does not clear datas first; loadData calls it once on a fresh
     * list.
     */
    public void getCalendarToday() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Trakt takes YYYY-MM-DD: the 5th of March gives "2024-03-05".
        String date = String.format(Locale.US, "%d-%02d-%02d", year, month, dayOfMonth);
        // The request uses the plural "shows" or "movies", while each returned entry holds its
        // item under the singular key chosen below.
        String type = mType == 1 ? "shows" : "movies";
        request.add(TraktMovieApi.getCalendar(date, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        if (jsonElement != null) {
                            Log.e("calendar", "calendar = " + jsonElement);
                            JsonArray arr = jsonElement.getAsJsonArray();

                            if (arr != null && arr.size() > 0) {

                                // At most 50 entries become rows; a 120-entry reply yields rows
                                // from the first 50 only.
                                int sizeArr = arr.size() > 50 ? 50 : arr.size();
                                String type = mType == 1 ? "show" : "movie";
                                for (int i = 0; i < sizeArr; i++) {
                                    JsonElement json = arr.get(i);
                                    // Movie entries carry "released" and no episode or air time.
                                    boolean isEpisode = json.getAsJsonObject().has("episode");
                                    // Movie entries get season and episode 0 and an empty
                                    // firstAired, so their time text stays "".
                                    int season = isEpisode ? json.getAsJsonObject().get("episode").getAsJsonObject().get("season").getAsInt() : 0;
                                    int episode = isEpisode ? json.getAsJsonObject().get("episode").getAsJsonObject().get("number").getAsInt() : 0;
                                    String firstAired = isEpisode ? json.getAsJsonObject().get("first_aired").getAsString() : "";
                                    String time = "";
                                    if (!TextUtils.isEmpty(firstAired)) {
                                        // The pattern treats 'Z' as literal text, so the UTC
                                        // timestamp is parsed in UTC and shown in local time.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date dateTime = simpleDateFormat.parse(firstAired);
                                        // Maps 0..23 onto 1..12: hour 0 gives (0+11)%12+1 = 12,
                                        // hour 13 gives 24%12+1 = 1, and 13:05 is shown as "01 :
                                        // 05 PM".
                                        int hour12 = (dateTime.getHours() + 11) % 12 + 1;
                                        String hour = hour12 > 9 ? "" + hour12 : "0" + hour12;
                                        String minute = dateTime.getMinutes() > 9 ? "" + dateTime.getMinutes() : "0" + dateTime.getMinutes();
                                        // 12-hour form: hour 0 is 12 AM and hour 12 is 12 PM.
                                        String halfDay = dateTime.getHours() >= 12 ? "PM" : "AM";
                                        time = hour + " : " + minute + " " + halfDay;
                                    }
                                    String title = json.getAsJsonObject().get(type).getAsJsonObject().get("title").getAsString();
                                    JsonElement elementIds = json.getAsJsonObject().get(type).getAsJsonObject().get("ids");
                                    Movies movie = null;
                                    // Entries whose tmdb id is not a JSON primitive are skipped,
                                    // so a row's index in datas can differ from its index in arr.
                                    if (elementIds.getAsJsonObject().get("tmdb").isJsonPrimitive()) {
                                        int id = json.getAsJsonObject().get(type).getAsJsonObject().get("ids").getAsJsonObject().get("tmdb").getAsInt();
                                        movie = new Movies();
                                        movie.setId(id);
                                        movie.setTitle(title);
                                        movie.setType(mType);
                                    }
                                    if (movie != null) {
                                        CalendarData data = new CalendarData();
                                        data.setMovies(movie);
                                        data.setTime(time);
                                        data.setEpisode(episode);
                                        data.setSeason(season);
                                        datas.add(data);
                                    }
                                }
                            }
                            // The adapter is refreshed once after the loop. Details are then
                            // requested with each row's index, which their callbacks use to find
                            // the row again.
                            calendarAdapter.notifyDataSetChanged();
                            if (datas != null && datas.size() > 0) {
                                for (int i = 0; i < datas.size(); i++) {
                                    // Details use mType, so when mType is neither 0 nor 1 the rows
                                    // keep only their calendar data.
                                    getInfomation(mType, datas.get(i).getMovies().getId(), i);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Failures are only logged; the list keeps whatever it held.
                        Log.e("calendar", "calendar = " + throwable);
                    }
                }));

    }

    private int mPos;

    /**
     * Always asks for "shows", whatever mType is. datas is emptied and the adapter refreshed
     * first, so the previous day's rows disappear before the reply arrives.
     */
    public void getDataCalendar(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        String date = String.format(Locale.US, "%d-%02d-%02d", year, month, dayOfMonth);
        datas.clear();
        if (calendarAdapter != null) {
            calendarAdapter.notifyDataSetChanged();
        }
        request.add(TraktMovieApi.getCalendar(date, "shows").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        if (jsonElement != null) {
                            Log.e("calendar", "calendar = " + jsonElement);
                            JsonArray arr = jsonElement.getAsJsonArray();
                            if (arr != null && arr.size() > 0) {

                                int size = arr.size() > 50 ? 50 : arr.size();
                                // Rows are collected here and added to datas in one step, after
                                // the whole reply is read.
                                ArrayList<CalendarData> dayRows = new ArrayList<>();
                                for (int i = 0; i < size; i++) {

                                    JsonElement json = arr.get(i);
                                    // This path reads "episode" and "first_aired" from every
                                    // entry. An exception thrown inside this consumer ends the
                                    // subscription and reaches the error consumer, which only logs
                                    // it, and dayRows is then never added.
                                    int season = json.getAsJsonObject().get("episode").getAsJsonObject().get("season").getAsInt();
                                    int episode = json.getAsJsonObject().get("episode").getAsJsonObject().get("number").getAsInt();
                                    String firstAired = json.getAsJsonObject().get("first_aired").getAsString();
                                    String time = "";
                                    if (!TextUtils.isEmpty(firstAired)) {
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date dateTime = simpleDateFormat.parse(firstAired);
                                        int hour12 = (dateTime.getHours() + 11) % 12 + 1;
                                        String hour = hour12 > 9 ? "" + hour12 : "0" + hour12;
                                        String minute = dateTime.getMinutes() > 9 ? "" + dateTime.getMinutes() : "0" + dateTime.getMinutes();
                                        String halfDay = dateTime.getHours() >= 12 ? "PM" : "AM";
                                        time = hour + " : " + minute + " " + halfDay;
                                    }
                                    String title = json.getAsJsonObject().get("show").getAsJsonObject().get("title").getAsString();
                                    JsonElement elementIds = json.getAsJsonObject().get("show").getAsJsonObject().get("ids");
                                    Movies movie = null;
                                    // Rows whose tmdb id is JSON null are left out.
                                    if (!elementIds.getAsJsonObject().get("tmdb").isJsonNull()) {
                                        int id = json.getAsJsonObject().get("show").getAsJsonObject().get("ids").getAsJsonObject().get("tmdb").getAsInt();
                                        movie = new Movies();
                                        movie.setId(id);
                                        movie.setTitle(title);
                                        movie.setType(1);
                                    }
                                    if (movie != null) {
                                        CalendarData data = new CalendarData();
                                        data.setMovies(movie);
                                        data.setTime(time);
                                        data.setEpisode(episode);
                                        data.setSeason(season);
                                        dayRows.add(data);
                                    }
                                }
                                Log.e("error", "error data 1 = " + dayRows.size());
                                datas.addAll(dayRows);
                                calendarAdapter.notifyDataSetChanged();
                            }


                            // Every row in this list is a show (type 1), so details are requested
                            // with the row's own type.
                            for (int i = 0; i < datas.size(); i++) {
                                getInfomation(datas.get(i).getMovies().getType(), datas.get(i).getMovies().getId(), i);
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.e("error", "error data = " + throwable);
                    }
                }));

    }

    /**
     * pos is the row index at request time, and the callback writes to datas.get(pos) when the
     * reply arrives. It therefore depends on datas holding the same rows in the same order by
     * then.
     */
    private void getInfomation(int type, long movieId, final int pos) {
        if (type == 1) {
            // Failed requests are retried through RetryWhen before reaching the error consumer,
            // which ignores the failure, so the row keeps only its calendar data.
            request.add(TraktMovieApi.getDetails(getmContext(), "tv", movieId)
                    .subscribeOn(Schedulers.io()).retryWhen(new RetryWhen(50, 10000))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            // All four fields are read before any setter runs. If one of them is
                            // JSON null, getAsString throws, the error consumer takes it, and the
                            // row is left untouched rather than half updated.
                            String backdropPath = jsonElement.getAsJsonObject().get("backdrop_path").getAsString();
                            String urlImage = jsonElement.getAsJsonObject().get("poster_path").getAsString();
                            String overview = jsonElement.getAsJsonObject().get("overview").getAsString();
                            // TV replies carry "first_air_date", while the movie branch below
                            // reads "release_date" for the same year field.
                            String year = jsonElement.getAsJsonObject().get("first_air_date").getAsString();

                            datas.get(pos).getMovies().setCover(backdropPath);
                            datas.get(pos).getMovies().setThumb(urlImage);
                            datas.get(pos).getMovies().setOverview(overview);
                            datas.get(pos).getMovies().setYear(year);
                            calendarAdapter.notifyDataSetChanged();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    }));
        } else if (type == 0) {
            // Same as the TV branch, except for the "movie" path and the date field read from the
            // reply.
            request.add(TraktMovieApi.getDetails(getmContext(), "movie", movieId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhen(50, 10000))
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            String backdropPath = jsonElement.getAsJsonObject().get("backdrop_path").getAsString();
                            String urlImage = jsonElement.getAsJsonObject().get("poster_path").getAsString();
                            String overview = jsonElement.getAsJsonObject().get("overview").getAsString();
                            String year = jsonElement.getAsJsonObject().get("release_date").getAsString();

                            datas.get(pos).getMovies().setCover(backdropPath);
                            datas.get(pos).getMovies().setThumb(urlImage);
                            datas.get(pos).getMovies().setOverview(overview);
                            datas.get(pos).getMovies().setYear(year);
                            calendarAdapter.notifyDataSetChanged();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    }));
        }
    }

    @Override
    public void loadView(View view) {
        // loadData sets the adapter on this view, so it must be found before loadData runs.
        listview = (ListView) view.findViewById(R.id.listview);

    }

    /**
     * Disposing the composite cancels every calendar and details request still running. Once
     * disposed, it also disposes any request added afterwards straight away.
     */
    @Override
    public void cancelRequest() {
        if (request != null) {
            request.dispose();
        }
    }

}

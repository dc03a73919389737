/*
 * Shows the overview page of a movie or TV show. loadView binds the views and reads ad flags from
 * TinDB; loadData then reads the arguments bundle, fills title, poster, year, rating and runtime,
 * and starts background requests for cast, status and trailer. Each request runs on the io
 * scheduler and delivers to the main thread, where its consumer updates views, and the Disposable
 * fields let onDestroyView and cancelRequest stop them. The play buttons either open LinkActivity
 * straight away for a movie or first fetch the episode list of a season. A banner chain tries
 * Amazon, then AdMob, then other fallbacks when a load fails.
 */
package com.meldeto.red.movie.play.detail_fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.applovin.adview.AppLovinAdView;
import com.meldeto.red.movie.play.AdsObj;
import com.meldeto.red.movie.play.CastDetailActivity;
import com.meldeto.red.movie.play.LinkActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.TrailerActivity;
import com.meldeto.red.movie.play.adapter.ListCastAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.Cast;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class OverviewFragment extends BaseFragment {

    /**
     * Sent to the cast, trailer and episode requests and to LinkActivity; Bundle.getLong gives 0
     * when MOVIE_ID is absent.
     */
    private long mMovieId;
    /**
     * The trailer key is filled by getTrailer from the first result; the cover and thumb URLs are
     * passed on to LinkActivity.
     */
    private String mYoutubeTrailerId, coverUrl, thumbUrl;
    private String mTitleMovies, overview;
    /**
     * 0 is treated as a movie throughout; 1 enables the season-based play paths; any nonzero value
     * requests "tv" cast and trailer data.
     */
    private int mType;
    private int runtime = 0;
    private double vote_average = 0;
    private String year;
    private ImageView imgThumb, imgDuration;
    private TextView tvTitleOverView, tvOverview, tvName, tvPlay, tvPlayNewest, tvTrailer;
    private TextView tvDuration, tvYear, tvRate, tvStatus;
    private HListView gridCast;
    /**
     * Ad selection flags read in loadView; enable_amz defaults to true when nothing is stored, so
     * Amazon is tried first unless it has been turned off.
     */
    private boolean enable_amz;
    private boolean enbaleAdmob;
    private LinearLayout bannerContainer;
    private AdLayout adView;
    /**
     * Replaced with a new list on every cast response; list positions match the cast widget, so
     * its click handler indexes straight into it.
     */
    private ArrayList<Cast> casts;
    private ListCastAdapter castAdapter;
    /**
     * Season list from the arguments; the play buttons use its first and last entries.
     */
    private ArrayList<Season> seasons;
    /**
     * onDestroyView disposes the trailer and both season requests, while cancelRequest disposes
     * the cast and status requests.
     */
    private Disposable requestTrailer, requestCast, requestStatus, requestSeasonFirst, requestSeasonNewest;
    LayoutInflater inflater;
    private TinDB tinDB;
    private AdView admobBanner;
    private AppLovinAdView bannerApplovin;

    /**
     * The bundle starts empty; loadData reads every key from getArguments, so a caller has to add
     * them before the fragment loads, or Bundle defaults (0, null) apply.
     */
    public static OverviewFragment newInstance() {
        Bundle args = new Bundle();
        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_overview;
    }

    /**
     * Stops the trailer and season requests so their consumers do not touch views after they are
     * gone, and releases the AdMob banner if one was created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestTrailer != null) {
            requestTrailer.dispose();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (requestSeasonFirst != null) {
            requestSeasonFirst.dispose();
        }
        if (requestSeasonNewest != null) {
            requestSeasonNewest.dispose();
        }
    }

    /**
     * Reads the fields bound by loadView (views and ad flags), so loadView has to run first; the
     * values stored here are read later by click handlers and request consumers.
     */
    @Override
    public void loadData() {
        inflater = (LayoutInflater) getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (getArguments() != null) {
            mMovieId = getArguments().getLong(Constants.MOVIE_ID);
            overview = getArguments().getString(Constants.MOVIE_OVERVIEW);
            thumbUrl = getArguments().getString(Constants.MOVIE_THUMB);
            coverUrl = getArguments().getString(Constants.MOVIE_COVER);
            mTitleMovies = getArguments().getString(Constants.MOVIE_TITLE);
            seasons = getArguments().getParcelableArrayList(Constants.TV_SEASONS);
            year = getArguments().getString(Constants.MOVIE_YEAR);
            mType = getArguments().getInt(Constants.MOVIE_TYPE);
            runtime = getArguments().getInt(Constants.MOVIE_RUNTIME);
            vote_average = getArguments().getDouble(Constants.MOVIE_RATE);
        }

        // Html.fromHtml renders markup in the synopsis; with no synopsis the section header is
        // hidden as well.
        if (!TextUtils.isEmpty(overview)) {
            tvOverview.setText(Html.fromHtml(overview));
            tvTitleOverView.setVisibility(View.VISIBLE);
        } else {
            tvTitleOverView.setVisibility(View.GONE);
        }

        tvName.setText(mTitleMovies);
        requestManager.load(thumbUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgThumb);
        // A movie shows its runtime, e.g. 120 becomes "120 mins", and hides the newest-episode
        // button; a show hides the duration row and shows that button.
        if (mType == 0) {
            tvDuration.setText(runtime + " mins");
            tvPlayNewest.setVisibility(View.GONE);
        } else {
            tvDuration.setVisibility(View.GONE);
            imgDuration.setVisibility(View.GONE);
            tvPlayNewest.setVisibility(View.VISIBLE);
        }
        tvYear.setText(year);
        // String concatenation prints the double as is, e.g. 7.5 shows "7.5" and a missing rate
        // shows "0.0".
        tvRate.setText(vote_average + "");
        getCastData();
        getStatus();
        // Banner choice: Amazon when enabled, else AdMob when enabled, else loadBannerStartApp;
        // the Amazon and AdMob listeners continue the chain if a load fails.
        if (enable_amz) {
            loadBanner();
        } else {
            if (enbaleAdmob) {
                loadbannerAdmob();
            } else {
                loadBannerStartApp();
            }
        }
        getTrailer();
        tvTrailer.setOnClickListener(onClickAction);
        tvPlayNewest.setOnClickListener(onClickAction);
        tvPlay.setOnClickListener(onClickAction);
    }

    /**
     * One listener serves all three buttons and dispatches on view id.
     */
    private View.OnClickListener onClickAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvTrailer) {
                intentTrailer();
            } else if (v.getId() == R.id.tvPlay) {
                // Analytics labels a show's play as season 1 episode 1, matching what
                // getDataSeasonsFirst opens.
                if (mType == 0) {
                    AnalyticsUlti.sendEventWithLabel("Movie", getActivity(), "Click play", mTitleMovies);
                } else {
                    AnalyticsUlti.sendEventWithLabel("TVShow", getActivity(), "Click play", mTitleMovies + "-S1E1");
                }
                // Only type 1 fetches episodes before playing; any other type, including 0, starts
                // LinkActivity directly with the stored play position.
                if (mType == 1) {
                    getDataSeasonsFirst();
                } else {
                    DatabaseHelper databaseHelper = new DatabaseHelper(getmContext());
                    long current = databaseHelper.getPlayPos(String.valueOf(mMovieId), "", 0); // get position play of movie
                    Intent intent = new Intent(getmContext(), LinkActivity.class);
                    intent.putExtra(Constants.NEXT_EPISODE, false);
                    intent.putExtra(Constants.MOVIE_ID, mMovieId);
                    intent.putExtra(Constants.MOVIE_TITLE, mTitleMovies);
                    intent.putExtra(Constants.MOVIE_YEAR, year);
                    intent.putExtra(Constants.MOVIE_THUMB, thumbUrl);
                    intent.putExtra(Constants.MOVIE_COVER, coverUrl);
                    intent.putExtra(Constants.MOVIE_TYPE, mType);
                    intent.putExtra(Constants.DURATION_CURRENT, current);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.tvPlayNewEpisode) {
                if (mType == 1) {
                    getDataNewestSeason();
                }
            }
        }
    };

    /**
     * Shared by both season methods and read inside their consumers when the episode JSON is
     * parsed, so the value set just before a request is the one that parse uses.
     */
    boolean isHideEpisode = false;

    /**
     * Plays the first episode of the first season in the list. Does nothing when seasons is null
     * or empty.
     */
    private void getDataSeasonsFirst() {

        // Reads the stored preference each time, so a changed setting applies on the next tap.
        this.isHideEpisode = tinDB.getBoolean(Constants.IS_HIDE_EPISODE);
        if (seasons != null && !seasons.isEmpty() && mType == 1) {  // get first season
            // Requests the episodes of seasons.get(0), the first entry in list order, which is not
            // necessarily season number 1.
            requestSeasonFirst = TraktMovieApi.getListEpisode(getmContext(), String.valueOf(mMovieId), String.valueOf(seasons.get(0).getNumber()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            ArrayList<Episode> episodesOfOneSesion = JsonUtils.parseEpisodes(jsonElement, isHideEpisode);
                            // A null or empty parse shows a toast.
                            if (episodesOfOneSesion != null && !episodesOfOneSesion.isEmpty()) {
                                Intent intent = new Intent(getmContext(), LinkActivity.class);
                                intent.putExtra(Constants.NEXT_EPISODE, false);
                                intent.putExtra(Constants.MOVIE_ID, mMovieId);
                                intent.putExtra(Constants.MOVIE_TITLE, mTitleMovies);
                                intent.putExtra(Constants.MOVIE_YEAR, year);
                                intent.putExtra(Constants.MOVIE_THUMB, thumbUrl);
                                intent.putExtra(Constants.MOVIE_COVER, coverUrl);
                                intent.putExtra(Constants.MOVIE_TYPE, mType);
                                // LinkActivity gets the chosen season and episode objects plus
                                // both full lists.
                                intent.putExtra(Constants.SEASON_NUMBER, seasons.get(0));
                                intent.putExtra(Constants.EPISODE_NUMBER, episodesOfOneSesion.get(0));
                                intent.putExtra(Constants.TV_SEASONS, seasons);
                                intent.putExtra(Constants.TV_EPISODES, episodesOfOneSesion);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getmContext(), "Season not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Plays the last parsed episode of the last season in the list; does nothing unless seasons
     * has entries and the type is 1.
     */
    private void getDataNewestSeason() {
        // Unlike the first-season path, this ignores the stored preference and always parses with
        // the flag set to true.
        isHideEpisode = true;
        if (seasons != null && !seasons.isEmpty() && mType == 1) {
            // With three seasons in the list, index 2 is requested, whatever season number that
            // entry carries.
            requestSeasonNewest = TraktMovieApi.getListEpisode(getmContext(), String.valueOf(mMovieId), String.valueOf(seasons.get(seasons.size() - 1).getNumber()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            ArrayList<Episode> newestSeasonEpisodes = JsonUtils.parseEpisodes(jsonElement, isHideEpisode);
                            if (newestSeasonEpisodes != null && !newestSeasonEpisodes.isEmpty()) {
                                Intent intent = new Intent(getmContext(), LinkActivity.class);
                                intent.putExtra(Constants.NEXT_EPISODE, false);
                                intent.putExtra(Constants.MOVIE_ID, mMovieId);
                                intent.putExtra(Constants.MOVIE_TITLE, mTitleMovies);
                                intent.putExtra(Constants.MOVIE_YEAR, year);
                                intent.putExtra(Constants.MOVIE_THUMB, thumbUrl);
                                intent.putExtra(Constants.MOVIE_COVER, coverUrl);
                                intent.putExtra(Constants.MOVIE_TYPE, mType);
                                intent.putExtra(Constants.SEASON_NUMBER, seasons.get(seasons.size() - 1));
                                // The last element of the parsed list is taken as the newest
                                // episode, e.g. with 10 parsed episodes index 9 is sent.
                                intent.putExtra(Constants.EPISODE_NUMBER, newestSeasonEpisodes.get(newestSeasonEpisodes.size() - 1));
                                intent.putExtra(Constants.TV_SEASONS, seasons);
                                intent.putExtra(Constants.TV_EPISODES, newestSeasonEpisodes);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getmContext(), "Season not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Looks up a status by title and year rather than by id; a non-empty result makes the status
     * label visible and starts it blinking.
     */
    private void getStatus() {
        requestStatus = TraktMovieApi.getStatus(mTitleMovies, year)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        // Reads the "status" field of the response object as a string.
                        String status = jsonElement.getAsJsonObject().get("status").getAsString(); // text for status movie
                        if (!TextUtils.isEmpty(status)) {
                            tvStatus.setText(status);
                            tvStatus.setVisibility(View.VISIBLE);
                            oscillateDemo(tvStatus);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Blinks the label by switching its color 50 times, 300 ms apart, for about 15 seconds.
     */
    private void oscillateDemo(final TextView textView) {

        final int colorFrom = getResources().getColor(R.color.white);
        final int colorTo = getResources().getColor(R.color.red);

        // blink the text between the two colors
        new Thread() {
            public void run() {
                // Even steps go to red and odd steps to white, so 25 of each and the last step
                // (49) leaves the text white.
                for (int i = 0; i < 50; i++) {
                    final int fadeToColor;
                    if (i % 2 == 0)
                        fadeToColor = colorTo;
                    else
                        fadeToColor = colorFrom;
                    // Skips a step when the fragment has no activity or it is finishing, since
                    // runOnUiThread needs a live activity; the loop itself keeps sleeping until it
                    // ends.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animateTextViewColors(textView, fadeToColor);
                            }
                        });
                    }

                    try {
                        // The sleep runs on this background thread, so the UI thread is not
                        // blocked between color steps.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }.start();
    }

    /**
     * Animates the text color from its current value to colorTo over 30 ms.
     */
    private void animateTextViewColors(TextView titleLogo, Integer colorTo) {
        // A custom Property reads getCurrentTextColor and writes setTextColor, so ObjectAnimator
        // can drive the color without reflection on a setter name.
        ObjectAnimator textColorAnim = ObjectAnimator.ofInt(titleLogo, new Property<TextView, Integer>(int.class, "textColor") {
            @Override
            public Integer get(TextView object) {
                return object.getCurrentTextColor();
            }

            @Override
            public void set(TextView object, Integer value) {
                object.setTextColor(value);
            }
        }, colorTo);
        textColorAnim.setDuration(30);
        // ArgbEvaluator blends each color channel separately; plain int interpolation of packed
        // colors would pass through unrelated colors.
        textColorAnim.setEvaluator(new ArgbEvaluator());
        textColorAnim.setInterpolator(new DecelerateInterpolator(2));
        textColorAnim.start();
    }

    /**
     * Binds every view and reads the ad flags; loadData, the focus helpers and the banner methods
     * rely on these fields.
     */
    @Override
    public void loadView(View v) {
        tinDB = new TinDB(getmContext());
        enable_amz = tinDB.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true);
        enbaleAdmob = tinDB.getBoolean(Constants.ENABLE_ADMOB);
        bannerContainer = (LinearLayout) v.findViewById(R.id.bannerContainer);
        tvOverview = (TextView) v.findViewById(R.id.tvOverview);
        tvName = (TextView) v.findViewById(R.id.tvName);
        imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
        tvTitleOverView = (TextView) v.findViewById(R.id.tvTitleOverView);
        tvYear = (TextView) v.findViewById(R.id.tvYear);
        tvRate = (TextView) v.findViewById(R.id.tvRate);
        tvDuration = (TextView) v.findViewById(R.id.tvDuration);
        imgDuration = (ImageView) v.findViewById(R.id.imgDuration);
        tvPlay = (TextView) v.findViewById(R.id.tvPlay);
        tvPlayNewest = (TextView) v.findViewById(R.id.tvPlayNewEpisode);
        tvTrailer = (TextView) v.findViewById(R.id.tvTrailer);
        gridCast = (HListView) v.findViewById(R.id.grCredit);
        tvStatus = (TextView) v.findViewById(R.id.tvStatus);
    }

    /**
     * The focus helpers report or move focus among the action buttons and cast list; most return
     * false or do nothing before loadView has bound the views.
     */
    public boolean isFocusActionPlayNewest() {
        if (tvPlayNewest != null) {
            return tvPlayNewest.isFocused(); //check focus action PLAY NEWEST
        }
        return false;
    }

    public boolean isFocusTvTrailer() {
        if (tvTrailer != null) {
            return tvTrailer.isFocused(); //check focus action TRAILER
        }
        return false;
    }

    /**
     * Unlike the other helpers, this reads gridCast without a null check, so it needs loadView to
     * have run.
     */
    public boolean isFocusCast() {
        return gridCast.hasFocus(); //check focus cast list
    }

    public void requestFocusCast() {
        if (gridCast != null) {
            gridCast.requestFocus();
        }
    }

    public void requestFocusPlay() {
        if (tvPlay != null) {
            tvPlay.requestFocus();
        }
    }

    public boolean isFocusActionPlay() {
        if (tvPlay != null) {
            return tvPlay.isFocused(); //check focus action PLAY
        }
        return false;
    }

    final void loadBannerStartApp() {
    }



    /**
     * Builds an AdMob banner in code and puts it into the banner container; returns early when the
     * activity is gone or finishing, since AdView needs a live activity.
     */
    private void loadbannerAdmob() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        admobBanner = new AdView(getActivity());
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobBanner.setAdUnitId(AdsObj.bannerID);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        admobBanner.setLayoutParams(params);
        if (bannerContainer != null) {
            // Clearing the container first makes this banner replace any earlier one, such as an
            // Amazon view that failed to load.
            bannerContainer.removeAllViews();
            bannerContainer.addView(admobBanner);
        }

        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed AdMob load falls back to loadBannerStartApp.
                loadBannerStartApp();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);
    }


    private void loadbannerApplovin() {
    }

    /**
     * Builds an Amazon banner with automatic size and appends it to the container; unlike the
     * AdMob path it does not clear the container first.
     */
    private void loadBanner() {
        if (getActivity() == null) {
            return;
        }

        final com.amazon.device.ads.AdSize adSize = com.amazon.device.ads.AdSize.SIZE_AUTO;

        adView = new AdLayout(getActivity(), adSize);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        bannerContainer.addView(adView);

        adView.setListener(new com.amazon.device.ads.AdListener() {
            @Override
            public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
            }

            @Override
            public void onAdFailedToLoad(final Ad ad, final AdError error) {
                // On Amazon failure, AdMob is tried when its flag is set, otherwise
                // loadbannerApplovin is called.
                if (enbaleAdmob) {
                    Log.e("banner", "banner load admob");
                    loadbannerAdmob();
                } else {
                    loadbannerApplovin();
                }

            }

            @Override
            public void onAdExpanded(final Ad ad) {
            }

            @Override
            public void onAdCollapsed(final Ad ad) {
            }

            @Override
            public void onAdDismissed(final Ad ad) {
            }
        });
        adView.loadAd();
    }

    /**
     * Turns the credits JSON into one list: all "cast" entries first, then all "crew" entries, and
     * binds it to the cast list with a click handler that opens CastDetailActivity.
     */
    private Consumer<JsonElement> succes = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement jsonElement) throws Exception {
            JsonObject json = jsonElement.getAsJsonObject();
            JsonArray cast = json.get("cast").getAsJsonArray();
            // A fresh list for each response, so repeated responses do not pile up duplicate
            // entries.
            casts = new ArrayList<>();
            if (cast != null && cast.size() > 0) {
                for (int i = 0; i < cast.size(); i++) {
                    String character, credit_id, name, image = "";
                    long person_id;
                    JsonObject jsonObject = cast.get(i).getAsJsonObject();
                    character = jsonObject.get("character").getAsString();
                    credit_id = jsonObject.get("credit_id").getAsString();
                    name = jsonObject.get("name").getAsString();
                    person_id = jsonObject.get("id").getAsLong();
                    // profile_path may be JSON null; then the image stays empty and setImage is
                    // not called.
                    if (!jsonObject.get("profile_path").isJsonNull()) {
                        image = jsonObject.get("profile_path").getAsString();
                    }
                    Cast castData = new Cast();
                    castData.setCharacter(character);
                    castData.setName(name);
                    castData.setCredit_id(credit_id);
                    castData.setPerson_id(person_id);
                    if (!TextUtils.isEmpty(image)) {
                        castData.setImage(image);
                    }
                    casts.add(castData);
                }
            }
            // Crew entries are appended after cast entries, e.g. 3 cast and 2 crew give 5 items,
            // and position 4 is the second crew member.
            JsonArray crew = json.get("crew").getAsJsonArray();
            if (crew != null && crew.size() > 0) {
                for (int i = 0; i < crew.size(); i++) {
                    String credit_id, name, image = "";
                    long person_id;
                    JsonObject jsonObject = crew.get(i).getAsJsonObject();
                    credit_id = jsonObject.get("credit_id").getAsString();
                    name = jsonObject.get("name").getAsString();
                    person_id = jsonObject.get("id").getAsLong();
                    if (!jsonObject.get("profile_path").isJsonNull()) {
                        image = jsonObject.get("profile_path").getAsString();
                    }
                    Cast castData = new Cast();
                    // Crew members have no role, so character is set to an empty string.
                    castData.setCharacter("");
                    castData.setName(name);
                    castData.setCredit_id(credit_id);
                    castData.setPerson_id(person_id);
                    if (!TextUtils.isEmpty(image)) {
                        castData.setImage(image);
                    }
                    casts.add(castData);
                }
            }

            // The adapter is rebuilt around the new list on every response.
            castAdapter = new ListCastAdapter(casts, getmContext(), requestManager);
            gridCast.setAdapter(castAdapter);
            gridCast.setOnItemClickListener(new HListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getmContext(), CastDetailActivity.class);
                    // The clicked position indexes casts directly, which holds because the adapter
                    // was built from that same list.
                    intent.putExtra(CastDetailActivity.INTENT_KEY_CAST, casts.get(position));
                    startActivity(intent);
                }
            });
        }
    };

    /**
     * Requests credits as "movie" for type 0 and as "tv" otherwise; results go to the succes
     * consumer, and errors are only logged.
     */
    private void getCastData() {
        String type = "movie";
        if (mType != 0) {
            type = "tv";
        }
        requestCast = TraktMovieApi.getCast(getmContext(), type, mMovieId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(succes, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.e("cast", "cast = error " + throwable.toString());
                    }
                });
    }

    /**
     * Disposes the cast and status requests; the trailer and season requests are handled in
     * onDestroyView.
     */
    @Override
    public void cancelRequest() {
        if (requestCast != null) {
            requestCast.dispose();
        }
        if (requestStatus != null) {
            requestStatus.dispose();
        }
    }

    /**
     * Picks how the trailer is opened: a generic view intent on a device matched by
     * Utils.isDirectTv, TrailerActivity when a YouTube app package is installed, and the same view
     * intent otherwise.
     */
    public void intentTrailer() {


        if (Utils.isDirectTv(getmContext())) {
            String YOUTUBE_URL = "https://www.youtube.com/watch?v=" + mYoutubeTrailerId;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(YOUTUBE_URL));
            startActivity(intent);
        } else if (Utils.isPackageInstalled("com.google.android.youtube", getmContext()) || Utils.isPackageInstalled("com.google.android.youtube.tv", getmContext())) {
            Intent intent = new Intent(getmContext(), TrailerActivity.class);
            intent.putExtra(TrailerActivity.YOUTUBE_ID, mYoutubeTrailerId);
            intent.putExtra(Constants.MOVIE_TITLE, mTitleMovies);
            intent.putExtra(Constants.MOVIE_TYPE, mType);
            startActivity(intent);
        } else {
            // Without a YouTube app the watch URL is handed to any app that can view it.
            String YOUTUBE_URL = "https://www.youtube.com/watch?v=" + mYoutubeTrailerId;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(YOUTUBE_URL));
            startActivity(intent);
        }

    }

    /**
     * Fetches trailer data for the same "movie" or "tv" type as the cast request and stores the
     * key of the first result for intentTrailer.
     */
    private void getTrailer() {
        String type = "movie";
        if (mType != 0) {
            type = "tv";
        }
        requestTrailer = TraktMovieApi.getTrailer(getmContext(), type, mMovieId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement jsonElement) throws Exception {
                        if (jsonElement.getAsJsonObject().has("results")) {
                            // Only the first element of the results array is used.
                            JsonObject results = jsonElement.getAsJsonObject().get("results").getAsJsonArray().get(0).getAsJsonObject();
                            if (results != null) {
                                mYoutubeTrailerId = results.get("key").getAsString();
                                // The trailer button is shown only when a non-empty key was found,
                                // and it is left unchanged when the response has no "results".
                                if (!TextUtils.isEmpty(mYoutubeTrailerId)) {
                                    tvTrailer.setVisibility(View.VISIBLE);
                                } else {
                                    tvTrailer.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }
}

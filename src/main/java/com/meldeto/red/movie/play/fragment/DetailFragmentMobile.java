/*
 * Shows the detail screen for one movie or TV show: arguments supply the id, type and any known
 * title, overview, year and image URLs, and loadData wires up the views and starts the network
 * work. Separate Rx requests fetch details, related titles, a trailer key, a status label, the
 * user's Trakt collection and, for shows, the first season's episodes. Each result arrives on the
 * main thread and fills in fields and views, and every request handle is kept so cancelRequest can
 * dispose it. The details response fills gaps left by the arguments and supplies the season list
 * that the season row, the reverse button and Play all share. The watched toggle updates a local
 * database and, with a stored Trakt token, the remote history, while the collection toggle works
 * only through the remote service; a banner is picked by stored flags and falls through to another
 * ad network when one fails.
 */
package com.meldeto.red.movie.play.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.applovin.adview.AppLovinAdView;
import com.meldeto.red.movie.play.AdsObj;
import com.meldeto.red.movie.play.EpisodeActivity;
import com.meldeto.red.movie.play.LinkActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.TrailerActivity;
import com.meldeto.red.movie.play.adapter.SeasonAdapterMobile;
import com.meldeto.red.movie.play.adapter.SeeAlsoAdapterMobile;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.callback.OnClickItemPos;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.custom.DividerRecyclerview;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.gms.ads.AdView;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * loadView must run before loadData: loadView finds every view and creates tinDb, and loadData
 * reads them at once, so the other order would hit null fields.
 */
public class DetailFragmentMobile extends BaseFragment {

    /**
     * 0 marks a movie and 1 a TV show. It picks the API type strings, which rows are shown and
     * what Play sends. A bundle without the key reads as 0, so a missing type is treated as a
     * movie.
     */
    private int mType;
    /**
     * Holds whichever banner loads: the Amazon and Unity loaders add their views here, and the
     * AdMob loader empties it first.
     */
    public LinearLayout bannerContainer;
    private AdView admobBanner;
    /**
     * Id sent under the "tmdb" key in every request, and used as its decimal string as the local
     * database key, so 1399 becomes "1399".
     */
    private long mMovieId;
    /**
     * The cover, thumb and overview start with the argument values; the details response fills
     * only those left empty.
     */
    private String coverUrl;
    private String thumbUrl;
    private String overview;
    private String titleMovies;
    /**
     * Key of the first trailer result, handed to TrailerActivity; it stays null until getTrailer
     * succeeds.
     */
    private String mYoutubeTrailerId;
    private AdLayout adView;
    private ProgressBar loading;
    private ImageView imgWrapSeason;
    /**
     * Read with a default of true, so the Amazon banner is tried unless the flag was stored as
     * false.
     */
    private boolean enable_amz;
    private ImageView imgThumbAlpha;
    private ImageView imgThumb;
    private TextView tvOverview;
    private TextView tvPlay;
    /**
     * Created empty in loadView and replaced by the parsed list when details arrive. The season
     * adapter, the reverse button and Play all read this same list, so a reversal changes the
     * order for all three.
     */
    private ArrayList<Season> seasons;
    private RecyclerView rcSeason;
    private View vPlay;
    /**
     * Only ever appended to. The see-also adapter holds this list and clicks index into it, so
     * positions match what the row shows.
     */
    private ArrayList<Movies> moviesSeealso;
    private TextView tvName;
    private RecyclerView rcSeeAlso;
    private TextView tvYear;
    private String year;
    private TextView tvRate;
    private TextView tvDuration;
    private TextView tvTrailer;
    private ImageView imgDuration;
    private ImageView imgAddCollection;
    private TinDB tinDb;
    private LinearLayout vSeason;
    private boolean enableAdmob;
    public View bannerView;
    private AppLovinAdView bannerApplovin;
    private SeeAlsoAdapterMobile seeAlsoAdapterMobile;
    /**
     * Episodes of the first season as it stood when details arrived. It stays null until that
     * request returns, and until then Play leaves out the episode extras.
     */
    private ArrayList<Episode> episodes;
    private ImageView imgWatched;
    private SeasonAdapterMobile seasonAdapterMobile;
    private TextView tvStatus;
    /**
     * One handle per request, kept only so cancelRequest can dispose it; calling the same method
     * twice overwrites the first handle.
     */
    private io.reactivex.disposables.Disposable requestTrailer;
    private io.reactivex.disposables.Disposable getCollectionRequest;
    private io.reactivex.disposables.Disposable requestSeason;
    private io.reactivex.disposables.Disposable requestRemoveCollections;
    private io.reactivex.disposables.Disposable requestAddcollection;
    private io.reactivex.disposables.Disposable requestDetails;
    private io.reactivex.disposables.Disposable requestSeeAlso;
    private io.reactivex.disposables.Disposable requestStatus;
    private io.reactivex.disposables.Disposable requestRemoveHistory;
    private io.reactivex.disposables.Disposable requestAddHistory;

    /**
     * Loads a Unity banner. It is the last fallback when neither the Amazon
     * nor the AdMob banner is enabled or loads.
     */
    private void loadBannerUnity() {

        // Monetization is initialized before the banner is requested, and the final false turns
        // test mode off. The listener adds the banner to bannerContainer once it loads.
        IUnityBannerListener bannerListener = new UnityBannerListener();
        UnityMonetization.initialize(getActivity(), Constants.UNTKEY, new UnityMonetizationListener(), false);
        UnityBanners.setBannerListener(bannerListener);
        // Requests the placement named "bannerAds"; nothing is shown until onUnityBannerLoaded
        // runs.
        UnityBanners.loadBanner(getActivity(), "bannerAds");
    }

    /**
     * Attaches an empty bundle, so until the caller fills the arguments loadData reads type 0, id
     * 0 and null strings: a movie with no title.
     */
    public static DetailFragmentMobile newInstance() {
        Bundle bundle = new Bundle();
        DetailFragmentMobile fragment = new DetailFragmentMobile();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_mobile;
    }

    @Override
    public void loadData() {
        // Without arguments every field keeps its default, which still means a movie with id 0.
        if(getArguments() != null){
            mType = getArguments().getInt(Constants.MOVIE_TYPE);
            mMovieId = getArguments().getLong(Constants.MOVIE_ID);
            titleMovies = getArguments().getString(Constants.MOVIE_TITLE);
            overview = getArguments().getString(Constants.MOVIE_OVERVIEW);
            year = getArguments().getString(Constants.MOVIE_YEAR);
            thumbUrl = getArguments().getString(Constants.MOVIE_THUMB);
            coverUrl = getArguments().getString(Constants.MOVIE_COVER);
        }

        enable_amz = tinDb.getBooleanWithDefaultValue(Constants.ENABLE_AMZ,true);
        enableAdmob = tinDb.getBoolean(Constants.ENABLE_ADMOB);
        // Resets the collection icon before the remote check, so it shows as not collected until
        // the collection list confirms a match.
        checkCollection();

        // The season row shows for any type other than 0.
        if(mType==0){
            vSeason.setVisibility(View.GONE);
        }else vSeason.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(year))tvYear.setText(year);
        // Both rows scroll horizontally and share the same divider; setHasFixedSize tells the
        // RecyclerView that adapter changes do not alter its own size.
        rcSeason.setLayoutManager(new LinearLayoutManager(getmContext(),LinearLayoutManager.HORIZONTAL,false));
        rcSeason.setHasFixedSize(true);
        rcSeason.addItemDecoration(new DividerRecyclerview(getResources()
                .getDrawable(R.drawable.horizontal_divider), false, false));
        rcSeeAlso.setLayoutManager(new LinearLayoutManager(getmContext(),LinearLayoutManager.HORIZONTAL,false));
        rcSeeAlso.setHasFixedSize(true);
        rcSeeAlso.addItemDecoration(new DividerRecyclerview(getResources()
                .getDrawable(R.drawable.horizontal_divider), false, false));
        // These four requests run in parallel and may finish in any order. Either the details
        // handler or the see-also handler may hide the spinner first.
        loadDetails();
        loadDataSeeAlso();
        getTrailer();
        getStatus();
        // Banner order: Amazon when enabled, which is the default, else AdMob when enabled, else
        // Unity. Each loader handles its own failure by falling through to another network.
        if(enable_amz){
            loadBanner();
        }else if(enableAdmob){
            loadbannerAdmob();
        }else loadBannerUnity();

        // The watched icon and the Resume label apply only to movies; shows hide the icon and keep
        // the play label the layout sets.
        if(mType==0){
            imgWatched.setVisibility(View.VISIBLE);
            checkWatched();
            checkRecent();
        }else imgWatched.setVisibility(View.GONE);
        // One listener serves four views and tells them apart by view id.
        imgAddCollection.setOnClickListener(onClickData);
        imgWrapSeason.setOnClickListener(onClickData);
        tvTrailer.setOnClickListener(onClickData);
        imgWatched.setOnClickListener(onClickData);
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows are always logged as their first episode, so a show named "Title" is
                // logged as "Title-S1E1".
                if(mType==0){
                    AnalyticsUlti.sendEventWithLabel("Movie", getActivity(),
                            "Click play", titleMovies);
                }else AnalyticsUlti.sendEventWithLabel("TVShow", getActivity(),
                        "Click play", titleMovies+"-S1E1");
                // Only movies pass a stored position; for a show the player looks up the episode's own.
                long durationCurrent = mType==0? new DatabaseHelper(getmContext()).getPlayPos(String.valueOf(mMovieId),"",0) : 0;
                //check current time of movies

                Intent intent = new Intent(getmContext(), LinkActivity.class);
                intent.putExtra(Constants.NEXT_EPISODE,false);
                intent.putExtra(Constants.MOVIE_ID,mMovieId);
                intent.putExtra(Constants.MOVIE_TITLE,titleMovies);
                intent.putExtra(Constants.MOVIE_YEAR, year);
                intent.putExtra(Constants.MOVIE_THUMB,thumbUrl);
                intent.putExtra(Constants.MOVIE_COVER,coverUrl);
                intent.putExtra(Constants.MOVIE_TYPE,mType);
                intent.putExtra(Constants.DURATION_CURRENT,durationCurrent);
                // Type 1 adds season and episode extras only once they have loaded; otherwise the
                // player gets the movie extras alone.
                if(mType==1){
                    // Seasons numbered 1,2,3 give 1 <= 3, so index 0 is sent. After a reverse they
                    // read 3,2,1, 3 > 1 picks index 2, and season 1 is sent either way.
                    if(seasons != null && seasons.size()>0){
                        // the first season is at the end once the season order is toggled
                        intent.putExtra(Constants.SEASON_NUMBER,seasons.get(seasons.get(0).getNumber()
                                <= seasons.get(seasons.size()-1).getNumber() ? 0 : seasons.size()-1));
                        intent.putExtra(Constants.TV_SEASONS,seasons);
                    }

                    // Play sends the first parsed episode of that season, together with the whole
                    // episode list.
                    if(episodes != null && episodes.size()>0){
                        intent.putExtra(Constants.EPISODE_NUMBER,episodes.get(0));
                        intent.putExtra(Constants.TV_EPISODES,episodes);
                    }
                }

                startActivity(intent);

            }
        });

    }

    /**
     * Animates the text color from its current value to colorTo over 30 ms. The custom Property
     * lets ObjectAnimator read and write the color through getCurrentTextColor and setTextColor.
     * ArgbEvaluator blends each color channel separately; plain int interpolation of packed ARGB
     * values would pass through unrelated colors.
     */
    private void animateTextViewColors(TextView tv,Integer colorTo) {
        ObjectAnimator anim = ObjectAnimator.ofInt(tv, new Property<TextView,Integer>(int.class,"textColor") {
            @Override
            public Integer get(TextView object) {
                return object.getCurrentTextColor();
            }

            @Override
            public void set(TextView object, Integer value) {
                object.setTextColor(value);
            }
        },new int[]{colorTo}).setDuration(30);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setInterpolator(new DecelerateInterpolator(2f));
        anim.start();
    }
    /**
     * Flashes the text between red and white from a background thread. It runs 50 steps 300 ms
     * apart, about 15 seconds, starting red at step 0 and ending white at step 49. Each change is
     * posted to the UI thread, and a step is skipped while the fragment has no activity or the
     * activity is finishing.
     */
    private void oscillateDemo(TextView tv) {
        final int colorWhite = getResources().getColor(R.color.white);
        final int colorRed = getResources().getColor(R.color.red);

        new Thread() {

            public void run() {
                for (int i = 0; i < 50; i++) {

                    final int color = i%2==0? colorRed : colorWhite;
                    if(getActivity() != null && !getActivity().isFinishing())getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animateTextViewColors(tv, color);

                        }
                    });

                // An interrupt is ignored and the loop carries on; only the 50-step count ends the
                // thread.
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                }
            }
        }
    }.start();
}
    /**
     * Looks the title up by name and year rather than by id. A non-empty "status" string is shown
     * and flashed, and an error leaves tvStatus as it was.
     */
    private void getStatus(){
        requestStatus = TraktMovieApi.getStatus(titleMovies,year)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        String status = jsonElement.getAsJsonObject().get("status").getAsString();
                        if(!TextUtils.isEmpty(status)){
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
     * Any recent entry for this id switches the label to "Resume"; Play reads the stored position
     * separately through getPlayPos.
     */
    private void checkRecent() {
        if(new DatabaseHelper(getmContext()).isRecent(String.valueOf(mMovieId))){
            tvPlay.setText("Resume");
        }else tvPlay.setText("Watch now");
    }

    private void checkWatched() {

        if(new DatabaseHelper(getmContext()).isWatchedMovie(String.valueOf(mMovieId))){
            imgWatched.setActivated(true);
        }else imgWatched.setActivated(false);
    }

    private void addWatchedDatabase(){
        new DatabaseHelper(getmContext()).addWatchedMovie(String.valueOf(mMovieId));
    }
    private void removeWatchedDatabase(){
        new DatabaseHelper(getmContext()).deleteHistoryMovies(String.valueOf(mMovieId));
    }
    /**
     * Sends the body [{"ids":{"tmdb":id}}] as a movie history removal. Without a stored token
     * nothing is sent, but the caller's local database change still happens. The response and any
     * error are ignored, so the icon can disagree with the remote history after a failure.
     */
    private void removeHistoryMovies(){
        final String token = tinDb.getString(Constants.TOKEN_TRAKT);
        if(!TextUtils.isEmpty(token)){
            JsonObject ids = new JsonObject();
            JsonObject typeItem = new JsonObject();
            ids.addProperty("tmdb",mMovieId);
            typeItem.add("ids",ids);
            final JsonArray array = new JsonArray();
            array.add(typeItem);
            requestRemoveHistory = TraktMovieApi.removeHistory(array,"movies",token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Same body and token rule as removeHistoryMovies, but this call marks the movie watched
     * remotely.
     */
    private void addHistoryMovies(){
        final String token = tinDb.getString(Constants.TOKEN_TRAKT);
        if(!TextUtils.isEmpty(token)){
            final JsonObject ids = new JsonObject();
            JsonObject typeItem = new JsonObject();
            ids.addProperty("tmdb",mMovieId);
            typeItem.add("ids",ids);
            final JsonArray array = new JsonArray();
            array.add(typeItem);
           requestAddHistory = TraktMovieApi.addHistory(array,"movies",token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }


    /**
     * Opens the trailer only when the YouTube app or its TV edition is installed; otherwise the
     * tap does nothing and no message appears.
     */
    public void intentTrailer(){
        if(Utils.isPackageInstalled("com.google.android.youtube",getmContext()) || Utils.
                isPackageInstalled("com.google.android.youtube.tv",getmContext())){
            Intent intent = new Intent(getmContext(),TrailerActivity.class);
            intent.putExtra(TrailerActivity.YOUTUBE_ID,mYoutubeTrailerId);
            intent.putExtra(Constants.MOVIE_TITLE,titleMovies);
            intent.putExtra(Constants.MOVIE_TYPE,mType);
            startActivity(intent);
        }
    }

    /**
     * Related titles are parsed by type in succesSeeAlso. Errors are ignored and leave the spinner
     * as it is unless the details handler hid it.
     */
    private void loadDataSeeAlso(){
        requestSeeAlso = TraktMovieApi.getSeeAlso(getmContext(),mType,mMovieId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(succesSeeAlso, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Appends to moviesSeealso and builds a fresh adapter over that same list each time, reading
     * the hide-title and hide-poster flags at that moment. A null parse leaves the row empty but
     * still hides the spinner.
     */
    private Consumer<JsonElement> succesSeeAlso = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement jsonElement) throws Exception {
            ArrayList<Movies> list = JsonUtils.parseListMovie(jsonElement,mType);
            if(list != null) {
                boolean isHideTitleAndYear = tinDb.getBoolean(Constants.HIDE_TITLE_AND_YEAR);
                boolean isHidePoster = tinDb.getBoolean(Constants.HIDE_POSTER);
                moviesSeealso.addAll(list);
                seeAlsoAdapterMobile = new SeeAlsoAdapterMobile(isHideTitleAndYear,isHidePoster,moviesSeealso, requestManager, new OnClickItemPos() {
                    @Override
                    public void onClickItemPos(int pos) {
                        handClickMovies(moviesSeealso.get(pos));
                    }
                });

                rcSeeAlso.setAdapter(seeAlsoAdapterMobile);
            }
            if(loading != null)loading.setVisibility(View.GONE);

        }
    };

    private View.OnClickListener onClickData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.imgAddCollection){
                String token = tinDb.getString(Constants.TOKEN_TRAKT);
                if(!TextUtils.isEmpty(token)){
                    // The icon's activated state stands for "in collection"; it changes only once
                    // the remote call succeeds.
                    if(imgAddCollection.isActivated()){
                        removeCollection();
                    }else addCollectionData();
                }else Toast.makeText(getmContext(),"Please login Trakt.tv",Toast.LENGTH_SHORT).show();
            }else if(v.getId()==R.id.imgWrapSeason){
                // Reversing applies only to shows. Before details load the list is the empty one
                // from loadView, so the call changes nothing.
                if(mType==1 && seasons != null){
                    // Reverses the season list in place. It is the same list the adapter and Play
                    // use; Play picks the first season from whichever end holds it.
                    Collections.reverse(seasons);
                    if(seasonAdapterMobile != null)seasonAdapterMobile.notifyDataSetChanged();
                }
            }else if(v.getId()==R.id.tvTrailer){
                intentTrailer();

            }else if(v.getId()==R.id.imgWatched){
                // The icon flips at once, and the local and remote updates follow. Without a token
                // the remote one is skipped.
                if(imgWatched.isActivated()){
                    imgWatched.setActivated(false);
                   removeWatchedDatabase();
                   removeHistoryMovies();
                }else{
                    imgWatched.setActivated(true);
                   addHistoryMovies();
                   addWatchedDatabase();
                }
            }

        }
    };

    private Consumer<JsonElement> succes = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement jsonElement) throws Exception {
            Log.e("detail","get detail = "+jsonElement);
            if(jsonElement != null){
                if(loading != null)loading.setVisibility(View.GONE);
                // Seasons are parsed only for shows, and the stored hide-season flag is passed
                // through to the parser.
                if(mType==1){
                    boolean isHide = tinDb.getBoolean(Constants.IS_HIDE_SEASON);
                    seasons = JsonUtils.parseSeason(jsonElement,isHide);
                    // Season 0 is dropped when it comes first, so numbers 0,1,2 become 1,2 and the
                    // first-season logic starts at a regular season.
                    if(seasons != null && seasons.size()>0 && seasons.get(0).getNumber()==0)seasons.remove(0);
                    // Must follow the removal above, because it requests episodes for whatever now
                    // sits at index 0.
                    getDataSeasonsFist();
                }


                // Argument values take priority: overview, cover and poster come from the response
                // only when the arguments left them empty. Image paths from the response are
                // appended to COVER_DEFAULT or THUMB_DEFAULT.
                if(TextUtils.isEmpty(overview) && !jsonElement.getAsJsonObject().get("overview").isJsonNull())overview = jsonElement.getAsJsonObject().get("overview").getAsString();

                if(TextUtils.isEmpty(coverUrl) && !jsonElement.getAsJsonObject().get("backdrop_path").isJsonNull())
                    coverUrl = Constants.COVER_DEFAULT+jsonElement.getAsJsonObject().
                        get("backdrop_path").getAsString();
                if(TextUtils.isEmpty(thumbUrl) && !jsonElement.getAsJsonObject().get("poster_path").isJsonNull())
                    thumbUrl = Constants.THUMB_DEFAULT+
                            jsonElement.getAsJsonObject().get("poster_path").getAsString();

                // The poster URL goes into imgThumbAlpha and the cover into imgThumb, both cached
                // on disk in original and resized forms.
                if(!TextUtils.isEmpty(thumbUrl))requestManager.load(thumbUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder_horizontal).into(imgThumbAlpha);
                if(!TextUtils.isEmpty(coverUrl))requestManager.load(coverUrl).placeholder(R.drawable.place_holder)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imgThumb);
                // Runtime appears only for movies, so 136 shows as "136mins"; shows hide the
                // duration text and its icon.
                if(mType==0){
                    if(!jsonElement.getAsJsonObject().get("runtime").isJsonNull()){
                        int time = jsonElement.getAsJsonObject().get("runtime").getAsInt();
                        tvDuration.setText(time+"mins");
                    }

                }else {
                    tvDuration.setVisibility(View.GONE);
                    imgDuration.setVisibility(View.GONE);
                }
                // The rating is shown as Java prints the double, so 7.5 reads "7.5" and 8 reads
                // "8.0".
                if(!jsonElement.getAsJsonObject().get("vote_average").isJsonNull()){
                    double rate = jsonElement.getAsJsonObject().get("vote_average").getAsDouble();
                    tvRate.setText(""+rate);
                }
                tvName.setText(titleMovies);
                // Html.fromHtml throws on a null overview, so none is set when neither the
                // arguments nor the response have one.
                if(overview != null)tvOverview.setText(Html.fromHtml(overview));
                // The adapter is built for movies too, over the empty list from loadView, and each
                // details response creates a new one.
                seasonAdapterMobile = new SeasonAdapterMobile(seasons,requestManager, new OnClickItemPos() {
                    @Override
                    public void onClickItemPos(int pos) {
                        // Opens the season at the tapped position in the list's current order, so
                        // a reversed list still matches the row; the whole list is sent along with
                        // it.
                        Intent intent = new Intent(getmContext(),EpisodeActivity.class);
                        intent.putExtra(Constants.SEASON_NUMBER,seasons.get(pos));
                        intent.putExtra(Constants.MOVIE_TYPE,1);
                        intent.putExtra(Constants.MOVIE_TITLE,titleMovies);
                        intent.putExtra(Constants.MOVIE_YEAR, year);
                        intent.putExtra(Constants.MOVIE_COVER,coverUrl);
                        intent.putExtra(Constants.TV_SEASONS,seasons);
                        intent.putExtra(Constants.MOVIE_ID,mMovieId);
                        intent.putExtra(Constants.MOVIE_THUMB,thumbUrl);
                        startActivity(intent);

                    }
                });
                rcSeason.setAdapter(seasonAdapterMobile);
            }


        }
    };
    /**
     * Errors hide the spinner and show a toast. On success, succes hides the spinner only when the
     * response is not null.
     */
    private void loadDetails(){
        String type = mType == 0? "movie":"tv";
        requestDetails = TraktMovieApi.getDetails(getmContext(),type,mMovieId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(succes, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.e("detail","get detail error = "+throwable);
                        if(loading != null)loading.setVisibility(View.GONE);
                        Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Takes the "key" of the first entry in "results" as the YouTube id and shows the trailer
     * button. A response without "results" changes nothing.
     */
    private void getTrailer(){
        String type = mType==0? "movie":"tv";
        requestTrailer = TraktMovieApi.getTrailer(getmContext(),type,mMovieId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement jsonElement) throws Exception {
                        if(jsonElement.getAsJsonObject().has("results")){
                            JsonObject jsonObject = jsonElement.getAsJsonObject().get("results").getAsJsonArray().get(0).getAsJsonObject();
                            if(jsonObject != null){
                                tvTrailer.setVisibility(View.VISIBLE);
                                mYoutubeTrailerId = jsonObject.get("key").getAsString();
                            }else {
                                tvTrailer.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Needs an attached activity. TVs get the 728x90 size and other devices 320x50. The view is
     * added to bannerContainer before loading, so it holds its place in the layout while the
     * request runs.
     */
    private void loadBanner(){
        if(getActivity() == null)return;
        AdSize adSize = Utils.isDirectTv(getmContext()) ? AdSize.SIZE_728x90 : AdSize.SIZE_320x50;
        adView = new AdLayout(getActivity(), adSize);
        LinearLayout.LayoutParams adParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(adParams);
        bannerContainer.addView(adView);
        adView.setListener(new AdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
                // An Amazon failure falls through to AdMob when it is enabled, else to Unity.
                if(enableAdmob){
                    loadbannerAdmob();
                }else loadBannerUnity();
            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {

            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {

            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {

            }
        });
        adView.loadAd();
    }

    private void loadbannerAdmob(){

        // Returns early without an activity or while it is finishing, because the ad view is
        // created from the activity.
        if(getActivity() == null)return;
        if (getActivity().isFinishing()) return;
        admobBanner = new AdView(getActivity());
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobBanner.setAdUnitId(AdsObj.bannerID);
        RelativeLayout.LayoutParams adParams =  new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        admobBanner.setLayoutParams(adParams);
        if(bannerContainer != null){
            // Clearing the container first drops any failed Amazon view before the AdMob banner
            // goes in.
            bannerContainer.removeAllViews();
            bannerContainer.addView(admobBanner);
        }
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // An AdMob failure hands off to loadBannerStartApp, not to Unity.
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
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest
                .Builder().build();
        admobBanner.loadAd(adRequest);

    }
    /**
     * Called from the AdMob failure handler and from AppLovinAdListener; package-private access
     * lets the listener class, in the same package, reach it.
     */
    final void loadBannerStartApp() {
    }

    /**
     * Loads the episode list for the season number at seasons.get(0), which is 1 once season 0 is
     * dropped, and stores it for Play. Errors leave episodes null.
     */
    private void getDataSeasonsFist(){
                // a show may have no regular seasons left after season 0 is dropped
                if(seasons == null || seasons.isEmpty())return;

                requestSeason = TraktMovieApi.getListEpisode(getmContext(),String.valueOf(mMovieId),
                        String.valueOf(seasons.get(0).getNumber()))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsonElement>() {
                            @Override
                            public void accept(@NonNull JsonElement jsonElement) {
                                // The hide-episode flag is read when the response arrives, not
                                // when the request starts.
                                boolean hideEpisode = tinDb.getBoolean(Constants.IS_HIDE_EPISODE);
                                episodes = JsonUtils.parseEpisodes(jsonElement,hideEpisode);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {

                            }
                        });
    }

    @Override
    public void loadView(View v) {

        // The lists are created only when null, so they persist across repeated loadView calls on
        // the same fragment.
        if(seasons==null)seasons = new ArrayList<>();
        if(moviesSeealso==null)moviesSeealso = new ArrayList<>();
        tinDb = new TinDB(getmContext());
        bannerContainer = (LinearLayout) v.findViewById(R.id.bannerContainer);
        loading = (ProgressBar) v.findViewById(R.id.loading);
        imgWrapSeason = (ImageView) v.findViewById(R.id.imgWrapSeason);
        imgThumbAlpha = (ImageView) v.findViewById(R.id.imgThumbAlphaDetail);
        imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
        tvOverview = (TextView) v.findViewById(R.id.tvOverview);
        tvPlay = (TextView) v.findViewById(R.id.tvPlay);
        rcSeason = (RecyclerView) v.findViewById(R.id.rcSeason);
        tvName = (TextView) v.findViewById(R.id.tvName);
        rcSeeAlso = (RecyclerView) v.findViewById(R.id.rcSeeAlso);
        vPlay = v.findViewById(R.id.vPlay);
        tvYear = (TextView) v.findViewById(R.id.tvYear);
        tvRate = (TextView) v.findViewById(R.id.tvRate);
        tvDuration = (TextView) v.findViewById(R.id.tvDuration);
        tvTrailer = (TextView) v.findViewById(R.id.tvTrailer);
        imgDuration = (ImageView) v.findViewById(R.id.imgDuration);
        imgAddCollection = (ImageView) v.findViewById(R.id.imgAddCollection);
        vSeason = (LinearLayout) v.findViewById(R.id.vSeason);
        imgWatched = (ImageView) v.findViewById(R.id.imgWatched);
        tvStatus = (TextView) v.findViewById(R.id.tvStatus);
    }

    private void checkCollection(){
        imgAddCollection.setActivated(false);
        if(mType==0){
            getCollectionType("movies","movie");
        }else getCollectionType("shows","show");
    }
    /**
     * Uses the same ids body as the history calls, with "shows" for type 1 and "movies" otherwise.
     * The icon clears and a toast appears only on success; failures are silent.
     */
    private void removeCollection(){
        final String token = tinDb.getString(Constants.TOKEN_TRAKT);
        if(!TextUtils.isEmpty(token)){
            JsonObject ids = new JsonObject();
            JsonObject typeItem = new JsonObject();
            ids.addProperty("tmdb",mMovieId);
            typeItem.add("ids",ids);
            final JsonArray array = new JsonArray();
            array.add(typeItem);
            requestRemoveCollections = TraktMovieApi.removeCollectionTrakt(array,mType==1?"shows":"movies",token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            imgAddCollection.setActivated(false);
                            Toast.makeText(getmContext(),"Remove collection success",Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                        }
                    });
        }
    }
    /**
     * Works like removeCollection, but activates the icon on success.
     */
    private void addCollectionData(){
        final String token = tinDb.getString(Constants.TOKEN_TRAKT);
        if(!TextUtils.isEmpty(token)){
            JsonObject ids = new JsonObject();
            JsonObject typeItem = new JsonObject();
            ids.addProperty("tmdb",mMovieId);
            typeItem.add("ids",ids);
            final JsonArray array = new JsonArray();
            array.add(typeItem);
            requestAddcollection = TraktMovieApi.addCollectionTrakt(array,mType==1?"shows":"movies",token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            imgAddCollection.setActivated(true);
                            Toast.makeText(getmContext(),"Add collection success!",Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }
    /**
     * Scans the user's whole collection for this id. typeGet names the list ("movies" or "shows")
     * and typeParse the key inside each item ("movie" or "show"). An item
     * {"movie":{"ids":{"tmdb":550}}} with mMovieId 550 activates the icon and stops the scan.
     */
    private void getCollectionType(final String typeGet, final String typeParse){
        final String token = tinDb.getString(Constants.TOKEN_TRAKT);
        if(!TextUtils.isEmpty(token)){
            getCollectionRequest = TraktMovieApi.getCollectionTrakt(typeGet,token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            try {
                                JsonArray jsonArray = jsonElement.getAsJsonArray();
                                if(jsonArray.size()>0){
                                    for(int i=0;i< jsonArray.size();i++){
                                        final JsonObject objectData = jsonArray.get(i).getAsJsonObject().get(typeParse).getAsJsonObject();
                                        // Items with a null id are skipped. A missing key throws
                                        // and is caught below, which ends the scan without a
                                        // match.
                                        if(!objectData.get("ids").getAsJsonObject().get("tmdb").isJsonNull()){
                                            // The id is read as an int and widened to compare with
                                            // the long mMovieId.
                                            int id = objectData.get("ids").getAsJsonObject().get("tmdb").getAsInt();
                                            if (mMovieId==id){
                                                imgAddCollection.setActivated(true);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }catch (NullPointerException | IndexOutOfBoundsException e){

                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Disposes every request handle that was set, so those handlers no longer run against this
     * fragment's views, and destroys the AdMob banner.
     */
    @Override
    public void cancelRequest() {
        if(requestDetails != null)requestDetails.dispose();
        if(requestSeeAlso != null)requestSeeAlso.dispose();
        if(requestStatus != null)requestStatus.dispose();
        if(admobBanner != null)admobBanner.destroy();
        if(requestTrailer != null)requestTrailer.dispose();
        if(getCollectionRequest != null)getCollectionRequest.dispose();
        if(requestSeason != null)requestSeason.dispose();
        if(requestRemoveCollections != null)requestRemoveCollections.dispose();
        if(requestAddcollection != null)requestAddcollection.dispose();
        if(requestRemoveHistory != null)requestRemoveHistory.dispose();
        if(requestAddHistory != null)requestAddHistory.dispose();
    }
    /**
     * Moves each loaded Unity banner into bannerContainer.
     */
    private class UnityBannerListener implements IUnityBannerListener {

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {

            // A view can have only one parent, and addView throws if it already has one, so a
            // banner still attached elsewhere is detached first.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
                bannerContainer.addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {

            bannerView = null;
        }

            @Override
            public void onUnityBannerShow(String s) {

            }

            @Override
            public void onUnityBannerClick(String s) {

            }

            @Override
            public void onUnityBannerHide(String s) {

            }

            @Override
            public void onUnityBannerError(String s) {

            }

    }

    /**
     * UnityMonetization.initialize requires a listener; none of these callbacks act.
     */
    private class UnityMonetizationListener implements IUnityMonetizationListener {

        @Override
        public void onPlacementContentReady(String s, PlacementContent placementContent) {

        }

        @Override
        public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

        }
    }

}

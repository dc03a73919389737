/*
 * Shows details for one lite-mode title and, when the response has them, its episodes, and opens
 * the link screen for playback. initView binds the views, creates the episode list and its
 * adapter, and sets the click handlers. loadData reads the id, year and type sent by the list
 * screen and calls getDetail. getDetail requests the details on an RxJava worker and, on the main
 * thread, stores the title, trailer id and other fields, fills the views, loads images with Glide
 * and appends episodes. The play button and each episode row open LiteModeLinkActivity with title,
 * type and year, and rows add season and episode numbers.
 */
package com.meldeto.red.movie.play.lite_mote_ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.TrailerActivity;
import com.meldeto.red.movie.play.adapter.lite_mode.LiteMoteEpisodeAdapter;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.callback.lite_mode.OnClickPlay;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.model.lite_mode.LiteModeEpisode;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class LiteModeDetailActivity extends BaseActivity {
    private ImageView imgBack;
    private ImageView imgThumb;
    private ImageView imgThumbAlphaDetail;
    private TextView tvName;
    private TextView tvOverview;
    private TextView tvYear;
    private TextView tvRate;
    private TextView tvDuration;
    private TextView tvTrailer;
    private TextView tvTitleEpisode;
    private RecyclerView rcEpisode;

    /**
     * Filled from the detail response; title and trailer start empty, so the click handlers see
     * empty strings until the response arrives.
     */
    private String description;
    private String titleMovies = "";
    private String trailer = "";
    private String runtime;
    private String imdb_rating = "";
    private String backdrop = "";
    private String thumb = "";

    /**
     * Created in initView and given to the adapter; getDetail appends to it and gotoGetLink reads
     * rows from it by position.
     */
    private ArrayList<LiteModeEpisode> episodes;


    private LiteMoteEpisodeAdapter episodesAdapter;

    /**
     * Type, id and year come from the intent extras in loadData; type and year are passed on to
     * the link screen.
     */
    private int mType;
    private String mId;
    private String mYear;
    /**
     * The detail request, disposed in onDestroy.
     */
    private Disposable requestData;
    private View vPlay;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lite_mode_detail;
    }


    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgThumb = (ImageView) findViewById(R.id.imgThumb);
        tvName = (TextView) findViewById(R.id.tvName);
        tvOverview = (TextView) findViewById(R.id.tvOverview);
        tvYear = (TextView) findViewById(R.id.tvYear);
        tvRate = (TextView) findViewById(R.id.tvRate);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        tvTrailer = (TextView) findViewById(R.id.tvTrailer);
        imgThumbAlphaDetail = (ImageView) findViewById(R.id.imgThumbAlphaDetail);
        tvTitleEpisode = (TextView) findViewById(R.id.tvTitleEpisode);
        rcEpisode = (RecyclerView) findViewById(R.id.rcEpisode);
        vPlay = findViewById(R.id.vPlay);

        // The list and adapter exist before loadData starts the request, so the response can
        // append to them.
        episodes = new ArrayList<>();
        episodesAdapter = new LiteMoteEpisodeAdapter(episodes);
        // A row's play click passes its adapter position to gotoGetLink.
        episodesAdapter.setOnClickPlay(new OnClickPlay() {
            @Override
            public void onClickPlay(int pos) {
                gotoGetLink(pos);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rcEpisode.setLayoutManager(mLayoutManager);
        rcEpisode.setHasFixedSize(false);
        rcEpisode.setNestedScrollingEnabled(false);
        rcEpisode.setAdapter(episodesAdapter);

        // Plays the title as a whole: the link screen gets title, type and year but no season or
        // episode, and the title is empty if this is pressed before the details arrive.
        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LiteModeLinkActivity.class);
                intent.putExtra("title", titleMovies);
                intent.putExtra("type", mType);
                intent.putExtra("year", mYear);
                startActivity(intent);
            }
        });

        // The button is hidden when no trailer arrived, and a click is ignored while trailer is
        // still empty.
        tvTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(trailer)) {
                    intentTrailer();
                }
            }
        });
    }

    /**
     * Picks how to open the YouTube trailer id. When Utils.isDirectTv is true it sends a view
     * intent with the watch URL built from the id. Otherwise it uses TrailerActivity if either
     * YouTube app package is installed, and falls back to the same view intent.
     */
    public void intentTrailer() {
        if (Utils.isDirectTv(getApplicationContext())) {
            String url = "https://www.youtube.com/watch?v=" + trailer;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } else {
            if (Utils.isPackageInstalled("com.google.android.youtube", getApplicationContext()) ||
                    Utils.isPackageInstalled("com.google.android.youtube.tv", getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), TrailerActivity.class);
                intent.putExtra(TrailerActivity.YOUTUBE_ID, trailer);
                intent.putExtra(Constants.MOVIE_TITLE, titleMovies);
                intent.putExtra(Constants.MOVIE_TYPE, mType);
                startActivity(intent);
            } else {
                String url = "https://www.youtube.com/watch?v=" + trailer;
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(url));
                startActivity(intent2);
            }
        }
    }

    /**
     * pos indexes episodes, the list the adapter shows, so it must be a current row. The season
     * and episode numbers are passed on as the strings the response gave.
     */
    private void gotoGetLink(int pos) {
        Intent intent = new Intent(getApplicationContext(), LiteModeLinkActivity.class);
        intent.putExtra("title", titleMovies);
        intent.putExtra("type", mType);
        intent.putExtra("year", mYear);
        intent.putExtra("current_season", episodes.get(pos).getSeason_number());
        intent.putExtra("current_episode", episodes.get(pos).getEpisode_number());
        startActivity(intent);
    }

    /**
     * getDetail runs only when there is an intent; the back button is wired either way.
     */
    @Override
    public void loadData() {
        if (getIntent() != null) {
            mId = getIntent().getStringExtra("id");
            mYear = getIntent().getStringExtra("year");
            // Type defaults to 0 when the extra is absent; the list screen sends the type stored
            // on the clicked movie.
            mType = getIntent().getIntExtra("type", 0);
            getDetail();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Disposing stops the detail callback from filling views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestData != null) {
            requestData.dispose();
        }
    }

    @Override
    public void cancelRequest() {

    }

    /**
     * Requests the details by the year and id taken from the intent.
     */
    private void getDetail() {
        requestData = TraktMovieApi.getLiteModeDetail(mYear, mId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(JsonElement jsonElement) throws Exception {
                            Log.e("detail", "detail data = " + jsonElement);
                            // Fields sit under a "data" object. Description, title, runtime,
                            // imdb_rating, backdrop and thumb are read as strings, while trailer
                            // may be absent or JSON null, which leaves it empty.
                            JsonObject jsonObject = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                            description = jsonObject.get("description").getAsString();
                            titleMovies = jsonObject.get("title").getAsString();
                            runtime = jsonObject.get("runtime").getAsString();
                            if (jsonObject.has("trailer") && !jsonObject.get("trailer").isJsonNull()) {
                                trailer = jsonObject.get("trailer").getAsString();
                            }

                            imdb_rating = jsonObject.get("imdb_rating").getAsString();
                            backdrop = jsonObject.get("backdrop").getAsString();
                            thumb = jsonObject.get("thumb").getAsString();


                            // Each image loads only if its URL is non-empty; Glide caches it on
                            // disk with strategy ALL and shows the placeholder until it loads.
                            if (!TextUtils.isEmpty(backdrop)) {
                                requestManager.load(backdrop)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_horizontal)
                                        .into(imgThumb);
                            }

                            if (!TextUtils.isEmpty(thumb)) {
                                requestManager.load(thumb)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_horizontal)
                                        .into(imgThumbAlphaDetail);
                            }

                            // The trailer button is shown only when a trailer id arrived.
                            if (!TextUtils.isEmpty(trailer)) {
                                tvTrailer.setVisibility(View.VISIBLE);
                            } else {
                                tvTrailer.setVisibility(View.GONE);
                            }

                            // The year shown comes from the intent, not from the response.
                            tvYear.setText(mYear);
                            tvRate.setText(imdb_rating);
                            tvDuration.setText(runtime);
                            tvName.setText(titleMovies);
                            tvOverview.setText(description);



                            // Episodes are optional, so a title without the key shows no rows.
                            // Each entry needs id, season_number, episode_number and episode_name,
                            // and all of them are appended before the adapter is notified once.
                            if(jsonObject.has("episodes")) {

                                JsonArray jsonArray = jsonObject.get("episodes").getAsJsonArray();

                                if (jsonArray != null && jsonArray.size() > 0 ) {


                                    for (int i = 0; i < jsonArray.size(); i++) {

                                        JsonObject j = jsonArray.get(i).getAsJsonObject();

                                        String id = j.get("id").getAsString();
                                        String seasonNum = j.get("season_number").getAsString();
                                        String episodeNum = j.get("episode_number").getAsString();
                                        String episodeName = j.get("episode_name").getAsString();

                                        LiteModeEpisode litemodeEpisode = new LiteModeEpisode();
                                        litemodeEpisode.setId(id);
                                        litemodeEpisode.setEpisode_name(episodeName);
                                        litemodeEpisode.setEpisode_number(episodeNum);
                                        litemodeEpisode.setSeason_number(seasonNum);
                                        episodes.add(litemodeEpisode);
                                    }

                                    episodesAdapter.notifyDataSetChanged();
                                }
                            }





                        }

                    },
                    new Consumer<Throwable>() {
                        // Any failure only shows a toast; the views are left as they were.
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            Toast.makeText(getApplicationContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                        }
                    });
    }



}

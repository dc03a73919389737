package com.meldeto.red.movie.play;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldeto.red.movie.play.adapter.LinkAdapter;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.custom.Events;
import com.meldeto.red.movie.play.custom.GlobalBus;
import com.meldeto.red.movie.play.fragment.SettingsFragment;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Link;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.network.TraktMovieApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Finds the playable links of a movie or of one episode and lists them. The links come from the
 * React side through GlobalBus ("awesome_getlink" plus a query, answered with a JSON list; only
 * direct links are kept) and, for the hoster link of each answer, from Real-Debrid, AllDebrid or
 * Premiumize when the user is logged in there. A click acts as the default link action in the
 * settings says; without one the user picks the action. When the player moves on to the next
 * episode, the best link is played on its own once enough links are found.
 */
public class LinkActivity extends BaseActivity {
    // Indices into SettingsFragment's list of default actions; any other index asks each time.
    private static final int ACTION_PLAY = 0;
    private static final int ACTION_PLAY_SUBTITLE = 1;
    private static final int ACTION_EXTERNAL_PLAYER = 2;
    private static final int ACTION_DOWNLOAD_ADM = 3;
    private static final int ACTION_DOWNLOAD_1DM = 4;
    /**
     * Dialog items are in index order, so item i runs action i in doAction; keep this array
     * aligned with the ACTION_ constants.
     */
    private static final String[] ACTIONS = new String[]{"Play", "Play with subtitle",
            "Play with external video player", "Download with Advanced Download Manager",
            "Download with One Download Manager"};
    /**
     * Also the package whose store page opens when the app is not installed.
     */
    private static final String PACKAGE_ADM = "com.dv.adm";
    private static final String PACKAGE_1DM = "idm.internet.download.manager";

    private ListView lvLinks;
    private TextView tvNameMovie;
    private ImageView imgBack;
    private ArrayList<Link> mLinks;
    private LinkAdapter linkAdapter;
    private TinDB tinDB;
    private CompositeDisposable requestDebrid = new CompositeDisposable();

    private boolean isNextEpisode;
    private long mMovieId;
    private String titleMovies, mYear, thumbUrl, coverUrl;
    private int mType;
    private long mCurrentDuration;
    private Season mCurrentSeason;
    private Episode mCurrentEpisode;
    private ArrayList<Season> seasons;
    private ArrayList<Episode> episodes;
    // The query part of the request; the cancel message repeats it.
    private String mQuery;
    /**
     * Set on the first auto play, so later answers never start a second player.
     */
    private boolean isAutoPlayed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    public void cancelRequest() {
        requestDebrid.dispose();
    }

    @Override
    public void initView() {
        tvNameMovie = findViewById(R.id.tvNameMovie);
        imgBack = findViewById(R.id.imgBack);
        lvLinks = findViewById(R.id.lvLink);
        tinDB = new TinDB(getApplicationContext());
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        isNextEpisode = intent.getBooleanExtra(Constants.NEXT_EPISODE, false);
        mMovieId = intent.getLongExtra(Constants.MOVIE_ID, -1);
        titleMovies = intent.getStringExtra(Constants.MOVIE_TITLE);
        mYear = intent.getStringExtra(Constants.MOVIE_YEAR);
        thumbUrl = intent.getStringExtra(Constants.MOVIE_THUMB);
        coverUrl = intent.getStringExtra(Constants.MOVIE_COVER);
        mType = intent.getIntExtra(Constants.MOVIE_TYPE, 0);
        mCurrentDuration = intent.getLongExtra(Constants.DURATION_CURRENT, 0);
        mCurrentSeason = intent.getParcelableExtra(Constants.SEASON_NUMBER);
        mCurrentEpisode = intent.getParcelableExtra(Constants.EPISODE_NUMBER);
        seasons = intent.getParcelableArrayListExtra(Constants.TV_SEASONS);
        episodes = intent.getParcelableArrayListExtra(Constants.TV_EPISODES);

        mLinks = new ArrayList<>();
        linkAdapter = new LinkAdapter(mLinks, getApplicationContext());
        lvLinks.setAdapter(linkAdapter);

        String name = titleMovies;
        if (mType == 1 && mCurrentSeason != null && mCurrentEpisode != null) {
            name = titleMovies + " - S" + mCurrentSeason.getNumber() + "E" + mCurrentEpisode.getEpisode_number();
        }
        tvNameMovie.setText(name);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Link link = mLinks.get(position);
                // The default 5 lies outside 0..4, so until a default is saved every click opens
                // the dialog.
                int action = tinDB.getIntWithDefaultValute(Constants.ACTION_DEFAULT_CLICK_LINK, 5);
                if (action >= 0 && action < ACTIONS.length) {
                    doAction(action, link);
                } else {
                    showDialogAction(link);
                }
            }
        });

        mQuery = buildQuery();
        // Registration comes before the post, so an answer cannot arrive while this screen is not
        // yet listening.
        GlobalBus.getBus().register(this);
        GlobalBus.getBus().post(new Events.ActivityActivityMessage("awesome_getlink" + mQuery));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registration actually happened.
        if (GlobalBus.getBus().isRegistered(this)) {
            GlobalBus.getBus().unregister(this);
        }
        // mQuery is set only in loadData; when it is null no request was posted, so nothing needs
        // cancelling.
        if (mQuery != null) {
            GlobalBus.getBus().post(new Events.ActivityActivityMessage("awesome_cancel" + mQuery));
        }
    }

    /**
     * The query the React side searches with; a SeriesGuide episode comes as the pos_season /
     * pos_episode numbers.
     */
    private String buildQuery() {
        // The season is at least 1, so an extra of 0 or -3 becomes 1. The episode extra is not
        // clamped.
        int season = Math.max(1, getIntent().getIntExtra("pos_season", 1));
        int episode = getIntent().getIntExtra("pos_episode", 1);
        // A current season numbered 0 does not override the extra.
        if (mCurrentSeason != null && mCurrentSeason.getNumber() != 0) {
            season = mCurrentSeason.getNumber();
        }
        if (mCurrentEpisode != null) {
            episode = mCurrentEpisode.getEpisode_number();
        }
        return Utils.linkQuery(getApplicationContext(), titleMovies, mYear, mType,
                String.valueOf(season), String.valueOf(episode));
    }

    /**
     * Every message on the bus reaches here, the requests of the link screens too; only the
     * answers, which carry neither prefix, are read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityActivityMessage message) {
        // This tests contains, not a prefix, so any message holding either word anywhere is
        // ignored.
        if (!message.getMessage().contains("awesome_getlink")
                && !message.getMessage().contains("awesome_cancel")) {
            parseDataReact(message.getMessage());
        }
    }

    /**
     * Reads an answer {host:{url,name}, result:[{file,label,type,size,source_label}]}. The
     * hoster url goes to the debrid services. The results are dropped when Real-Debrid is logged
     * in and set to show its links only.
     */
    private void parseDataReact(String data) {
        // An answer that is not a JSON object throws here, before any link is added.
        JsonObject json = new Gson().fromJson(data, JsonElement.class).getAsJsonObject();
        String host = "";
        if (json.has("host")) {
            JsonObject hostObj = json.getAsJsonObject("host");
            // The host name labels both the debrid links and the result links of this answer.
            host = hostObj.get("name").getAsString();
            String url = hostObj.get("url").getAsString();
            if (!TextUtils.isEmpty(url)) {
                // The debrid requests start before the results below are added; their links arrive
                // later on the main thread.
                getLinkDebrid(url, host);
            }
        }

        JsonArray result = json.has("result") ? json.getAsJsonArray("result") : null;
        // Debrid links were still requested above; this only drops the React results.
        boolean realDebridOnly = !TextUtils.isEmpty(tinDB.getString(Constants.TOKEN_REAL_DEBRID))
                && tinDB.getBoolean(Constants.SHOW_REAL_DEBRID_ONLY);
        // Sorting and redrawing happen once per answer, not once per link.
        if (result != null && result.size() > 0 && !realDebridOnly) {
            for (int i = 0; i < result.size(); i++) {
                addLink(Utils.createLinkReact(getApplicationContext(), result.get(i).getAsJsonObject(), host));
            }
            linksChanged();
        }
    }

    /**
     * Asks each debrid service the user is logged in to for direct links to the hoster url.
     * Real-Debrid answers {download, filename, filesize}, AllDebrid {data:{link, filename,
     * filesize}} and Premiumize {status, content:[{link, size}]}. Failures are left out.
     */
    private void getLinkDebrid(String url, final String host) {
        String tokenRealDebrid = tinDB.getString(Constants.TOKEN_REAL_DEBRID);
        if (!TextUtils.isEmpty(tokenRealDebrid)) {
            String tokenType = tinDB.getString(Constants.TOKEN_TYPE_REAL_DEBRID);
            if (TextUtils.isEmpty(tokenType)) {
                // Used when no token type was saved with the Real-Debrid token.
                tokenType = "Bearer";
            }
            requestDebrid(TraktMovieApi.getLinkRealDebrid(url, tokenType, tokenRealDebrid), new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                    JsonObject obj = jsonElement.getAsJsonObject();
                    if (obj.has("download")) {
                        addDebridLink(obj.get("download").getAsString(), obj.get("filename").getAsString(),
                                obj.get("filesize").getAsLong(), host, "REAL-DEBRID");
                    }
                }
            });
        }

        String tokenAllDebrid = tinDB.getString(Constants.TOKEN_ALL_DEBRID);
        if (!TextUtils.isEmpty(tokenAllDebrid)) {
            // The hoster url is encoded because it sits inside a query parameter; the key goes in
            // exactly as stored.
            String unlockUrl = "https://api.alldebrid.com/v4/link/unlock?agent=YOUR_ALLDEBRID_AGENT&apikey="
                    + tokenAllDebrid + "&link=" + Uri.encode(url);
            requestDebrid(TraktMovieApi.getLinkAllDebrid(unlockUrl), new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                    JsonObject obj = jsonElement.getAsJsonObject();
                    // Only link is checked. A missing filename or filesize throws and reaches the
                    // empty error consumer, so that answer adds nothing.
                    if (obj.has("data") && obj.getAsJsonObject("data").has("link")) {
                        JsonObject data = obj.getAsJsonObject("data");
                        addDebridLink(data.get("link").getAsString(), data.get("filename").getAsString(),
                                data.get("filesize").getAsLong(), host, "ALLDEBRID");
                    }
                }
            });
        }

        String apiKeyPremiumize = tinDB.getStringDefaultValue(Constants.APIKEY_PREMIUMIZE, "");
        if (!TextUtils.isEmpty(apiKeyPremiumize)) {
            requestDebrid(TraktMovieApi.directLink(apiKeyPremiumize, url), new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                    JsonObject obj = jsonElement.getAsJsonObject();
                    if (obj.get("status").getAsString().equals("success")) {
                        JsonArray content = obj.getAsJsonArray("content");
                        for (int i = 0; i < content.size(); i++) {
                            JsonObject video = content.get(i).getAsJsonObject();
                            if (video.has("link") && !video.get("link").isJsonNull()) {
                                String videoUrl = video.get("link").getAsString();
                                // The url doubles as the file name, so the quality is read from
                                // the url.
                                addDebridLink(videoUrl, videoUrl, video.get("size").getAsLong(), host, "PREMIUMIZE");
                            }
                        }
                    }
                }
            });
        }
    }

    private void requestDebrid(Observable<JsonElement> request, Consumer<JsonElement> onResult) {
        requestDebrid.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Adds a debrid link; its quality is read from the file name, "HQ" when that names none.
     */
    private void addDebridLink(String videoUrl, String fileName, long size, String host, String service) {
        // The list is only re-sorted when a link was actually added.
        if (addLink(Utils.createLinkDebrid(getApplicationContext(), videoUrl, fileName, size, host, service))) {
            linksChanged();
        }
    }

    /**
     * Adds a link of this title to the list; null (no link) adds nothing.
     */
    private boolean addLink(Link link) {
        if (link == null) {
            return false;
        }
        // Every link carries this title's id and type, for the player that receives the list.
        link.setmMovieId(mMovieId);
        link.setmType(mType);
        mLinks.add(link);
        return true;
    }

    /**
     * Keeps the list sorted best quality first. For the next episode with auto play on (the
     * default), the first link is played once the number of links set in the settings is found.
     */
    private void linksChanged() {
        Utils.getListIndex(mLinks);
        linkAdapter.notifyDataSetChanged();
        if (isNextEpisode && !isAutoPlayed
                && tinDB.getBooleanWithDefaultValue(Constants.IS_AUTO_PLAY_NEXT_EPISODE, true)) {
            // The stored value is an index into numberOfLink, 0 by default; the threshold is that
            // entry parsed as an int.
            int index = tinDB.getInt(Constants.NUMBER_LINK_AUTO_PLAY_NEXT_EPISODE, 0);
            // Checked after each batch, so a batch that crosses the threshold plays the head of
            // the newly sorted list.
            if (mLinks.size() >= Integer.parseInt(SettingsFragment.numberOfLink[index])) {
                isAutoPlayed = true;
                // Auto play always uses ACTION_PLAY, whatever default action is saved.
                doAction(ACTION_PLAY, mLinks.get(0));
            }
        }
    }

    private void showDialogAction(final Link link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(link.toString()).setItems(ACTIONS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The item position is the action index, because ACTIONS is in index order.
                doAction(i, link);
            }
        });
        builder.create().show();
    }

    private void doAction(int action, Link link) {
        if (action == ACTION_PLAY) {
            if (tinDB.getInt(Constants.DEFAULT_PLAYER_KEY, Constants.INTERNAL_PLAYER) == Constants.INTERNAL_PLAYER) {
                startActivity(putPlayExtras(new Intent(getApplicationContext(), PlayerActivityVer2.class), link));
            } else {
                openWithPackage(link, getPlayerPackage(), "video/*");
            }
        } else if (action == ACTION_PLAY_SUBTITLE) {
            startActivity(putPlayExtras(new Intent(getApplicationContext(), SubTitleActivity.class), link));
        } else if (action == ACTION_EXTERNAL_PLAYER) {
            // This uses the same package as ACTION_PLAY with a non-internal player. With the
            // internal player set, it falls through to the configured package or "com.one.player".
            openWithPackage(link, getPlayerPackage(), "video/*");
        } else if (action == ACTION_DOWNLOAD_ADM) {
            openWithPackage(link, PACKAGE_ADM, null);
        } else if (action == ACTION_DOWNLOAD_1DM) {
            openWithPackage(link, PACKAGE_1DM, null);
        }
    }

    /**
     * The extras PlayerActivityVer2 and SubTitleActivity read: the chosen url, every link for
     * the quality switch, the counts for next/previous and what came in with this screen.
     */
    private Intent putPlayExtras(Intent intent, Link link) {
        intent.putExtra(Constants.PLAY_URL, link.getUrl());
        // mLinks is sent as a Serializable ArrayList, so every Link in it must be serializable
        // too.
        intent.putExtra(Constants.PLAY_LIST_URL, mLinks);
        intent.putExtra("cookie", link.getCookie());
        intent.putExtra("isTVDB", getIntent().getBooleanExtra("isTVDB", false));
        intent.putExtra(Constants.MOVIE_ID, mMovieId);
        intent.putExtra(Constants.MOVIE_TITLE, titleMovies);
        intent.putExtra(Constants.MOVIE_YEAR, mYear);
        intent.putExtra(Constants.MOVIE_THUMB, thumbUrl);
        intent.putExtra(Constants.MOVIE_COVER, coverUrl);
        intent.putExtra(Constants.MOVIE_TYPE, mType);
        intent.putExtra(Constants.DURATION_CURRENT, mCurrentDuration);
        intent.putExtra(Constants.SEASON_NUMBER, mCurrentSeason);
        intent.putExtra(Constants.EPISODE_NUMBER, mCurrentEpisode);
        intent.putExtra(Constants.TV_SEASONS, seasons);
        intent.putExtra(Constants.TV_EPISODES, episodes);
        // -1 means no season or episode list came in, as for a movie.
        intent.putExtra(Constants.SEASON_COUNT, seasons != null ? seasons.size() : -1);
        intent.putExtra(Constants.EPISODE_COUNT, episodes != null ? episodes.size() : -1);
        // -1L is a long, matching the type of getId's extra; an int -1 would be stored as a
        // different extra type.
        intent.putExtra(Constants.EPISODE_ID, mCurrentEpisode != null ? mCurrentEpisode.getId() : -1L);
        return intent;
    }

    /**
     * The package of the default player: MX (the pro one when installed) or VLC, else the
     * configured player package, "com.one.player" when none is configured.
     */
    private String getPlayerPackage() {
        int player = tinDB.getInt(Constants.DEFAULT_PLAYER_KEY, Constants.INTERNAL_PLAYER);
        if (player == Constants.MX_PLAYER) {
            // The pro build wins when both MX builds are installed.
            if (Utils.isPackageInstalled("com.mxtech.videoplayer.pro", getApplicationContext())) {
                return "com.mxtech.videoplayer.pro";
            }
            return getString(R.string.mx_package_name);
        } else if (player == Constants.VLC_PLAYER) {
            return getString(R.string.vlc_package_name);
        }
        String packageName = tinDB.getString(Constants.PACKAGE_NAME_PLAYER);
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.one.player";
        }
        return packageName;
    }

    /**
     * Hands the link to another app, or opens its store page when it is not installed.
     */
    private void openWithPackage(Link link, String packageName, String mimeType) {
        // Checked first because setPackage below limits the intent to that one app.
        if (!Utils.isPackageInstalled(packageName, getApplicationContext())) {
            Utils.openGp(getApplicationContext(), packageName);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null) {
            intent.setDataAndType(Uri.parse(link.getUrl()), mimeType);
        } else {
            intent.setData(Uri.parse(link.getUrl()));
        }
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TITLE, titleMovies);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.openGp(getApplicationContext(), packageName);
        }
    }
}

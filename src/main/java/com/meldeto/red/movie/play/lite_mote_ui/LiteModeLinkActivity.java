/*
 * Shows playable links for one title: loadData reads the title, type, year, season and episode
 * from the intent, registers on the shared event bus and posts a request message prefixed
 * "awesome_getlink". Replies arriving on the bus go to parseDataReact, which turns them into Link
 * rows in mLinks. When an API key is stored, each reply also starts a direct-link lookup whose
 * results are appended on the main thread. An embed URL matching the stored domain becomes its own
 * row. Tapping a row hands its URL to the configured external player, or first offers to install
 * that player. onDestroy posts a matching "awesome_cancel" message and unregisters from the bus.
 */
package com.meldeto.red.movie.play.lite_mote_ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.LinkAdapter;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.callback.OnUpdateCallback;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.custom.Events;
import com.meldeto.red.movie.play.custom.GlobalBus;
import com.meldeto.red.movie.play.model.Link;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.task.UpdateApkTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class LiteModeLinkActivity extends BaseActivity {

    private ListView lvLinks;
    /**
     * Backing list shared with linkAdapter; every append is followed by notifyDataSetChanged on
     * the UI thread, which is why the parse paths go through runOnUiThread or the main-thread
     * observer.
     */
    private ArrayList<Link> mLinks;
    private LinkAdapter linkAdapter;
    private TinDB tinDB;
    /**
     * Holds the subscription of the latest direct-link request; each new request overwrites it.
     */
    private Disposable getDirectPremiumize;
    private ProgressDialog dialogDownloadAndInstall;
    private TextView tvNameMovie;
    private ImageView imgBack;
    private String titleMovies;
    private int mType;
    private String mYear;
    /**
     * These defaults are replaced in loadData by the intent extras, which become null when those
     * extras are absent.
     */
    private String mCurrentSeason = "1", mCurrentEpisode = "1";
    private Handler checkTimeOutHandler = new Handler();
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void initView() {
        tvNameMovie = findViewById(R.id.tvNameMovie);
        imgBack = findViewById(R.id.imgBack);
        lvLinks = findViewById(R.id.lvLink);
    }

    @Override
    public void loadData() {
        if (getIntent() != null) {
            titleMovies = getIntent().getStringExtra("title");
            mType = getIntent().getIntExtra("type", 0);
            mYear = getIntent().getStringExtra("year");
            mCurrentSeason = getIntent().getStringExtra("current_season");
            mCurrentEpisode = getIntent().getStringExtra("current_episode");
        }

        // The list and adapter must exist before getLinkPlay posts the request, because replies
        // append to mLinks.
        mLinks = new ArrayList<>();
        linkAdapter = new LinkAdapter(mLinks, getApplicationContext());
        lvLinks.setAdapter(linkAdapter);
        tvNameMovie.setText(titleMovies);
        tinDB = new TinDB(getApplicationContext());
        // Registration comes before getLinkPlay so that replies posted on the bus reach
        // getMessage; onDestroy undoes it.
        GlobalBus.getBus().register(this);
        getLinkPlay();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The player package comes from stored settings and falls back to a fixed package
                // name when none is saved or the saved one is empty.
                String playerDownload = tinDB.getString(Constants.PACKAGE_NAME_PLAYER);
                if (TextUtils.isEmpty(playerDownload)) {
                    playerDownload = "com.one.player";
                }

                // When the player is missing, the download dialog is shown if Utils.isDirectTv is
                // true; otherwise the package name is passed to Utils.openGp.
                if (!Utils.isPackageInstalled(playerDownload, getApplicationContext())) {
                    if (Utils.isDirectTv(getApplicationContext())) {
                        showDialogDownloadPlayer();
                    } else {
                        Utils.openGp(getApplicationContext(), playerDownload);
                    }
                } else {
                    try {
                        // The tapped row's URL is sent as video/mp4 to the player package only, so
                        // no chooser appears. Because position indexes mLinks directly, the
                        // adapter's rows must stay in list order.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(mLinks.get(position).getUrl()), "video/mp4");
                        intent.setPackage(playerDownload);
                        intent.putExtra(Intent.EXTRA_TEXT, "adudu");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                    }
                }
            }
        });
    }

    /**
     * The bus carries this activity's own request and cancel messages too, so any text containing
     * those prefixes is skipped and everything else is parsed as a JSON reply.
     */
    @Subscribe
    public void getMessage(Events.ActivityActivityMessage message) {
        if (!message.getMessage().contains("awesome_getlink")) {
            if (!message.getMessage().contains("awesome_cancel")) {
                parseDataReact(message.getMessage());
            }
        }
    }

    /**
     * Adds one row for an embed URL with fixed quality and host labels and white colours. The work
     * is wrapped in runOnUiThread so that mLinks and the adapter are touched only on the UI
     * thread, whichever thread the reply arrives on.
     */
    private void createLinkEmbedOpenload(final String embed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int color = getResources().getColor(R.color.white);
                Link embedLink = new Link();
                embedLink.setQuality("HQ");
                embedLink.setHost("Openload");
                embedLink.setSortData("Openload");
                embedLink.setInfoTwo("[ speed: high, quality: normal ] Embed");
                embedLink.setUrl(embed);
                embedLink.setColorTwo(color);
                embedLink.setColorCode(color);
                mLinks.add(embedLink);
                if (linkAdapter != null) {
                    linkAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Expects JSON with a host object holding url and name, plus a result array. A missing key
     * throws, because Gson's get returns null and the chained getAs calls dereference it.
     */
    private void parseDataReact(String data) {
        JsonElement json = new Gson().fromJson(data, JsonElement.class);
        String url = json.getAsJsonObject().get("host").getAsJsonObject().get("url").getAsString();
        final String host = json.getAsJsonObject().get("host").getAsJsonObject().get("name").getAsString();

        // A non-empty host url starts the direct-link lookup. If the url also contains the stored
        // domain followed by /embed, an embed row is added; with no stored domain the default
        // shown is used, so a url containing that default plus /embed/abc matches.
        if (!TextUtils.isEmpty(url)) {
            getLinkPremiumize(url, host);
            if (url.contains(tinDB.getStringDefaultValue(Constants.OPENLOAD_DOMAIN, "https://openload.co") + "/embed")) {
                createLinkEmbedOpenload(url);
            }
        }

        final JsonArray result = json.getAsJsonObject().get("result").getAsJsonArray();

        if (result != null && result.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rows from result are added unless a token is saved and the debrid-only
                    // setting is on. For example, with a token set and the flag true, all of them
                    // are skipped; with an empty token, all are added whatever the flag.
                    final String token = tinDB.getString(Constants.TOKEN_REAL_DEBRID);
                    boolean realDebridChecked = tinDB.getBoolean(Constants.SHOW_REAL_DEBRID_ONLY);

                    if (TextUtils.isEmpty(token) || !realDebridChecked) {
                        for (int i = 0; i < result.size(); i++) {
                            // Utils.createLinkReact can return null for an entry, and such entries
                            // are dropped.
                            Link link = Utils.createLinkReact(getApplicationContext(), result.get(i).getAsJsonObject(), host);
                            if (link != null) {
                                mLinks.add(link);
                            }
                        }
                        // Applied to the whole list after the batch is appended and before the
                        // adapter refresh.
                        Utils.getListIndex(mLinks);
                        if (linkAdapter != null) {
                            linkAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles a direct-link reply. Only a status of "success" is read, and each content entry with
     * a non-null link becomes a row sized from its size field; the link is passed as both URL
     * arguments. It runs on the main thread through the observer in getLinkPremiumize.
     */
    private void createLinkpremiumize(JsonElement result, final String host) {
        if (result.getAsJsonObject().get("status").getAsString().equals("success")) {
            JsonArray arrayContent = result.getAsJsonObject().get("content").getAsJsonArray();
            if (arrayContent != null && arrayContent.size() > 0) {
                for (int i = 0; i < arrayContent.size(); i++) {
                    JsonObject objVideo = arrayContent.get(i).getAsJsonObject();
                    if (objVideo.has("link") && !objVideo.get("link").isJsonNull()) {
                        String videoUrl = objVideo.get("link").getAsString();
                        Link link = Utils.createLinkDebrid(getApplicationContext(), videoUrl, videoUrl,
                                objVideo.get("size").getAsLong(), host, "PREMIUMIZE");
                        if (link != null) {
                            mLinks.add(link);
                            // The adapter is refreshed after each added row, so the list grows as
                            // entries are read.
                            if (linkAdapter != null) {
                                linkAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads an APK through UpdateApkTask on the thread-pool executor, so it can run beside
     * other AsyncTasks. A horizontal 0–100 progress dialog is shown meanwhile, and on success the
     * file goes to the system installer.
     */
    private void downloadAppAndInstall(String url, String name) {
        new UpdateApkTask(new OnUpdateCallback() {
            @Override
            public void onUpdateStart() {
                // A new dialog is made for each download and kept in the field so that the
                // progress and success callbacks can reach it. Cancelling only dismisses the
                // dialog; the task keeps running.
                dialogDownloadAndInstall = new ProgressDialog(LiteModeLinkActivity.this, R.style.AppCompatAlertDialogStyle);
                dialogDownloadAndInstall.setMessage("Please wait...");
                dialogDownloadAndInstall.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialogDownloadAndInstall.setMax(100);
                dialogDownloadAndInstall.setCanceledOnTouchOutside(true);
                dialogDownloadAndInstall.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialogDownloadAndInstall.show();
            }

            @Override
            public void onUpdateSuccess(File file) {
                if (dialogDownloadAndInstall != null) {
                    dialogDownloadAndInstall.dismiss();
                }
                if (file != null) {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        // The authority must match a FileProvider declared with this exact name,
                        // or getUriForFile throws.
                        Uri apkUri = FileProvider.getUriForFile(getApplicationContext(),
                                "com.meldeto.red.movie.play" + ".fileprovider",
                                file);
                        intent.setData(apkUri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    // setFlags on the API 24+ path replaced any earlier flags, so the read grant
                    // is set first and NEW_TASK is added on top of it for both branches.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onUpdateError() {

            }

            @Override
            public void onUpdateProgress(int progress) {
                if (dialogDownloadAndInstall != null) {
                    dialogDownloadAndInstall.setProgress(progress);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, name);
    }

    /**
     * Asks the user to download the player. The positive button calls downloadAppAndInstall only
     * when a download link is stored; otherwise the dialog just closes.
     */
    private void showDialogDownloadPlayer() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Download OnePlayer");
        builder.setMessage("Please download OnePlayer for best experience")
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String url = tinDB.getStringDefaultValue(Constants.LINK_DOWNLOAD_PLAYER, "");
                        if (!TextUtils.isEmpty(url)) {
                            downloadAppAndInstall(url, "onePlayer");
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Dialog buttons exist only after show(), so their backgrounds are set afterwards.
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));

        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
    }

    /**
     * The token argument receives the host URL from parseDataReact and is sent together with the
     * stored API key; without a key nothing is requested.
     */
    private void getLinkPremiumize(final String token, final String host) {
        String tokenPre = tinDB.getStringDefaultValue(Constants.APIKEY_PREMIUMIZE, "");
        if (!TextUtils.isEmpty(tokenPre)) {
            // The request runs on the io scheduler, and results are delivered on the main thread,
            // where createLinkpremiumize changes the list.
            getDirectPremiumize = TraktMovieApi.directLink(tokenPre, token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                            createLinkpremiumize(jsonElement, host);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    /**
     * Built from the same fields as getLinkPlay, so both messages carry the same query text after
     * their prefixes.
     */
    private void cancelGetlink() {
        String messageRequest = "awesome_cancel" + Utils.linkQuery(getApplicationContext(), titleMovies, mYear, mType,
                mCurrentSeason, mCurrentEpisode);

        Events.ActivityActivityMessage message = new Events.ActivityActivityMessage(messageRequest);
        GlobalBus.getBus().post(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cancel message is posted while the activity is still registered; getMessage ignores
        // it because of its prefix.
        cancelGetlink();
        GlobalBus.getBus().unregister(this);
    }

    /**
     * The request is the prefix followed by Utils.linkQuery of the title fields. The bus also
     * delivers this event back to this subscriber, and getMessage filters it out by the prefix.
     */
    private void getLinkPlay() {
        String messageRequest = "awesome_getlink" + Utils.linkQuery(getApplicationContext(), titleMovies, mYear, mType,
                mCurrentSeason, mCurrentEpisode);

        if (checkTimeOutHandler != null) {
            if (timeoutRunnable != null) {
                checkTimeOutHandler.removeCallbacks(timeoutRunnable);
                checkTimeOutHandler.postDelayed(timeoutRunnable, 900000L);
            }
        }

        Events.ActivityActivityMessage message = new Events.ActivityActivityMessage(messageRequest);
        GlobalBus.getBus().post(message);
    }
}

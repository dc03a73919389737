/*
 * Runs the settings screen. loadView binds every row and label and shows the stored login, backup,
 * color, size and language state; loadData then attaches listeners and shows the remaining stored
 * choices, so loadView must run first. Each choice is written straight into tinDb under a
 * Constants key, either by a CheckBox listener or by a single-choice dialog that saves the picked
 * position and updates its label. Login rows either start a login activity, whose result
 * onActivityResult shows, or open a logout dialog that blanks the stored tokens. Network calls use
 * RxJava, working on the io scheduler and delivering on the main thread, and cancelRequest
 * disposes the subscriptions it holds.
 */
package com.meldeto.red.movie.play.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.red.movie.play.FAQActivity;
import com.meldeto.red.movie.play.LoginAllDebridActivity;
import com.meldeto.red.movie.play.LoginRealDebridActivity;
import com.meldeto.red.movie.play.LoginTraktActivity;
import com.meldeto.red.movie.play.LoginTraktLand;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.CategoryAdapter;
import com.meldeto.red.movie.play.adapter.LanguageAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.callback.OnUpdateCallback;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.database.SearchHistoryTable;
import com.meldeto.red.movie.play.model.Category;
import com.meldeto.red.movie.play.model.Lang;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.model.WatchList;
import com.meldeto.red.movie.play.model.Watched;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.task.UpdateApkTask;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Most settings are a pair: a clickable container view routed through the shared onClick listener,
 * and a TextView or CheckBox that shows the value. Tapping a container that owns a CheckBox flips
 * the box, and the box's own listener does the saving.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Value labels. loadView and loadData fill them from tinDb, and each dialog callback rewrites
     * its label right after saving, so the screen matches the stored state without a reload.
     */
    private TextView tvLoginRealDebrid, tvLoginAllDebrid, tvTitlePremiumize, tvStatusPremiumize, tvClearSearchHistory, tvFaq, tvChooseDefaultTab, tvLoginOpensubtitles, tvSublanguage, tvSubLanguage2, tvLoginTrakt, tvLoginTraktSuccess, tvAbout, tvSubTitleSize, tvDefaultPlayer, tvDefaultAction,
            tvNumberOfLinkAutoPlay, tvChangePosterSize, tvDefaultCateMovie, tvDefaultCateTv, tvSyncWatchlistPath, tvRestoreWatchlist,
            tvSyncWatchedPath, tvRestoreWatchedPath, tvSyncRecent, tvRestoreRecent, tvSubtitleColor, tvDefaultContinueAction;
    /**
     * Each box gets its saved state in loadData before its listener is attached. From then on,
     * every change is written back by that listener, whether the box was tapped directly or
     * flipped from its row.
     */
    private CheckBox cbHindi, cbHideEpisode, cbHideSeason, cbRealDebrid, cbAdult, cbAutoplay, cbAutoRunsub, cbForce, cbAutoSyncWhenUpdate, cbHideEpisodeThumb, cbHidePoster, cbHideTitleAndYear;
    /**
     * Obtained in loadView. Dialogs inflate their custom layouts through it with a null parent,
     * because the AlertDialog supplies the container.
     */
    private LayoutInflater layoutInflater;
    /**
     * Key-value store created in loadView. Every setting on this screen is read from it and
     * written to it, so it must exist before loadData or any dialog runs.
     */
    private TinDB tinDb;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. They must
     * stay distinct from each other and from LOGIN_TRAKT, or one login result would relabel the
     * wrong row.
     */
    public static int LOGIN_REAL_DEBRID = 100, LOGIN_ALL_DEBRID = 102;
    public static int LOGIN_TRAKT = 101;
    /**
     * Clickable row containers. Apart from vSubtitleColor, which has its own listener, they share
     * onClick, which dispatches on view id. A new row therefore needs a registration in loadData
     * and a branch in onClick.
     */
    private View vRealDebrid, vShowHindi, vAutoRunSub, vDefaultTab, vSynWatched, vAutoPlay, vNumberOfLinkAutoPlay, vAdult, vAutoSyncWhenUpdate,
            vLoginTrakt, vLanguage, vLanguage2, vDefaultPlayer, vHideEpisode, vHideSeason, vDefaultAction, vForceLandscape, vDefaultCateMovie,
            vDefaultCateTv, vChangePosterSize, vSyncWatchlistTofile, vRestoreWatchlistTofile, vSyncWatched, vRestoreWatched, vSyncRecent,
            vRestoreRecent, vLoginPremiumize, vSubtitleSize, vContinueAction, vSubtitleColor,
            vHideEpisodeThumb, vHidePoster, vHideTitleAndYyear;
    /**
     * Choices for the default-category dialog: four built-in entries followed by the categories
     * parsed from the server. Each getCategory call rebuilds the list, and a pick reads it by list
     * position.
     */
    private ArrayList<Category> mCategories;
    private AsyncTask<Void, Void, String> loginOpensubTask;

    /**
     * Held so that they can be disposed later. getCategory disposes requestCategory itself before
     * starting a new fetch, and cancelRequest disposes the others.
     */
    private io.reactivex.disposables.Disposable requestCategory, requestAddWatchlist, requestGetHistoryMovies, requestGetHistoryShows, requestLoginPremiumize;
    /**
     * Created when an app download starts. It is dismissed on success or in cancelRequest, and
     * progress callbacks update it only while it is non-null.
     */
    private ProgressDialog dialogUpdate;

    /**
     * Counts offered for auto-playing the next episode. tinDb stores the index, not the text, so a
     * stored 3 shows "8". Reordering or inserting entries changes what saved values mean.
     */
    public static String[] numberOfLink = new String[]{"2", "4", "6", "8", "10", "12", "14", "16", "18", "20"};


    /**
     * Creates the fragment with an empty argument Bundle. This class takes all its state from
     * tinDb rather than from arguments.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * loadView looks up every view by id in this layout. An id missing from it makes findViewById
     * return null, and the first use of that field then throws.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    /**
     * Poster size labels, looked up by the stored MEDIA_POSTER_SIZE index. The fallback index 1
     * shows "Normal".
     */
    final String[] mediaSizes = new String[]{"Small", "Normal", "Large"};

    /**
     * Labels for ACTION_DEFAULT_CLICK_LINK. The saved value is the position, so the fallback 5
     * selects "None", and moving an entry changes what existing saved values mean.
     */
    final String[] actions = new String[]{"Play", "Play with subtitle", "Play with external video player", "Download with Advanced Download Manager", "Download with One Download Manager", "None"};


    /**
     * Attaches listeners and shows stored values, using every field that loadView assigns.
     * setChecked runs on each box before its listener is attached, so restoring a saved state does
     * not write it back again.
     */
    @Override
    public void loadData() {
        // These views share one listener that tells them apart by view id.
        tvLoginRealDebrid.setOnClickListener(onClick);
        tvLoginAllDebrid.setOnClickListener(onClick);
        vLoginTrakt.setOnClickListener(onClick);
        vLanguage.setOnClickListener(onClick);
        vLanguage2.setOnClickListener(onClick);
        vSubtitleSize.setOnClickListener(onClick);
        tvLoginOpensubtitles.setOnClickListener(onClick);
        vDefaultPlayer.setOnClickListener(onClick);
        vSynWatched.setOnClickListener(onClick);
        vDefaultTab.setOnClickListener(onClick);
        tvAbout.setOnClickListener(onClick);
        tvFaq.setOnClickListener(onClick);
        vDefaultCateTv.setOnClickListener(onClick);
        vDefaultCateMovie.setOnClickListener(onClick);
        vForceLandscape.setOnClickListener(onClick);
        vDefaultAction.setOnClickListener(onClick);
        vContinueAction.setOnClickListener(onClick);
        vSyncWatchlistTofile.setOnClickListener(onClick);
        vRestoreWatchlistTofile.setOnClickListener(onClick);
        vSyncWatched.setOnClickListener(onClick);
        vRestoreWatched.setOnClickListener(onClick);
        vHideSeason.setOnClickListener(onClick);
        vHideEpisode.setOnClickListener(onClick);
        vChangePosterSize.setOnClickListener(onClick);
        vAutoPlay.setOnClickListener(onClick);
        vNumberOfLinkAutoPlay.setOnClickListener(onClick);
        vAutoRunSub.setOnClickListener(onClick);
        vSyncRecent.setOnClickListener(onClick);
        vRestoreRecent.setOnClickListener(onClick);
        vAutoSyncWhenUpdate.setOnClickListener(onClick);
        vAdult.setOnClickListener(onClick);
        vRealDebrid.setOnClickListener(onClick);
        vShowHindi.setOnClickListener(onClick);
        vHidePoster.setOnClickListener(onClick);
        vHideEpisodeThumb.setOnClickListener(onClick);
        vHideTitleAndYyear.setOnClickListener(onClick);
        tvClearSearchHistory.setOnClickListener(onClick);
        // Most flags use getBoolean. Autoplay and auto-backup use getBooleanWithDefaultValue with
        // true, so those two boxes start checked when nothing has been saved yet.
        cbHindi.setChecked(tinDb.getBoolean(Constants.SHOW_HINDI));
        cbForce.setChecked(tinDb.getBoolean(Constants.IS_FORCE_TV_LANDSCAPE));
        cbHideSeason.setChecked(tinDb.getBoolean(Constants.IS_HIDE_SEASON));
        cbHideEpisode.setChecked(tinDb.getBoolean(Constants.IS_HIDE_EPISODE));
        cbAutoplay.setChecked(tinDb.getBooleanWithDefaultValue(Constants.IS_AUTO_PLAY_NEXT_EPISODE, true));
        cbAutoRunsub.setChecked(tinDb.getBoolean(Constants.AUTO_RUN_SUB));
        cbAutoSyncWhenUpdate.setChecked(tinDb.getBooleanWithDefaultValue(Constants.AUTO_BACKUP_WHEN_UPDATE, true));
        cbAdult.setChecked(tinDb.getBoolean(Constants.ADULT));
        cbRealDebrid.setChecked(tinDb.getBoolean(Constants.SHOW_REAL_DEBRID_ONLY));
        cbHideEpisodeThumb.setChecked(tinDb.getBoolean(Constants.HIDE_EPISODE_THUMB));
        cbHideTitleAndYear.setChecked(tinDb.getBoolean(Constants.HIDE_TITLE_AND_YEAR));
        cbHidePoster.setChecked(tinDb.getBoolean(Constants.HIDE_POSTER));

        // The stored position picks a label from defaults. With nothing saved, index 1 shows
        // "TVShow".
        int indexDefault = tinDb.getInt(Constants.DEFAULT_TAB, 1);
        tvChooseDefaultTab.setText(defaults[indexDefault]);
        // Falls back to index 0, so the label reads "2" until the user picks another count.
        int indexLink = tinDb.getInt(Constants.NUMBER_LINK_AUTO_PLAY_NEXT_EPISODE, 0);
        tvNumberOfLinkAutoPlay.setText(numberOfLink[indexLink]);
        // Saves the new state under its key as soon as it changes. Row taps reach this code too,
        // because setChecked notifies the listener whenever the checked state actually changes.
        cbHideEpisode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.IS_HIDE_EPISODE, b);
            }
        });

        cbHindi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.SHOW_HINDI, b);
            }
        });

        cbAdult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.ADULT, b);
            }
        });
        cbHidePoster.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.HIDE_POSTER, b);
            }
        });
        cbHideTitleAndYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.HIDE_TITLE_AND_YEAR, b);
            }
        });

        cbHideEpisodeThumb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.HIDE_EPISODE_THUMB, b);
            }
        });
        cbRealDebrid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.SHOW_REAL_DEBRID_ONLY, b);
            }
        });
        cbAutoplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.IS_AUTO_PLAY_NEXT_EPISODE, b);
            }
        });

        cbAutoRunsub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.AUTO_RUN_SUB, b);
            }
        });

        cbHideSeason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.IS_HIDE_SEASON, b);
            }
        });

        cbAutoSyncWhenUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.AUTO_BACKUP_WHEN_UPDATE, b);
            }
        });

        // Uses its own listener instead of the shared onClick and opens the color picker.
        vSubtitleColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSubtitleColor();
            }
        });

        // Besides saving the flag, this applies the orientation to the host activity at once:
        // locked landscape when checked, full sensor rotation otherwise. The null check skips that
        // step while the fragment is detached, but the restart notice is still shown.
        cbForce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinDb.putBoolean(Constants.IS_FORCE_TV_LANDSCAPE, b);
                if (getActivity() != null) {
                    if (b) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                    }
                }
                Toast.makeText(getmContext(), "Change will take effect when you restart app", Toast.LENGTH_LONG).show();
            }
        });

        int indexSub;
        String[] subtitlesSizes;
        // Both branches build the same size list. Only the fallback index differs: 15 when
        // isDirectTv reports true, 4 otherwise. A stored index wins in either case.
        if (Utils.isDirectTv(getmContext())) {
            indexSub = tinDb.getInt(Constants.INDEX_SUBTITLE_SIZE, 15);
            subtitlesSizes = Utils.createSizeSub();
        } else {
            indexSub = tinDb.getInt(Constants.INDEX_SUBTITLE_SIZE, 4);
            subtitlesSizes = Utils.createSizeSub();
        }

        // Shows the entry at the stored position. showdialogSubtitleSize saves the picked position
        // under the same key.
        String sizesub = subtitlesSizes[indexSub];
        tvSubTitleSize.setText(sizesub);

        // The fallback 5 shows actions[5], "None".
        int indexDefaultAction = tinDb.getIntWithDefaultValute(Constants.ACTION_DEFAULT_CLICK_LINK, 5);
        tvDefaultAction.setText(actions[indexDefaultAction]);
        checkDefaultPlayer();

        // Both names fall back to "Trending", the same name as the first built-in entry that
        // getCategory adds.
        String cateMovie = tinDb.getStringDefaultValue(Constants.NAME_CATE_MOVIE, "Trending");
        String cateTv = tinDb.getStringDefaultValue(Constants.NAME_CATE_TV, "Trending");
        tvDefaultCateMovie.setText(cateMovie);
        tvDefaultCateTv.setText(cateTv);
        // Sets the Premiumize title and status before the row's click listener is attached.
        fillDataPremiumize();

        vLoginPremiumize.setOnClickListener(onClick);
    }

    /**
     * Switches the Premiumize row between two looks according to whether a key is stored. With a
     * key, it shows the key in gray and offers logout; with an empty value, it shows the login
     * prompt in white. It runs at load, after a successful login and after logout, so the row
     * follows tinDb.
     */
    private void fillDataPremiumize() {
        String apikeyPremium = tinDb.getStringDefaultValue(Constants.APIKEY_PREMIUMIZE, "");
        if (!TextUtils.isEmpty(apikeyPremium)) {
            tvStatusPremiumize.setText("Apikey: " + apikeyPremium);
            tvStatusPremiumize.setTextColor(Color.GRAY);
            tvTitlePremiumize.setText(R.string.logout_to_premiumize);
        } else {
            tvStatusPremiumize.setText(R.string.login_to_premiumize);
            tvStatusPremiumize.setTextColor(Color.WHITE);
            tvTitlePremiumize.setText(R.string.premiumize);

        }
    }

    /**
     * Returns false until loadView has bound tvAbout, so callers may ask before the view exists.
     */
    public boolean isFocusAbout() {
        return tvAbout != null && tvAbout.isFocused();
    }

    /**
     * Single-choice dialog preselected with the stored index, 0 ("White") when unset. A pick saves
     * both the index and the colorCode entry at the same position. Picking "Red" saves 1 under
     * SUBTITLE_COLOR_INDEX and colorCode[1] under SUBTITLE_COLOR_CODE, so color and colorCode must
     * keep the same length and order.
     */
    private void showDialogSubtitleColor() {
        AlertDialog.Builder dialog;

        // Uses the Material alert theme from Lollipop on and the app's dark dialog style before
        // it. The same switch recurs in most dialogs here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }
        dialog.setTitle("Choose subtitle color");
        int indexColor = tinDb.getIntWithDefaultValute(Constants.SUBTITLE_COLOR_INDEX, 0);
        dialog.setSingleChoiceItems(color, indexColor, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                tvSubtitleColor.setText(color[i]);
                tinDb.putInt(Constants.SUBTITLE_COLOR_INDEX, i);
                tinDb.putString(Constants.SUBTITLE_COLOR_CODE, colorCode[i]);

            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Offers continueActions with the stored choice preselected. The picked position is saved
     * under CONTINUE_ACTION_INDEX, which loadView reads back to set the label, with 0 ("Always
     * ask") as the fallback.
     */
    private void showContinueAction() {
        AlertDialog.Builder dialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }
        dialog.setTitle("Choose default continue playback option...");
        int indexAction = tinDb.getIntWithDefaultValute(Constants.CONTINUE_ACTION_INDEX, 0);
        dialog.setSingleChoiceItems(continueActions, indexAction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                tvDefaultContinueAction.setText(continueActions[i]);
                tinDb.putInt(Constants.CONTINUE_ACTION_INDEX, i);

            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Serves both subtitle language rows. pos 1 reads and writes the primary keys; any other pos
     * uses the _TWO keys. Both fall back to index 23. The dialog flags the stored entry, scrolls
     * to it, and on a pick saves the index, the name and both codes, then closes.
     */
    private void showDialogLanguageSub(final int pos) {
        AlertDialog.Builder dialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }

        // Created from the builder before the list exists, so that the item click listener can
        // capture it and dismiss it.
        final AlertDialog dialogLanguage = dialog.create();
        int indexLanguage;
        if (pos == 1) {
            indexLanguage = tinDb.getInt(Constants.INDEX_LANGUAGE, 23);
        } else {
            indexLanguage = tinDb.getInt(Constants.INDEX_LANGUAGE_TWO, 23);
        }

        @SuppressLint("InflateParams")
        View view = layoutInflater.inflate(R.layout.dialog_language_subtitles, null);
        ListView listView = view.findViewById(R.id.lv_language);

        // A fresh list every time. Only the entry at the stored index is flagged active before the
        // adapter receives the list; if the stored index is past the end, no entry is flagged.
        final ArrayList<Lang> listLanguage = Utils.createListLanguage(getmContext());
        for (int i = 0; i < listLanguage.size(); i++) {
            if (i == indexLanguage) {
                listLanguage.get(i).setActive(true);
            } else {
                listLanguage.get(i).setActive(false);
            }
        }
        final LanguageAdapter languageAdapter = new LanguageAdapter(listLanguage, getmContext());

        listView.setAdapter(languageAdapter);
        // Scrolls so that the current choice is visible when the dialog opens.
        listView.setSelection(indexLanguage);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The saved value is position i, so a stored index keeps its meaning only while
                // createListLanguage keeps its order.
                Lang langItem = listLanguage.get(i);
                Toast.makeText(getmContext(), langItem.getName(), Toast.LENGTH_SHORT).show();
                if (pos == 1) {
                    tinDb.putInt(Constants.INDEX_LANGUAGE, i);
                    tinDb.putString(Constants.COUNTRY_NAME, langItem.getName());
                    tinDb.putString(Constants.COUNTRY_CODE_ALPHA2, langItem.getCode2());
                    tinDb.putString(Constants.COUNTRY_CODE_ALPHA3, langItem.getCode3());
                    tvSublanguage.setText(langItem.getName());
                } else {
                    tinDb.putInt(Constants.INDEX_LANGUAGE_TWO, i);
                    tinDb.putString(Constants.COUNTRY_NAME_TWO, langItem.getName());
                    tinDb.putString(Constants.COUNTRY_CODE_ALPHA2_TWO, langItem.getCode2());
                    tinDb.putString(Constants.COUNTRY_CODE_ALPHA3_TWO, langItem.getCode3());
                    tvSubLanguage2.setText(langItem.getName());
                }

                // Moves the active flag to the picked entry and refreshes the adapter before the
                // dialog is dismissed.
                for (int j = 0; j < listLanguage.size(); j++) {
                    if (j == i) {
                        listLanguage.get(j).setActive(true);
                    } else {
                        listLanguage.get(j).setActive(false);
                    }
                }
                languageAdapter.notifyDataSetChanged();
                dialogLanguage.dismiss();
            }
        });

        dialogLanguage.setView(view);
        dialogLanguage.show();
    }

    /**
     * Default tab labels. DEFAULT_TAB stores the position, so reordering this list changes which
     * tab an existing saved value opens.
     */
    final String defaults[] = {
            "Editor's choice",
            "TVShow",
            "Movies",
            "Anime",
            "Calendar",
            "Watchlist",
            "Collection (You need login if choose this tab)"};

    /**
     * Paired with colorCode by position: color[i] is shown to the user and colorCode[i] is saved.
     */
    final String[] color = {"White", "Red", "Green", "Gray", "Blue"};

    final String[] colorCode = {"#ffffff", "#FC3103", "#12FC03", "#BDBDBD", "#00CDFF"};

    /**
     * Continue-playback choices, saved by position under CONTINUE_ACTION_INDEX.
     */
    final String[] continueActions = {"Always ask", "Resume", "Start over"};

    /**
     * Lists the sizes from Utils.createSizeSub with no preselection. An empty entry is ignored,
     * leaving the label and the stored index unchanged. Otherwise the dialog position is saved,
     * the same index loadData uses to look up the label.
     */
    private void showdialogSubtitleSize() {
        AlertDialog.Builder adb;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adb = new AlertDialog.Builder(getActivity(), R.style.ExitPlayer_theme);
        } else {
            adb = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }
        adb.setTitle("Subtitles size");
        final String[] sizes = Utils.createSizeSub();
        adb.setItems(sizes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String size = sizes[which];
                if (!TextUtils.isEmpty(size)) {
                    tvSubTitleSize.setText(size);
                    tinDb.putInt(Constants.INDEX_SUBTITLE_SIZE, which);
                }
            }
        });
        AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }

    /**
     * Decides by stored state: a non-empty key counts as logged in and opens the logout
     * confirmation; otherwise the key entry dialog opens.
     */
    private void loginPremiumize() {
        String apiKey = tinDb.getStringDefaultValue(Constants.APIKEY_PREMIUMIZE, "");
        if (!TextUtils.isEmpty(apiKey)) {
            showDialogLogoutPremiumize();
        } else {
            showDialogLoginPremiumize();
        }
    }

    /**
     * Asks for the key. Pressing Login with empty text only shows a toast. Otherwise the text goes
     * to requestLoginPremiumize, and the key is saved only after the server accepts it.
     */
    private void showDialogLoginPremiumize() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }

        @SuppressLint("InflateParams")
        View main = layoutInflater.inflate(R.layout.dialog_premiumize, null);
        final EditText edtApikey = main.findViewById(R.id.edtApikey);
        builder.setTitle("Login to Premiumize");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String apiKey = edtApikey.getText().toString();
                if (!TextUtils.isEmpty(apiKey)) {
                    requestLoginPremiumize(apiKey);
                } else {
                    Toast.makeText(getmContext(), "Please enter Premiumize apikey!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setView(main);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Checks the key with the server, working on the io scheduler and handling the reply on the
     * main thread. Only a "status" of "success" saves the key, shows a toast and refreshes the
     * row. Any other status, or an error, leaves the stored key as it was and shows nothing.
     */
    private void requestLoginPremiumize(final String apikey) {
        requestLoginPremiumize = TraktMovieApi.loginPremiumize(apikey)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        // A reply that is not a JSON object, or that lacks "status", throws here.
                        // RxJava then passes the exception to the error consumer below.
                        String status = jsonElement.getAsJsonObject().get("status").getAsString();
                        if (status.equals("success")) {
                            tinDb.putString(Constants.APIKEY_PREMIUMIZE, apikey);
                            Toast.makeText(getmContext(), "Login premiumize success!", Toast.LENGTH_SHORT).show();
                            fillDataPremiumize();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Logout writes an empty key, which fillDataPremiumize shows as logged out. No server call is
     * made.
     */
    private void showDialogLogoutPremiumize() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }

        builder.setTitle("Premiumize");
        builder.setMessage("Do you want to logout Premiumize?");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                tinDb.putString(Constants.APIKEY_PREMIUMIZE, "");
                fillDataPremiumize();
                Toast.makeText(getmContext(), "Logout success!", Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Preselects the stored index, 0 when unset. Picking position 4 saves 4 and shows "10". There
     * is no Cancel button, so the dialog closes through back or an outside tap.
     */
    private void showDialogNumberAutoLink() {
        AlertDialog.Builder dialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }
        dialog.setTitle("Number of link");
        int indexLink = tinDb.getInt(Constants.NUMBER_LINK_AUTO_PLAY_NEXT_EPISODE, 0);
        dialog.setSingleChoiceItems(numberOfLink, indexLink, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                tvNumberOfLinkAutoPlay.setText(numberOfLink[i]);
                tinDb.putInt(Constants.NUMBER_LINK_AUTO_PLAY_NEXT_EPISODE, i);

            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    /**
     * Preselects the stored default action, 5 ("None") when unset, and saves the picked position
     * under the same key that loadData reads.
     */
    private void showDefaultAction() {
        AlertDialog.Builder dialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }
        dialog.setTitle("Choose default action ");
        int index = tinDb.getInt(Constants.ACTION_DEFAULT_CLICK_LINK, 5);
        dialog.setSingleChoiceItems(actions, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                tvDefaultAction.setText(actions[i]);
                tinDb.putInt(Constants.ACTION_DEFAULT_CLICK_LINK, i);

            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Preselects the stored size, 1 ("Normal") when unset. The picked position is saved under
     * MEDIA_POSTER_SIZE and its label comes from mediaSizes.
     */
    private void showDialogChangePosterSize() {
        AlertDialog.Builder dialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }
        dialog.setTitle("Media poster size");
        int index = tinDb.getInt(Constants.MEDIA_POSTER_SIZE, 1);
        dialog.setSingleChoiceItems(mediaSizes, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                tvChangePosterSize.setText(mediaSizes[i]);
                tinDb.putInt(Constants.MEDIA_POSTER_SIZE, i);

            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Lists mCategories, so getCategory must fill it first. type 1 saves the picked name and id
     * under the TV keys and updates the TV label; any other type writes the movie keys. Built-in
     * entries save their negative ids, so picking "Popular" stores -98.
     */
    private void showDialogChooseDefaultCate(final int type) {
        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }

        final AlertDialog dialog = builder.create();
        // Reuses the language dialog layout and changes its header text to "Category".
        View view = layoutInflater.inflate(R.layout.dialog_language_subtitles, null);
        ListView listView = view.findViewById(R.id.lv_language);
        TextView tvTitle = view.findViewById(R.id.tvTitleDialog);
        tvTitle.setText("Category");
        CategoryAdapter categoryAdapter = new CategoryAdapter(mCategories, getmContext());
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                if (type == 1) {
                    tinDb.putString(Constants.NAME_CATE_TV, mCategories.get(i).getName());
                    tinDb.putInt(Constants.ID_CATE_TV, mCategories.get(i).getId());
                    tvDefaultCateTv.setText(mCategories.get(i).getName());
                } else {
                    tinDb.putString(Constants.NAME_CATE_MOVIE, mCategories.get(i).getName());
                    tinDb.putInt(Constants.ID_CATE_MOVIE, mCategories.get(i).getId());
                    tvDefaultCateMovie.setText(mCategories.get(i).getName());
                }


            }
        });
        dialog.setView(view);
        dialog.show();

    }

    /**
     * Fetches categories for type 0, used by the movie row, or 1, used by the TV row, then opens
     * the picker. The list is cleared and any earlier fetch disposed first, so an older reply
     * cannot add entries to this one. If parsing gives null, the dialog still opens with an empty
     * list; a network error opens nothing.
     */
    private void getCategory(final int type) {
        if (mCategories == null) {
            mCategories = new ArrayList<>();
        }
        mCategories.clear();
        if (requestCategory != null) {
            requestCategory.dispose();
        }
        requestCategory = TraktMovieApi.getCategory(getmContext(), type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        ArrayList<Category> categories = JsonUtils.parseCategory(jsonElement);
                        if (categories != null) {
                            // Built-in list categories use negative ids
                            Category trending = new Category();
                            trending.setName("Trending");
                            trending.setId(-99);

                            Category popular = new Category();
                            popular.setName("Popular");
                            popular.setId(-98);

                            Category topRate = new Category();
                            topRate.setName("Top Rated");
                            topRate.setId(-97);

                            // The fourth built-in entry depends on type: "Now Playing" for 0,
                            // "Airing Today" otherwise. Both use id -96, so a saved -96 is read
                            // according to the media type.
                            Category playNow;
                            if (type == 0) {
                                playNow = new Category();
                                playNow.setName("Now Playing");
                                playNow.setId(-96);
                            } else {
                                playNow = new Category();
                                playNow.setName("Airing Today");
                                playNow.setId(-96);

                            }
                            // Whenever the list is filled, positions 0 to 3 hold these built-in
                            // entries and server categories start at position 4.
                            mCategories.add(trending);
                            mCategories.add(popular);
                            mCategories.add(topRate);
                            mCategories.add(playNow);
                            mCategories.addAll(categories);
                        }
                        showDialogChooseDefaultCate(type);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Shows the about layout with a version label and a Cancel button. Before Lollipop it uses the
     * default dialog theme instead of ExitPlayer_theme.
     */
    private void showAbout() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            builder = new AlertDialog.Builder(getActivity(), R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        @SuppressLint("InflateParams")
        final View mainLayout = layoutInflater.inflate(R.layout.dialog_about, null);

        TextView tvVersion = mainLayout.findViewById(R.id.tvVersion);
        tvVersion.setText("2.4.5");
        builder.setTitle("About").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setView(mainLayout);
        dialog.show();

    }

    /**
     * Saves the picked position under DEFAULT_TAB and updates the label. Choosing "Movies" stores
     * 2.
     */
    private void showDialogChooseTab() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Choose default tab").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setItems(defaults, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(getmContext(), defaults[i], Toast.LENGTH_SHORT).show();
                tvChooseDefaultTab.setText(defaults[i]);
                tinDb.putInt(Constants.DEFAULT_TAB, i);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Needs a stored Trakt token; without one it only shows a toast. With a token, it starts two
     * independent history requests, one for shows and one for movies, which can finish in either
     * order. Each reply is parsed on the main thread, and the database inserts run in an AsyncTask
     * on the thread pool to keep them off it.
     */
    private void syncWatched() {
        String token = tinDb.getString(Constants.TOKEN_TRAKT);
        final DatabaseHelper db = new DatabaseHelper(getmContext());
        if (!TextUtils.isEmpty(token)) {
            requestGetHistoryShows = TraktMovieApi.getHistory(token, "shows")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            final ArrayList<Watched> items = JsonUtils.parseDataWatched(jsonElement);
                            // The task is launched and the success toast below appears right away,
                            // before these inserts finish.
                            AsyncTask<Void, Void, Void> updateTask = new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // The parser gives null for an empty history.
                                    for (int i = 0; items != null && i < items.size(); i++) {
                                        Watched watchedItem = items.get(i);
                                        db.addWatchedEpisode(watchedItem.getmFilmId(), watchedItem.getSeasonNumber(), watchedItem.getEpisodeNumber());
                                    }
                                    return null;
                                }
                            };
                            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            Toast.makeText(getmContext(), "Download watched history successfully!", Toast.LENGTH_SHORT).show();

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });

            requestGetHistoryMovies = TraktMovieApi.getHistory(token, "movies")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            // Movie history has its own parser and inserts film ids only, since
                            // season and episode do not apply. Only the shows reply shows a toast.
                            final ArrayList<Watched> items = JsonUtils.parseDataWatchedMovies(jsonElement);
                            AsyncTask<Void, Void, Void> updateTask = new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    for (int i = 0; items != null && i < items.size(); i++) {
                                        Watched watchedItem = items.get(i);
                                        db.addWatchedMovie(watchedItem.getmFilmId());
                                    }

                                    return null;
                                }
                            };
                            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });
        } else {
            Toast.makeText(getmContext(), "You have login to Trakt", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads watchlist.txt from the backup folder and adds each entry to the database. The
     * TypeToken subclass keeps the List<WatchList> element type that erasure would otherwise drop,
     * and Gson builds an ArrayList for a List type. Any exception while reading, parsing or
     * inserting is caught and printed; entries added before it stay in the database.
     */
    private void restoreWatchlistFromFile() {
        DatabaseHelper helper = new DatabaseHelper(getmContext());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        File file = new File(Environment.getExternalStorageDirectory() + "/MoviePlayRed/Backup/watchlist.txt");
        try {
            String content = Utils.getStringFromFile(file.getAbsolutePath());
            Type type = new com.google.gson.reflect.TypeToken<List<WatchList>>() {
            }.getType();
            // Gson returns null for empty content, so for an empty file the loop throws, the catch
            // absorbs the exception, and nothing is added.
            ArrayList<WatchList> watchLists = gson.fromJson(content, type);
            for (WatchList watchList : watchLists) {
                helper.addWatchList(watchList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toast.makeText(getmContext(), "Restore data success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same flow as the watchlist restore, reading recent.txt and passing each item to
     * addAndUpdateRecent.
     */
    private void restoreRecentFromFile() {
        DatabaseHelper helper = new DatabaseHelper(getmContext());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        File file = new File(Environment.getExternalStorageDirectory() + "/MoviePlayRed/Backup/recent.txt");
        try {
            String content = Utils.getStringFromFile(file.getAbsolutePath());
            Type type = new com.google.gson.reflect.TypeToken<List<Recent>>() {
            }.getType();
            ArrayList<Recent> recents = gson.fromJson(content, type);
            for (Recent item : recents) {
                helper.addAndUpdateRecent(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toast.makeText(getmContext(), "Restore data success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same flow for watched.txt. Each entry goes to addWatchedMovie or addWatchedEpisode according
     * to its season and episode numbers.
     */
    private void restoreWatchedFromFile() {
        DatabaseHelper helper = new DatabaseHelper(getmContext());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        File file = new File(Environment.getExternalStorageDirectory() + "/MoviePlayRed/Backup/watched.txt");
        try {
            String content = Utils.getStringFromFile(file.getAbsolutePath());
            Type type = new com.google.gson.reflect.TypeToken<List<Watched>>() {
            }.getType();
            ArrayList<Watched> watcheds = gson.fromJson(content, type);
            for (Watched watched : watcheds) {

                // Season and episode both 0 marks a movie entry
                if (watched.getSeasonNumber() == 0 && watched.getEpisodeNumber() == 0) {
                    helper.addWatchedMovie(watched.getmFilmId());
                } else {
                    helper.addWatchedEpisode(watched.getmFilmId(), watched.getSeasonNumber(), watched.getEpisodeNumber());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toast.makeText(getmContext(), "Restore data success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Serializes every recent item to JSON and passes it to Utils.writeDataBackup under
     * recent.txt, the name restoreRecentFromFile reads. This runs on the main thread.
     */
    private void syncRecentToFile() {
        DatabaseHelper helper = new DatabaseHelper(getmContext());
        ArrayList<Recent> recents = helper.getAllRecent();
        com.google.gson.Gson gson = new com.google.gson.Gson();

        Utils.writeDataBackup("recent.txt", gson.toJson(recents));

        Toast.makeText(getmContext(), "Sync data success", Toast.LENGTH_SHORT).show();

    }

    /**
     * Same as syncRecentToFile for the watched list, under watched.txt, the name
     * restoreWatchedFromFile reads.
     */
    private void syncWatchedToFile() {
        DatabaseHelper helper = new DatabaseHelper(getmContext());
        ArrayList<Watched> watcheds = helper.getAllWatched();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Utils.writeDataBackup("watched.txt", gson.toJson(watcheds));


        Toast.makeText(getmContext(), "Sync data success", Toast.LENGTH_SHORT).show();

    }

    /**
     * Same for the watchlist, under watchlist.txt, the name restoreWatchlistFromFile reads.
     */
    private void syncWatchlistToFile() {
        DatabaseHelper helper = new DatabaseHelper(getmContext());
        ArrayList<WatchList> watchLists = helper.getAllItemWatchlist();
        com.google.gson.Gson gson = new com.google.gson.Gson();


        Utils.writeDataBackup("watchlist.txt", gson.toJson(watchLists));

        Toast.makeText(getmContext(), "Sync data success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Index 0, the internal player, is saved at once. For indexes 1 to 3 the choice is saved only
     * if that player is installed; otherwise the user is sent to a store page or a direct
     * download, and the key keeps its old value. checkDefaultPlayer then relabels from the key, so
     * an unsaved pick leaves the previous name showing.
     */
    private void showdialogChooseDefaultPlayer() {
        AlertDialog.Builder dialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }
        // This local array hides the defaults field, which holds the tab labels, inside this
        // method. Its positions are the values saved under DEFAULT_PLAYER_KEY.
        final String defaults[] = {"Internal player (ExoPlayer)", "One Player", "MX player", "VLC player"};
        dialog.setTitle("Choose default player").setItems(defaults, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                String packageName = "";
                String keyDownload = "";
                String linkDownload = "";
                if (i == 0) {
                    tinDb.putInt(Constants.DEFAULT_PLAYER_KEY, i);
                } else if (i == 1) {
                    // The package name for index 1 comes from tinDb, with a fixed fallback, and
                    // its download link is also read from tinDb.
                    packageName = tinDb.getStringDefaultValue(Constants.PACKAGE_NAME_PLAYER, "com.one.player");
                    keyDownload = "one_player";
                    linkDownload = tinDb.getString(Constants.LINK_DOWNLOAD_PLAYER);

                } else if (i == 2) {
                    packageName = getResources().getString(R.string.mx_package_name);
                    keyDownload = "mxplayer";
                    linkDownload = "https://s3.amazonaws.com/1.10.25/Player_ad-neon_direct_-release.apk";
                } else {
                    packageName = getResources().getString(R.string.vlc_package_name);
                    keyDownload = "vlcplayer";
                    linkDownload = "https://archive.org/download/VLCv2.0.6/org.videolan.vlc.apk";
                }
                if (i == 1 || i == 2 || i == 3) {
                    if (i == 1) {
                        // For index 1, the fallback depends on isDirectTv: Utils.openGp when it
                        // reports false, the direct download when it reports true.
                        if (Utils.isPackageInstalled(packageName, getmContext())) {
                            tinDb.putInt(Constants.DEFAULT_PLAYER_KEY, i);
                        } else {
                            if (!Utils.isDirectTv(getmContext()))
                                Utils.openGp(getmContext(), packageName);
                            else downloadAppAndInstall(linkDownload, keyDownload);
                        }
                    } else if (i == 2) {

                        // Index 2 counts as installed if either of two fixed package names is
                        // present. If neither is, Utils.openGp is used when haveGooglePlayservice
                        // is true, otherwise the direct download.
                        if (Utils.isPackageInstalled("com.mxtech.videoplayer.pro", getmContext()) || Utils.isPackageInstalled("com.mxtech.videoplayer.ad", getmContext())) {
                            tinDb.putInt(Constants.DEFAULT_PLAYER_KEY, i);
                        } else {
                            if (Utils.haveGooglePlayservice(getmContext())) {
                                Utils.openGp(getmContext(), packageName);
                            } else {
                                downloadAppAndInstall(linkDownload, keyDownload);
                            }
                        }
                    } else {
                        if (Utils.isPackageInstalled(packageName, getmContext())) {
                            tinDb.putInt(Constants.DEFAULT_PLAYER_KEY, i);
                        } else {
                            if (Utils.haveGooglePlayservice(getmContext())) {
                                Utils.openGp(getmContext(), packageName);
                            } else {
                                downloadAppAndInstall(linkDownload, keyDownload);

                            }
                        }
                    }
                }

                // Runs after every pick, including picks that saved nothing, so the label follows
                // the stored key.
                checkDefaultPlayer();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Maps the stored key to a label, with INTERNAL_PLAYER as the fallback. Any value that is not
     * the internal, ONE_PLAYER or MX_PLAYER constant is labelled as the fourth player.
     */
    private void checkDefaultPlayer() {
        int indexPlayer = tinDb.getInt(Constants.DEFAULT_PLAYER_KEY, Constants.INTERNAL_PLAYER);
        if (indexPlayer == Constants.INTERNAL_PLAYER) {
            tvDefaultPlayer.setText("Internal player (ExoPlayer)");
        } else {
            if (indexPlayer == Constants.ONE_PLAYER) {
                tvDefaultPlayer.setText("One Player");
            } else if (indexPlayer == Constants.MX_PLAYER) {
                tvDefaultPlayer.setText("MX player");
            } else tvDefaultPlayer.setText("VLC player");
        }

    }

    /**
     * Downloads the APK with UpdateApkTask on the thread pool, passing url and key as its
     * parameters, and shows a 0 to 100 progress dialog while it runs. On success, the file is
     * handed to the system installer; onUpdateError does nothing.
     */
    private void downloadAppAndInstall(String url, String key) {
        new UpdateApkTask(new OnUpdateCallback() {
            @Override
            public void onUpdateStart() {
                dialogUpdate = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

                dialogUpdate.setMessage("Please wait...");
                dialogUpdate.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialogUpdate.setMax(100);
                // An outside tap cancels the dialog and the cancel listener dismisses it. This
                // only hides the dialog; nothing here stops the download task.
                dialogUpdate.setCanceledOnTouchOutside(true);
                dialogUpdate.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialogUpdate.show();
            }

            @Override
            public void onUpdateError() {
            }

            @Override
            public void onUpdateSuccess(File file) {
                if (dialogUpdate != null) {
                    dialogUpdate.dismiss();
                }
                if (file != null) {
                    Intent intent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        Uri apkUri = FileProvider.getUriForFile(getmContext(), "com.meldeto.red.movie.play.fileprovider", file);
                        intent.setData(apkUri);
                        // setFlags replaces earlier flags, so it must come before the addFlags
                        // call below, or NEW_TASK would be lost.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        // Older releases take a plain file URI with the APK MIME type and
                        // ACTION_VIEW.
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Uses the fragment's startActivity, so the fragment must still be attached
                    // when the download finishes.
                    startActivity(intent);
                }

            }

            @Override
            public void onUpdateProgress(int value) {
                // Applies the progress value to the dialog's 0 to 100 scale.
                if (dialogUpdate != null) {
                    dialogUpdate.setProgress(value);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, key);
    }

    /**
     * type picks the service: "logout_trakt", "logout_alldebrid", and any other string means
     * Real-Debrid. Confirming blanks the stored values for that service (five keys for
     * Real-Debrid) and resets the row label to its login text in white. Nothing is sent to the
     * service.
     */
    private void showDialogLogout(final String type) {
        AlertDialog.Builder alertDialogBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }
        String message;
        if (type.equals("logout_trakt")) {
            message = "Do you want to logout Trakt?";
        } else if (type.equals("logout_alldebrid")) {
            message = "Do you want to logout All-Debrid?";
        } else message = "Do you want to logout Real-Debrid?";
        alertDialogBuilder.setTitle("Logout")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type.equals("logout_trakt")) {
                            tinDb.putString(Constants.TOKEN_TRAKT, "");
                            tvLoginTrakt.setText(getString(R.string.login_trakt));
                            tvLoginTrakt.setTextColor(Color.WHITE);
                            tvLoginTraktSuccess.setText("");

                        } else if (type.equals("logout_alldebrid")) {
                            tinDb.putString(Constants.TOKEN_ALL_DEBRID, "");
                            tvLoginAllDebrid.setText("Login to AllDebrid");
                            tvLoginAllDebrid.setTextColor(Color.WHITE);
                        } else {
                            tinDb.putString(Constants.TOKEN_REAL_DEBRID, "");
                            tinDb.putString(Constants.TOKEN_REFRESH_REAL_DEBRID, "");
                            tinDb.putString(Constants.TOKEN_TYPE_REAL_DEBRID, "");
                            tinDb.putString(Constants.CLIENT_ID_REAL_DEBRID, "");
                            tinDb.putString(Constants.CLIENT_SECRET_REAL_DEBRID, "");
                            tvLoginRealDebrid.setText(getString(R.string.login_realdebrid));
                            tvLoginRealDebrid.setTextColor(Color.WHITE);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.ic_logout)
                .show();
    }

    /**
     * Only RESULT_OK changes the screen; a cancelled login leaves the labels as they were. Each
     * login code relabels its row as logout in light gray. After a Trakt login, the returned
     * "username" extra is shown and the local watchlist is pushed to the account.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // This check stands apart from the chain below, but the request codes are distinct, so
            // at most one branch runs.
            if (requestCode == LOGIN_ALL_DEBRID) {
                tvLoginAllDebrid.setText("Logout to AllDebrid");
                tvLoginAllDebrid.setTextColor(Color.LTGRAY);
            }
            if (requestCode == LOGIN_REAL_DEBRID) {
                tvLoginRealDebrid.setText(getString(R.string.loout_realdebrid));
                tvLoginRealDebrid.setTextColor(Color.LTGRAY);
            } else if (requestCode == LOGIN_TRAKT) {
                // Starts empty, so a result without an Intent still shows the success text, only
                // without a name.
                String user = "";
                if (data != null) {
                    user = data.getStringExtra("username");
                }
                tvLoginTrakt.setText(getString(R.string.logout_trakt));
                tvLoginTraktSuccess.setText(getResources().getString(R.string.login_trakt_success) + " " + user);
                tvLoginTrakt.setTextColor(Color.LTGRAY);
                // Runs on every successful Trakt login and sends one request per local watchlist
                // item.
                syncDbtoWatchlistApi();
            }
        }
    }

    /**
     * Dispatches shared row taps by view id. Login rows check the stored token to choose between
     * starting a login activity and showing the logout dialog. CheckBox rows flip their box, which
     * saves through its listener. The other rows open a dialog or run a sync, backup, restore or
     * clear.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvLoginToAllDebrid) {

                if (!TextUtils.isEmpty(tinDb.getStringDefaultValue(Constants.TOKEN_ALL_DEBRID, ""))) {
                    showDialogLogout("logout_alldebrid");
                } else {
                    Intent intentLoginAllDebrid = new Intent(getmContext(), LoginAllDebridActivity.class);
                    startActivityForResult(intentLoginAllDebrid, LOGIN_ALL_DEBRID);
                }

            } else if (view.getId() == R.id.tvLoginRealDebrid) {
                // The Real-Debrid and Trakt checks read the token with getString, the All-Debrid
                // check with getStringDefaultValue. In each case an empty value starts a login.
                if (TextUtils.isEmpty(tinDb.getString(Constants.TOKEN_REAL_DEBRID))) {
                    Intent intentLogin = new Intent(getmContext(), LoginRealDebridActivity.class);
                    startActivityForResult(intentLogin, LOGIN_REAL_DEBRID);

                } else {
                    showDialogLogout("logout_realdebrid");
                }
            } else if (view.getId() == R.id.vLoginTrakt) {
                if (TextUtils.isEmpty(tinDb.getString(Constants.TOKEN_TRAKT))) {
                    // Uses LoginTraktLand instead of LoginTraktActivity when isDirectTv reports
                    // true; both return through LOGIN_TRAKT.
                    if (!Utils.isDirectTv(getmContext())) {
                        Intent intent = new Intent(getmContext(), LoginTraktActivity.class);
                        startActivityForResult(intent, LOGIN_TRAKT);
                    } else {
                        Intent intent = new Intent(getmContext(), LoginTraktLand.class);
                        startActivityForResult(intent, LOGIN_TRAKT);
                    }
                } else {
                    showDialogLogout("logout_trakt");
                }
            } else if (view.getId() == R.id.vLanguage) {
                showDialogLanguageSub(1);
            } else if (view.getId() == R.id.vDefaultContinueAction) {
                showContinueAction();
            } else if (view.getId() == R.id.vLanguageTwo) {
                showDialogLanguageSub(2);
            } else if (view.getId() == R.id.vSubtitleSize) {
                showdialogSubtitleSize();
            } else if (view.getId() == R.id.vDefaultPlayer) {
                showdialogChooseDefaultPlayer();
            } else if (view.getId() == R.id.vSynWatched) {
                syncWatched();
            } else if (view.getId() == R.id.vDefaultTab) {
                showDialogChooseTab();
            } else if (view.getId() == R.id.tvAbout) {
                showAbout();
            } else if (view.getId() == R.id.tvFaq) {
                Intent intentFaq = new Intent(getmContext(), FAQActivity.class);
                startActivity(intentFaq);
            } else if (view.getId() == R.id.vForceTV) {
                // Flipping the box instead of saving here keeps each save in one place, the
                // CheckBox listener. For this row, that listener also changes the orientation.
                if (cbForce.isChecked()) {
                    cbForce.setChecked(false);
                } else {
                    cbForce.setChecked(true);
                }
            } else if (view.getId() == R.id.vShowhindi) {
                if (cbHindi.isChecked()) {
                    cbHindi.setChecked(false);
                } else {
                    cbHindi.setChecked(true);
                }
            } else if (view.getId() == R.id.vDefaultCateMovie) {
                // Passes 0 here and 1 for the TV row. The same value decides which keys the chosen
                // category is saved under.
                getCategory(0);

            } else if (view.getId() == R.id.vDefaultCateTv) {
                getCategory(1);
            } else if (view.getId() == R.id.vHideEpisode) {
                if (cbHideEpisode.isChecked()) {
                    cbHideEpisode.setChecked(false);
                } else {
                    cbHideEpisode.setChecked(true);
                }
            } else if (view.getId() == R.id.vHideSeason) {
                if (cbHideSeason.isChecked()) {
                    cbHideSeason.setChecked(false);
                } else {
                    cbHideSeason.setChecked(true);
                }

            } else if (view.getId() == R.id.vAdultVideo) {
                if (cbAdult.isChecked()) {
                    cbAdult.setChecked(false);
                } else {
                    cbAdult.setChecked(true);
                }
            } else if (view.getId() == R.id.vRealDebrid) {
                if (cbRealDebrid.isChecked()) {
                    cbRealDebrid.setChecked(false);
                } else {
                    cbRealDebrid.setChecked(true);
                }
            } else if (view.getId() == R.id.vHideEpisodeThumb) {
                if (cbHideEpisodeThumb.isChecked()) {
                    cbHideEpisodeThumb.setChecked(false);
                } else {
                    cbHideEpisodeThumb.setChecked(true);
                }
            } else if (view.getId() == R.id.vHidePoster) {
                if (cbHidePoster.isChecked()) {
                    cbHidePoster.setChecked(false);
                } else {
                    cbHidePoster.setChecked(true);
                }
            } else if (view.getId() == R.id.vHideTitleYear) {
                if (cbHideTitleAndYear.isChecked()) {
                    cbHideTitleAndYear.setChecked(false);
                } else {
                    cbHideTitleAndYear.setChecked(true);
                }
            } else if (view.getId() == R.id.vChangePosterSize) {
                showDialogChangePosterSize();
            } else if (view.getId() == R.id.vDefaultAction) {
                showDefaultAction();
            } else if (view.getId() == R.id.vNumberLinkAuto) {

                showDialogNumberAutoLink();
            } else if (view.getId() == R.id.vAutoPlayNextEpisode) {
                if (cbAutoplay.isChecked()) {
                    cbAutoplay.setChecked(false);
                } else {
                    cbAutoplay.setChecked(true);
                }

            } else if (view.getId() == R.id.vSyncWatchlist) {

                // Backup and restore calls run synchronously on the main thread and show a toast
                // when they finish.
                syncWatchlistToFile();

            } else if (view.getId() == R.id.vRestoreWatchlist) {
                restoreWatchlistFromFile();

            } else if (view.getId() == R.id.vRestoreWatched) {
                restoreWatchedFromFile();

            } else if (view.getId() == R.id.vSyncWatched) {
                syncWatchedToFile();

            } else if (view.getId() == R.id.vSyncRecent) {
                syncRecentToFile();

            } else if (view.getId() == R.id.vRestoreRecent) {
                restoreRecentFromFile();

            } else if (view.getId() == R.id.vAutoPlaySub) {

                if (cbAutoRunsub.isChecked()) {
                    cbAutoRunsub.setChecked(false);
                } else {
                    cbAutoRunsub.setChecked(true);
                }

            } else if (view.getId() == R.id.vAutoSynWhenUpdate) {
                if (cbAutoSyncWhenUpdate.isChecked()) {
                    cbAutoSyncWhenUpdate.setChecked(false);
                } else {
                    cbAutoSyncWhenUpdate.setChecked(true);
                }

            } else if (view.getId() == R.id.tvClearSearchHistory) {
                // The toast appears first, then every row of the search history table is deleted.
                Toast.makeText(getmContext(), "Clear search history success!", Toast.LENGTH_SHORT).show();
                SearchHistoryTable table = new SearchHistoryTable(getmContext());
                table.deleteAllRow();
            } else if (view.getId() == R.id.vLoginPremiumize) {
                loginPremiumize();
            }

        }
    };


    /**
     * Must run before loadData, which uses every field assigned here. It sets up the inflater and
     * tinDb, binds the views, creates the backup folder if needed, shows the backup file paths,
     * and shows the stored login, color, poster size, language and continue-action state.
     */
    @Override
    public void loadView(View v) {
        layoutInflater = (LayoutInflater) getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Created here, so every settings read on this screen must come after this call.
        tinDb = new TinDB(getmContext());
        tvLoginRealDebrid = v.findViewById(R.id.tvLoginRealDebrid);
        tvLoginAllDebrid = v.findViewById(R.id.tvLoginToAllDebrid);
        tvTitlePremiumize = v.findViewById(R.id.tvTitlePremiumize);
        tvStatusPremiumize = v.findViewById(R.id.tvStatusPremiumize);
        vLoginPremiumize = v.findViewById(R.id.vLoginPremiumize);
        tvClearSearchHistory = v.findViewById(R.id.tvClearSearchHistory);
        tvFaq = v.findViewById(R.id.tvFaq);
        tvChooseDefaultTab = v.findViewById(R.id.tvTab);
        vDefaultTab = v.findViewById(R.id.vDefaultTab);
        vSubtitleColor = v.findViewById(R.id.vSubtitleColor);
        tvSubtitleColor = v.findViewById(R.id.tvSubTitleColor);
        tvLoginOpensubtitles = v.findViewById(R.id.tvLoginOpensubtitles);
        vLanguage = v.findViewById(R.id.vLanguage);
        tvSublanguage = v.findViewById(R.id.tvSubLanguage);
        vLanguage2 = v.findViewById(R.id.vLanguageTwo);
        tvSubLanguage2 = v.findViewById(R.id.tvSubLanguageTwo);
        vContinueAction = v.findViewById(R.id.vDefaultContinueAction);
        tvDefaultContinueAction = v.findViewById(R.id.tvDefaultContinueAction);
        tvLoginTrakt = v.findViewById(R.id.tvLoginTrakt);
        tvLoginTraktSuccess = v.findViewById(R.id.tvNameLoginTrakt);
        vLoginTrakt = v.findViewById(R.id.vLoginTrakt);
        tvAbout = v.findViewById(R.id.tvAbout);
        vSubtitleSize = v.findViewById(R.id.vSubtitleSize);
        tvSubTitleSize = v.findViewById(R.id.tvSubTitleSize);
        vDefaultPlayer = v.findViewById(R.id.vDefaultPlayer);
        tvDefaultPlayer = v.findViewById(R.id.tvNameDefaultPlayer);
        vSynWatched = v.findViewById(R.id.vSynWatched);
        vDefaultAction = v.findViewById(R.id.vDefaultAction);
        tvDefaultAction = v.findViewById(R.id.tvDefaultAction);
        vAutoPlay = v.findViewById(R.id.vAutoPlayNextEpisode);
        cbAutoplay = v.findViewById(R.id.cbAutoPlayNextEpisode);
        vAutoRunSub = v.findViewById(R.id.vAutoPlaySub);
        cbAutoRunsub = v.findViewById(R.id.cbAutoPlaySub);
        vAdult = v.findViewById(R.id.vAdultVideo);
        cbAdult = v.findViewById(R.id.cbAdultVideo);
        vRealDebrid = v.findViewById(R.id.vRealDebrid);
        cbRealDebrid = v.findViewById(R.id.cbRealDebrid);
        vShowHindi = v.findViewById(R.id.vShowhindi);
        cbHindi = v.findViewById(R.id.cbHindi);

        vHideEpisodeThumb = v.findViewById(R.id.vHideEpisodeThumb);
        cbHideEpisodeThumb = v.findViewById(R.id.cbHideEpisodeThumb);
        vHidePoster = v.findViewById(R.id.vHidePoster);
        cbHidePoster = v.findViewById(R.id.cbHidePoster);
        vHideTitleAndYyear = v.findViewById(R.id.vHideTitleYear);
        cbHideTitleAndYear = v.findViewById(R.id.cbHideTitleYear);
        vNumberOfLinkAutoPlay = v.findViewById(R.id.vNumberLinkAuto);
        tvNumberOfLinkAutoPlay = v.findViewById(R.id.tvNumberLinkAuto);
        vForceLandscape = v.findViewById(R.id.vForceTV);
        cbForce = v.findViewById(R.id.cbCheckForce);
        vHideEpisode = v.findViewById(R.id.vHideEpisode);
        cbHideEpisode = v.findViewById(R.id.cbHideEpisode);
        vHideSeason = v.findViewById(R.id.vHideSeason);
        cbHideSeason = v.findViewById(R.id.cbHideSeason);
        vDefaultCateMovie = v.findViewById(R.id.vDefaultCateMovie);
        vDefaultCateTv = v.findViewById(R.id.vDefaultCateTv);
        tvDefaultCateMovie = v.findViewById(R.id.tvDefaultCateMovie);
        tvDefaultCateTv = v.findViewById(R.id.tvDefaultCateTv);
        vChangePosterSize = v.findViewById(R.id.vChangePosterSize);
        tvChangePosterSize = v.findViewById(R.id.tvPosterSize);

        vSyncWatchlistTofile = v.findViewById(R.id.vSyncWatchlist);
        tvSyncWatchlistPath = v.findViewById(R.id.tvPathSync);
        vRestoreWatchlistTofile = v.findViewById(R.id.vRestoreWatchlist);
        tvRestoreWatchlist = v.findViewById(R.id.tvRestorePath);

        vSyncWatched = v.findViewById(R.id.vSyncWatched);
        tvSyncWatchedPath = v.findViewById(R.id.tvPathSyncWatched);
        vRestoreWatched = v.findViewById(R.id.vRestoreWatched);
        tvRestoreWatchedPath = v.findViewById(R.id.tvRestorePathWatched);

        vSyncRecent = v.findViewById(R.id.vSyncRecent);
        tvSyncRecent = v.findViewById(R.id.tvPathSyncRecent);
        vRestoreRecent = v.findViewById(R.id.vRestoreRecent);
        tvRestoreRecent = v.findViewById(R.id.tvRestorePathRecent);

        vAutoSyncWhenUpdate = v.findViewById(R.id.vAutoSynWhenUpdate);
        cbAutoSyncWhenUpdate = v.findViewById(R.id.cbSynWhenUpdate);

        // The same folder the restore methods read from. mkdirs also creates any missing parent
        // folders.
        File file = new File(Environment.getExternalStorageDirectory() + "/MoviePlayRed/Backup");

        if (!file.exists()) {
            file.mkdirs();
        }
        // Each label joins the folder path with the file name that the matching sync and restore
        // methods use.
        tvSyncWatchlistPath.setText("Sync to " + file.getAbsolutePath() + "/watchlist.txt");
        tvRestoreWatchlist.setText("Restore from " + file.getAbsolutePath() + "/watchlist.txt");
        tvSyncWatchedPath.setText("Sync to " + file.getAbsolutePath() + "/watched.txt");
        tvRestoreWatchedPath.setText("Restore from " + file.getAbsolutePath() + "/watched.txt");
        tvSyncRecent.setText("Sync to " + file.getAbsolutePath() + "/recent.txt");
        tvRestoreRecent.setText("Restore from " + file.getAbsolutePath() + "/recent.txt");

        // Login rows start in the look that matches the stored tokens: a non-empty token gives the
        // logout text in light gray, an empty one the login text in white. onActivityResult and
        // showDialogLogout set the same two looks.
        if (!TextUtils.isEmpty(tinDb.getString(Constants.TOKEN_REAL_DEBRID))) {
            tvLoginRealDebrid.setText(getString(R.string.loout_realdebrid));
            tvLoginRealDebrid.setTextColor(Color.LTGRAY);
        } else {
            tvLoginRealDebrid.setText(getString(R.string.login_realdebrid));
            tvLoginRealDebrid.setTextColor(Color.WHITE);
        }

        if (!TextUtils.isEmpty(tinDb.getString(Constants.TOKEN_ALL_DEBRID))) {
            tvLoginAllDebrid.setText("Logout to AllDebrid");
            tvLoginAllDebrid.setTextColor(Color.LTGRAY);
        } else {
            tvLoginAllDebrid.setText("Login to AllDebrid");
            tvLoginAllDebrid.setTextColor(Color.WHITE);
        }


        // Stored indexes are used directly as array positions here and in loadData, so they must
        // stay within each array's length. The fallback 0 shows "White".
        int indexColor = tinDb.getInt(Constants.SUBTITLE_COLOR_INDEX, 0);
        tvSubtitleColor.setText(color[indexColor]);


        int indexPosterSize = tinDb.getInt(Constants.MEDIA_POSTER_SIZE, 1);
        tvChangePosterSize.setText(mediaSizes[indexPosterSize]);

        // Language labels show the stored name, with "English" as the fallback, rather than
        // looking up an index.
        String mLanguage1 = tinDb.getStringDefaultValue(Constants.COUNTRY_NAME, "English");
        tvSublanguage.setText(mLanguage1);

        int index = tinDb.getIntWithDefaultValute(Constants.CONTINUE_ACTION_INDEX, 0);
        tvDefaultContinueAction.setText(continueActions[index]);

        String mLanguage2 = tinDb.getStringDefaultValue(Constants.COUNTRY_NAME_TWO, "English");
        tvSubLanguage2.setText(mLanguage2);

        // With a Trakt token, the row shows the logout text and the saved username; with none, it
        // shows the login text and clears the name.
        String token = tinDb.getString(Constants.TOKEN_TRAKT);
        if (!TextUtils.isEmpty(token)) {
            String username = tinDb.getString(Constants.USERNAME_TRAKT);
            tvLoginTrakt.setText(getString(R.string.logout_trakt));
            tvLoginTraktSuccess.setText(getResources().getString(R.string.login_trakt_success) + " " + username);
            tvLoginTrakt.setTextColor(Color.LTGRAY);
        } else {
            tvLoginTrakt.setText(getString(R.string.login_trakt));
            tvLoginTrakt.setTextColor(Color.WHITE);
            tvLoginTraktSuccess.setText("");

        }
    }


    /**
     * Sends one item to the Trakt watchlist as a one-element array of {"ids":{"tmdb":id}}. A
     * getTmdb_type of 1 is sent as "shows" and any other value as "movies". Replies and errors are
     * ignored, and each call replaces requestAddWatchlist.
     */
    private void addWatchList(WatchList item) {
        JsonObject root = new JsonObject();
        JsonObject ids = new JsonObject();
        ids.addProperty("tmdb", item.getmMovieId());
        root.add("ids", ids);
        JsonArray array = new JsonArray();
        array.add(root);

        requestAddWatchlist = TraktMovieApi.addWatchList(array, (item.getTmdb_type() == 1) ? "shows" : "movies", tinDb.getString(Constants.TOKEN_TRAKT))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement jsonElement) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Sends each local watchlist item in its own request, in list order. An empty list sends
     * nothing.
     */
    private void syncDbtoWatchlistApi() {
        DatabaseHelper db = new DatabaseHelper(getmContext());
        ArrayList<WatchList> watchLists = db.getAllItemWatchlist();
        for (int i = 0; i < watchLists.size(); i++) {

            addWatchList(watchLists.get(i));
        }
    }

    /**
     * Cancels loginOpensubTask, dismisses the download dialog, and disposes the Premiumize,
     * history and watchlist subscriptions. Each is null-checked because it is set only after its
     * action has run.
     */
    @Override
    public void cancelRequest() {
        if (loginOpensubTask != null) {
            loginOpensubTask.cancel(true);
        }

        if (dialogUpdate != null) {
            dialogUpdate.dismiss();
        }

        if (requestLoginPremiumize != null) {
            requestLoginPremiumize.dispose();
        }

        if (requestGetHistoryShows != null) {
            requestGetHistoryShows.dispose();
        }

        if (requestGetHistoryMovies != null) {
            requestGetHistoryMovies.dispose();
        }
        if (requestAddWatchlist != null) {
            requestAddWatchlist.dispose();
        }

    }


}

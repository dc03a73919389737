package com.meldeto.red.movie.play;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;

import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.fragment.AnimeFragment;
import com.meldeto.red.movie.play.fragment.CalendarFragment;
import com.meldeto.red.movie.play.fragment.ChoiceFragment;
import com.meldeto.red.movie.play.fragment.ChoiceLandFragment;
import com.meldeto.red.movie.play.fragment.DrawerFragment;
import com.meldeto.red.movie.play.fragment.HDReleaseFragment;
import com.meldeto.red.movie.play.fragment.HindiFragment;
import com.meldeto.red.movie.play.fragment.ListFragment;
import com.meldeto.red.movie.play.fragment.UpcomingFragment;
import com.meldeto.red.movie.play.model.TextConfig;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.receiver.AlarmReceiver;
import com.meldeto.red.movie.play.viewmodel.ConfigViewmodel;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Main screen: DrawerFragment in the drawer, whose entries report an index to closeDrawer, and
 * the screen of that index in the main area. It also opens what the extras from
 * CommunicateModule.navigateToNative ask for.
 */
public class MainActivity extends BaseActivity {

    /**
     * Drawer index of each default tab that Settings offers: Editor's choice, TV shows, Movies,
     * Anime, Calendar, Watchlist, Collection.
     */
    private static final int[] DEFAULT_TABS = {0, 1, 2, 5, 6, 8, 9};

    private DrawerLayout drawerLayout;
    private TinDB tinDB;
    private Disposable requestLoginTvdb;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tinDB = new TinDB(this);
    }

    @Override
    public void loadData() {
        // The drawer is filled on every start, before any branch below can return.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.drawer_container, DrawerFragment.newInstance()).commit();
        // The daily notification of today's new episodes; the same PendingIntent replaces the
        // alarm at each start.
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0));
        // This runs before the calendar branch returns, so the TheTVDB token is refreshed even
        // when the notification opens the screen.
        loginTvdb();
        Intent intent = getIntent();
        if (intent.getBooleanExtra("calendar", false)) {
            // the notification's list: today's shows
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, typeFragment(CalendarFragment.newInstance(), 1)).commit();
            // The default tab and the other extras are skipped here.
            return;
        }
        // The stored setting is a position in DEFAULT_TABS, 0 to 6, not a drawer index. The
        // default 1 opens TV shows; a stored 3 opens drawer entry 5, Anime.
        openScreen(DEFAULT_TABS[tinDB.getInt(Constants.DEFAULT_TAB, 1)]);
        // The default tab is placed first, so going back from LinkActivity lands on it.
        if (intent.getBooleanExtra("isTVDB", false)) {
            // The episode or movie that SeriesGuide asked for goes straight to its links.
            startActivity(new Intent(this, LinkActivity.class).putExtras(intent));
        } else if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            // The splash payload is the text config that the list screens show and open.
            TextConfig textConfig = new TextConfig();
            textConfig.setText_type(intent.getStringExtra("type"));
            textConfig.setText_link(intent.getStringExtra("url"));
            textConfig.setText_id(intent.getStringExtra("id"));
            textConfig.setText_title(intent.getStringExtra("title"));
            textConfig.setText_content(intent.getStringExtra("content"));
            // setValue is called on the main thread; list screens that share this view model read
            // the config from it.
            ViewModelProviders.of(this).get(ConfigViewmodel.class)
                    .getTextConfigMutableLiveData().setValue(textConfig);
        }
    }

    /**
     * Closes the drawer and opens the screen of the entry at index (0 to 11; -1 opens nothing).
     */
    public void closeDrawer(int index) {
        drawerLayout.closeDrawer(GravityCompat.START);
        openScreen(index);
    }

    /**
     * Logs in to TheTVDB and keeps the token that SeriesGuide's episode requests and the search
     * send; a failed login leaves the stored token as it was.
     */
    private void loginTvdb() {
        // The token is written on the main thread. The error handler is empty, so a failure
        // changes nothing.
        requestLoginTvdb = TraktMovieApi.loginTvdb(this).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement jsonElement) {
                        tinDB.putString(Constants.TOKEN_TVDB, jsonElement.getAsJsonObject().get("token").getAsString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Fragments go to the main area; Recent, Watchlist, Collection and Settings are activities of
     * their own.
     */
    private void openScreen(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0:
                // TV devices get the landscape variant.
                fragment = Utils.isDirectTv(this) ? ChoiceLandFragment.newInstance() : ChoiceFragment.newInstance();
                break;
            case 1:
                // -99 is passed when no category was stored.
                fragment = listFragment(1, tinDB.getInt(Constants.ID_CATE_TV, -99));
                break;
            case 2:
                fragment = listFragment(0, tinDB.getInt(Constants.ID_CATE_MOVIE, -99));
                break;
            case 3:
                fragment = HDReleaseFragment.newInstance();
                break;
            case 4:
                fragment = HindiFragment.newInstance();
                break;
            case 5:
                fragment = AnimeFragment.newInstance();
                break;
            case 6:
                fragment = typeFragment(UpcomingFragment.newInstance(), 1);
                break;
            case 7:
                // Entries 7 to 10 start an activity and leave the main area showing what it had.
                startActivity(new Intent(this, RecentActivity.class));
                break;
            case 8:
                startActivity(new Intent(this, WatchListActivity.class));
                break;
            case 9:
                startActivity(new Intent(this, CollectionActivity.class));
                break;
            case 10:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case 11:
                // the fixed TMDB collection
                fragment = listFragment(0, -100);
                break;
            default:
                break;
        }
        // Activity entries, -1 and unknown indexes leave the main area unchanged.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        }
    }

    private Fragment listFragment(int type, int categoryId) {
        Fragment fragment = ListFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("category_id", categoryId);
        // An empty year means no year filter is passed.
        bundle.putString("year", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment typeFragment(Fragment fragment, int type) {
        Bundle bundle = new Bundle();
        // setArguments replaces any arguments the fragment already had.
        bundle.putInt(Constants.MOVIE_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void cancelRequest() {
        // Disposing drops the TheTVDB result if it has not arrived yet, so the old token stays.
        if (requestLoginTvdb != null) {
            requestLoginTvdb.dispose();
        }
    }
}

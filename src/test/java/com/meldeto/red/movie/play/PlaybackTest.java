/*
 * Walks the path from a season to the player under Robolectric, using the HTTP service, GlobalBus
 * and the SimpleExoPlayer class seen here. Screens are built from the intent the previous screen
 * started, so each step checks what was sent along. The JS side is played by posting reply(...)
 * strings on GlobalBus, while onBusMessage records what LinkActivity asks for in requests.
 * SaveRecentService is run by hand from the intent the player started. A few tests call tasks such
 * as unzipping, SRT to VTT and the link page parser directly. tearDown resets the static player
 * duration and the bus registration shared across tests.
 */
package com.meldeto.red.movie.play;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonObject;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.custom.Events;
import com.meldeto.red.movie.play.custom.GlobalBus;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Link;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.model.Subtitles;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.service.SaveRecentService;
import com.meldeto.red.movie.play.callback.CallbackDataFlix;
import com.meldeto.red.movie.play.callback.UnZipListener;
import com.meldeto.red.movie.play.task.ConvertStrToVttTask;
import com.meldeto.red.movie.play.task.GetLinkFlix;
import com.meldeto.red.movie.play.task.UnZipFileTask;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From a season to the player: EpisodeActivity lists a catalog season and marks episodes watched,
 * LinkActivity asks the JS side (played here on the event bus) and Real-Debrid for links and opens
 * what the click setting says, SubTitleActivity downloads an OpenSubtitles file for the player,
 * and PlayerActivityVer2 plays through the ExoPlayer stand-in and resumes where it was paused.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends StandInTest {

    /**
     * Direct file URLs used in JS-side replies and as player URLs; the Real-Debrid row for the
     * hoster link is expected to carry LINK_1080.
     */
    private static final String LINK_720 = "https://cdn.standin.test/9001/The.Lantern.Keeper.2019.720p.mp4";
    private static final String LINK_1080 = "https://cdn.standin.test/9001/The.Lantern.Keeper.2019.1080p.mp4";

    /**
     * Bus messages seen while this test is registered; index 0 is the first request LinkActivity
     * sent.
     */
    private final List<String> requests = new ArrayList<>();

    /**
     * mediaDurationMs is static, so a shortened duration would leak into later tests; it is put
     * back to one hour (60*60*1000 ms). Unregistering covers tests that failed before doing it
     * themselves.
     */
    @After
    public void tearDown() {
        SimpleExoPlayer.mediaDurationMs = 60 * 60 * 1000L;
        if (GlobalBus.getBus().isRegistered(this)) {
            GlobalBus.getBus().unregister(this);
        }
    }

    /**
     * performItemClick needs a row view, so one is built with getView; idling afterwards runs what
     * the click posted.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private Intent startedFrom(android.app.Activity activity) {
        // Robolectric pops started intents one at a time, so each call returns the next intent,
        // and null fails the test here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static String target(Intent intent) {
        // An intent with no component, such as a market link, is identified by its data string
        // instead of a class name.
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    @Test
    public void seasonListsEpisodesPlaysOneAndTogglesWatched() throws Exception {
        Season season = new Season();
        season.setNumber(1);
        season.setName("Season 1");
        Intent intent = new Intent(context, EpisodeActivity.class).putExtra(Constants.MOVIE_ID, 9101L)
                .putExtra(Constants.MOVIE_TYPE, 1).putExtra(Constants.MOVIE_TITLE, "Harbor Lights")
                .putExtra(Constants.SEASON_NUMBER, season);
        // Episode 3 of season 1 is marked watched before loading, so the third row (index 2) must
        // come up watched.
        new DatabaseHelper(context).addWatchedEpisode("9101", 1, 3);
        EpisodeActivity activity = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(((Episode) list.getAdapter().getItem(2)).isWatched());

        // Row index 1 is the second episode, Driftwood; the links screen gets it along with all
        // three episodes.
        click(list, 1);
        Intent links = startedFrom(activity);
        assertEquals(LinkActivity.class.getName(), target(links));
        assertEquals("Driftwood", links.<Episode>getParcelableExtra(Constants.EPISODE_NUMBER).getName());
        assertEquals(3, links.getParcelableArrayListExtra(Constants.TV_EPISODES).size());
        // The play button is expected to open links for Low Tide rather than the clicked row.
        activity.findViewById(R.id.imgPlay).performClick();
        assertEquals("Low Tide", startedFrom(activity).<Episode>getParcelableExtra(Constants.EPISODE_NUMBER).getName());

        // After imgCheck, a row click toggles the watched mark instead of opening links: the first
        // click starts nothing and marks episode 2, and the second clears it.
        activity.findViewById(R.id.imgCheck).performClick();
        click(list, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(new DatabaseHelper(context).isWatchedEpisode("9101", 1, 2));
        click(list, 1);
        assertFalse(new DatabaseHelper(context).isWatchedEpisode("9101", 1, 2));
    }

    @Test
    public void failedEpisodeListHidesTheSpinnerAndSaysSo() throws Exception {
        Season season = new Season();
        season.setNumber(1);
        Intent intent = new Intent(context, EpisodeActivity.class).putExtra(Constants.MOVIE_ID, 9101L)
                .putExtra(Constants.MOVIE_TYPE, 1).putExtra(Constants.SEASON_NUMBER, season);
        // With the service stopped, the episode request fails, which should hide the spinner and
        // show the failure toast.
        service.stop();
        EpisodeActivity activity = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        final android.view.View loading = activity.findViewById(R.id.loading);
        waitFor(() -> !loading.isShown());
        assertFalse(loading.isShown());
        assertEquals("Failed to load data, please try again later!", ShadowToast.getTextOfLatestToast());
    }

    @Subscribe
    public void onBusMessage(Events.ActivityActivityMessage message) {
        requests.add(message.getMessage());
    }

    /** Logs in to Real-Debrid at the stand-in the way LoginRealDebridActivity does. */
    private String realDebridToken() throws Exception {
        // Same device flow as the login screen: request a code, approve its user_code on the
        // service, then fetch the client id and secret with device_code, and trade them with
        // device_code for an access token.
        String base = "https://api.real-debrid.com/oauth/v2/device/";
        JsonObject code = TraktMovieApi.getCodeRealDebrid(base + "code?client_id=X").blockingFirst().getAsJsonObject();
        // Approval comes before the credentials call, so that call is made for an already approved
        // code.
        new URL("http://" + service.address() + "/api.real-debrid.com/standin/approve?code="
                + code.get("user_code").getAsString()).openStream().close();
        String deviceCode = code.get("device_code").getAsString();
        JsonObject client = TraktMovieApi.getSecretKeyRealDebrid(base + "credentials?client_id=X&code=" + deviceCode)
                .blockingFirst().getAsJsonObject();
        return TraktMovieApi.getTokenRealDebrid(client.get("client_id").getAsString(),
                client.get("client_secret").getAsString(), deviceCode).blockingFirst()
                .getAsJsonObject().get("access_token").getAsString();
    }

    /** The JS side's answer: the hoster link and the direct files it found. */
    private static String reply(String hoster, String... files) {
        // Builds one direct 720p entry of size 0.9 per file, then always appends a 1080p embed
        // entry; for example, reply("", LINK_720) gives one direct entry followed by the embed.
        StringBuilder result = new StringBuilder();
        for (String file : files) {
            // Only entries after the first get a leading comma.
            result.append(result.length() == 0 ? "" : ",").append("{\"file\":\"").append(file)
                    .append("\",\"label\":\"720p\",\"type\":\"direct\",\"size\":\"0.9\",\"source_label\":\"S1\"}");
        }
        return "{\"host\":{\"url\":\"" + hoster + "\",\"name\":\"standin\"},\"result\":[" + result
                + ",{\"file\":\"https://embed.standin.test/e/1\",\"label\":\"1080p\",\"type\":\"embed\"}]}";
    }

    private ActivityController<LinkActivity> linkScreen() {
        // Movie 9001 with title and year; setup() runs onCreate, so the screen sends its link
        // request before this returns.
        Intent intent = new Intent(context, LinkActivity.class).putExtra(Constants.MOVIE_ID, 9001L)
                .putExtra(Constants.MOVIE_TITLE, "The Lantern Keeper").putExtra(Constants.MOVIE_YEAR, "2019")
                .putExtra(Constants.MOVIE_TYPE, 0);
        return Robolectric.buildActivity(LinkActivity.class, intent).setup();
    }

    private LinkActivity startLinks() {
        return linkScreen().get();
    }

    @Test
    public void linksFromTheJsSideAndRealDebridShowAndPlay() throws Exception {
        // A Real-Debrid token and a Premiumize key are both stored first, so links can be checked
        // against both services.
        tinDB.putString(Constants.TOKEN_REAL_DEBRID, realDebridToken());
        tinDB.putString(Constants.APIKEY_PREMIUMIZE, "pm-standin-0001");
        // Registered before the screen starts, so its very first request is captured.
        GlobalBus.getBus().register(this);
        ActivityController<LinkActivity> controller = linkScreen();
        LinkActivity activity = controller.get();
        String query = "type=movie&title=The Lantern Keeper&year=2019&season=1&episode=1"
                + "&returnType=direct&realdebrid=true&platform=android&cookie=";
        // realdebrid=true appears because a token is stored; the cancel message later reuses this
        // same query.
        assertEquals("awesome_getlink" + query, requests.get(0));

        GlobalBus.getBus().post(new Events.ActivityActivityMessage(reply("https://files.standin.test/v/lk9001a", LINK_720)));
        final ListView list = activity.findViewById(R.id.lvLink);
        // Some rows come from network lookups on the hoster and files, so the test waits until all
        // four are listed.
        waitFor(() -> list.getAdapter().getCount() == 4);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvUrl)).getText().toString());
        }
        // Each row is quality, host name, service tag and size; the reply's size 0.9 is expected
        // to appear as 900.00Mb.
        assertTrue(rows.toString(), rows.contains("1080p  - [ standin ][REAL-DEBRID] - 1536.00Mb"));
        assertTrue(rows.toString(), rows.contains("720p  - [ standin ][PREMIUMIZE] - 900.00Mb"));
        // The Real-Debrid 1080p link sorts ahead of the others.
        assertEquals(LINK_1080, ((Link) list.getAdapter().getItem(0)).getUrl());

        // Click setting 0 opens PlayerActivityVer2 with the clicked URL, all four links as the
        // playlist, and the movie id.
        tinDB.putInt(Constants.ACTION_DEFAULT_CLICK_LINK, 0);
        click(list, 0);
        Intent player = startedFrom(activity);
        assertEquals(PlayerActivityVer2.class.getName(), target(player));
        assertEquals(LINK_1080, player.getStringExtra(Constants.PLAY_URL));
        assertEquals(4, player.getParcelableArrayListExtra(Constants.PLAY_LIST_URL).size());
        assertEquals(9001L, player.getLongExtra(Constants.MOVIE_ID, 0));
        // Destroying the screen must send awesome_cancel with the same query as the last message.
        controller.destroy();
        assertEquals("awesome_cancel" + query, requests.get(requests.size() - 1));
    }

    @Test
    public void clickSettingPicksTheScreenAndRealDebridOnlyDropsTheRest() throws Exception {
        LinkActivity activity = startLinks();
        // No waitFor here: the single row is expected to be added while the post is delivered,
        // because no network lookup is needed.
        GlobalBus.getBus().post(new Events.ActivityActivityMessage(reply("", LINK_720)));
        ListView list = activity.findViewById(R.id.lvLink);
        assertEquals(1, list.getAdapter().getCount());

        // Click settings as expected by the asserts: 1 opens SubTitleActivity, 2 opens a market
        // details link, and 5 shows a choice dialog.
        tinDB.putInt(Constants.ACTION_DEFAULT_CLICK_LINK, 1);
        click(list, 0);
        assertEquals(SubTitleActivity.class.getName(), target(startedFrom(activity)));
        tinDB.putInt(Constants.ACTION_DEFAULT_CLICK_LINK, 2);
        click(list, 0);
        assertEquals("market://details?id=com.one.player", target(startedFrom(activity)));
        tinDB.putInt(Constants.ACTION_DEFAULT_CLICK_LINK, 5);
        click(list, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // With a token and SHOW_REAL_DEBRID_ONLY on, a new screen drops links that did not come
        // from Real-Debrid, so the same reply adds no rows.
        tinDB.putString(Constants.TOKEN_REAL_DEBRID, "token");
        tinDB.putBoolean(Constants.SHOW_REAL_DEBRID_ONLY, true);
        ListView only = startLinks().findViewById(R.id.lvLink);
        GlobalBus.getBus().post(new Events.ActivityActivityMessage(reply("", LINK_720)));
        assertEquals(0, only.getAdapter().getCount());
    }

    @Test
    public void nextEpisodeAutoPlaysOnceEnoughLinksAreFound() {
        Intent intent = new Intent(context, LinkActivity.class).putExtra(Constants.NEXT_EPISODE, true)
                .putExtra(Constants.MOVIE_ID, 9101L).putExtra(Constants.MOVIE_TITLE, "Harbor Lights")
                .putExtra(Constants.MOVIE_TYPE, 1);
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        GlobalBus.getBus().post(new Events.ActivityActivityMessage(reply("", LINK_720)));
        // In next-episode mode one link is not enough to auto-play; the second one starts the
        // player with both links.
        assertNull(shadowOf(activity).getNextStartedActivity());
        GlobalBus.getBus().post(new Events.ActivityActivityMessage(reply("", LINK_1080)));
        Intent player = startedFrom(activity);
        assertEquals(PlayerActivityVer2.class.getName(), target(player));
        assertEquals(2, player.getParcelableArrayListExtra(Constants.PLAY_LIST_URL).size());
    }

    @Test
    public void pickedSubtitleIsDownloadedUnzippedAndPlayed() throws Exception {
        // Storage permissions are granted up front because the picked subtitle is saved to storage
        // and read back from a file path.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // spa is the preferred subtitle language, but the list holds two files and either may come
        // first.
        tinDB.putString(Constants.COUNTRY_CODE_ALPHA3_TWO, "spa");
        Intent intent = new Intent(context, SubTitleActivity.class).putExtra(Constants.MOVIE_ID, 9001L)
                .putExtra(Constants.MOVIE_TITLE, "The Lantern Keeper").putExtra(Constants.MOVIE_YEAR, "2019")
                .putExtra(Constants.MOVIE_TYPE, 0).putExtra(Constants.PLAY_URL, LINK_720);
        SubTitleActivity activity = Robolectric.buildActivity(SubTitleActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.lvSubtitle);
        // The subtitle search is asynchronous; two files are expected.
        waitFor(() -> list.getAdapter().getCount() == 2);

        click(list, 0);
        // A one-element array lets the lambda hand back the intent it popped.
        final Intent[] player = new Intent[1];
        waitFor(() -> (player[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PlayerActivityVer2.class.getName(), target(player[0]));
        assertEquals(LINK_720, player[0].getStringExtra(Constants.PLAY_URL));
        assertEquals(2, player[0].getParcelableArrayListExtra(Constants.SUB_LIST_URl).size());
        String srt = new String(Files.readAllBytes(new File(player[0].getStringExtra(Constants.SUB_URL)).toPath()),
                StandardCharsets.UTF_8);
        // The expected line depends on the language of the clicked file, read from .es. in its
        // name.
        boolean spanish = ((Subtitles) list.getAdapter().getItem(0)).getName().contains(".es.");
        assertTrue(srt, srt.contains(spanish ? "la l\u00e1mpara encendida" : "Keep the lamp lit"));

        PlayerActivityVer2 playing = Robolectric.buildActivity(PlayerActivityVer2.class, player[0]).setup().get();
        final TextView line = playing.findViewById(R.id.tvSubtitle);
        // Each check advances virtual time by 500 ms until a subtitle cue is shown, and the shown
        // text must be part of the downloaded file.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return line.isShown();
        });
        assertTrue(line.getText().toString(), srt.contains(line.getText().toString()));
    }

    private static SimpleExoPlayer player(PlayerActivityVer2 activity) throws Exception {
        // Reads the activity's private player field by reflection; renaming that field makes these
        // tests throw NoSuchFieldException.
        Field field = PlayerActivityVer2.class.getDeclaredField("player");
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(activity);
    }

    @Test
    public void endOfASeasonFinaleMovesUpNextToTheNextSeason() throws Exception {
        // A 2000 ms media length lets playback end within the few seconds of virtual time idled
        // below.
        SimpleExoPlayer.mediaDurationMs = 2000;
        ArrayList<Season> seasons = JsonUtils.parseSeason(TraktMovieApi.getDetails(context, "tv", 9101).blockingFirst(), false);
        ArrayList<Episode> episodes = JsonUtils.parseEpisodes(TraktMovieApi.getListEpisode(context, "9101", "1").blockingFirst(), false);
        // The title check confirms that seasons.get(1) with episodes.get(2) is S01E03, the last of
        // season 1's three episodes.
        Intent intent = new Intent(context, PlayerActivityVer2.class).putExtra(Constants.MOVIE_ID, 9101L)
                .putExtra(Constants.MOVIE_TITLE, "Harbor Lights").putExtra(Constants.MOVIE_TYPE, 1)
                .putExtra(Constants.PLAY_URL, LINK_720).putExtra(Constants.SEASON_NUMBER, seasons.get(1))
                .putExtra(Constants.EPISODE_NUMBER, episodes.get(2)).putExtra(Constants.TV_SEASONS, seasons)
                .putExtra(Constants.TV_EPISODES, episodes).putExtra(Constants.SEASON_COUNT, seasons.size())
                .putExtra(Constants.EPISODE_COUNT, episodes.size());
        PlayerActivityVer2 activity = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup().get();
        assertEquals("Harbor Lights - S01E03", ((TextView) activity.findViewById(R.id.tvTitleMovie)).getText().toString());
        // After 3 s the 2 s media has ended, and Up Next is shown.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.vUpNext).isShown());
        // Six more seconds let Up Next move on to LinkActivity in next-episode mode, for season
        // 2's Undertow.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LinkActivity.class.getName(), target(next[0]));
        assertTrue(next[0].getBooleanExtra(Constants.NEXT_EPISODE, false));
        assertEquals(2, next[0].<Season>getParcelableExtra(Constants.SEASON_NUMBER).getNumber());
        assertEquals("Undertow", next[0].<Episode>getParcelableExtra(Constants.EPISODE_NUMBER).getName());
    }

    @Test
    public void nextFromASeasonsLastEpisodeThroughTheDetailsSeasonListPlaysTheNextSeason() throws Exception {
        Intent show = new Intent(context, DetailActivity.class).putExtra(Constants.MOVIE_ID, 9101L)
                .putExtra(Constants.MOVIE_TYPE, 1).putExtra(Constants.MOVIE_TITLE, "Harbor Lights");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, show).setup().get();
        final RecyclerView seasons = detail.findViewById(R.id.rcSeason);
        // Seasons load asynchronously, so the test waits until the RecyclerView has an adapter and
        // a laid-out row.
        waitFor(() -> seasons.getAdapter() != null && seasons.getChildCount() > 0);
        seasons.getChildAt(0).performClick();
        EpisodeActivity season = Robolectric.buildActivity(EpisodeActivity.class, startedFrom(detail)).setup().get();
        final ListView list = season.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Index 2 is the last episode of the season, so Next has to cross into the following
        // season.
        click(list, 2);
        LinkActivity links = Robolectric.buildActivity(LinkActivity.class, startedFrom(season)).setup().get();
        GlobalBus.getBus().post(new Events.ActivityActivityMessage(reply("", LINK_720)));
        // Setting 0 makes the link click open the player, which gets the season and episode data
        // carried along the chain.
        tinDB.putInt(Constants.ACTION_DEFAULT_CLICK_LINK, 0);
        click((ListView) links.findViewById(R.id.lvLink), 0);
        PlayerActivityVer2 activity = Robolectric.buildActivity(PlayerActivityVer2.class, startedFrom(links)).setup().get();
        assertEquals("Harbor Lights - S01E03", ((TextView) activity.findViewById(R.id.tvTitleMovie)).getText().toString());

        // Next from the season's last episode starts links for season 2's Undertow, as the Up Next
        // path does.
        activity.findViewById(R.id.imgNext).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(2, next[0].<Season>getParcelableExtra(Constants.SEASON_NUMBER).getNumber());
        assertEquals("Undertow", next[0].<Episode>getParcelableExtra(Constants.EPISODE_NUMBER).getName());
    }

    @Test
    public void qualitySwitchPlaysTheChosenLinkFromWhereItWas() throws Exception {
        ArrayList<Link> links = new ArrayList<>();
        for (String url : new String[]{LINK_1080, LINK_720}) {
            Link link = new Link();
            link.setUrl(url);
            links.add(link);
        }
        Intent intent = new Intent(context, PlayerActivityVer2.class).putExtra(Constants.MOVIE_TYPE, 0)
                .putExtra(Constants.PLAY_URL, LINK_1080).putExtra(Constants.PLAY_LIST_URL, links);
        PlayerActivityVer2 activity = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup().get();
        // Plays 4 s of virtual time, so there is a position to keep.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        activity.findViewById(R.id.imgQuality).performClick();
        // Row 1 of the quality dialog is LINK_720, the second link in the playlist.
        click((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvString), 1);
        assertEquals(LINK_720, player(activity).getMediaUri().toString());
        // Switching quality keeps the position, so the new media starts at 4000 ms or later.
        assertTrue(player(activity).getCurrentPosition() >= 4000);
    }

    @Test
    public void playerPlaysSavesTheRecentOnPauseAndResumesThere() throws Exception {
        Intent intent = new Intent(context, PlayerActivityVer2.class).putExtra(Constants.MOVIE_ID, 9001L)
                .putExtra(Constants.MOVIE_TITLE, "The Lantern Keeper").putExtra(Constants.MOVIE_TYPE, 0)
                .putExtra(Constants.PLAY_URL, LINK_720);
        ActivityController<PlayerActivityVer2> controller = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup();
        PlayerActivityVer2 activity = controller.get();
        // After 7 s of virtual time, the player has LINK_720 loaded.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(LINK_720, player(activity).getMediaUri().toString());
        assertEquals("The Lantern Keeper", ((TextView) activity.findViewById(R.id.tvTitleMovie)).getText().toString());
        // tvEnd shows the default one-hour media length, formatted as hours:minutes:seconds.
        assertEquals("01:00:00", ((TextView) activity.findViewById(R.id.tvEnd)).getText().toString());
        assertFalse(activity.findViewById(R.id.tvCast).isShown());

        // Pausing starts SaveRecentService; Robolectric does not run started services, so the test
        // builds and starts it from that intent.
        controller.pause();
        Intent save = shadowOf(activity).getNextStartedService();
        assertEquals(SaveRecentService.class.getName(), save.getComponent().getClassName());
        Robolectric.buildIntentService(SaveRecentService.class, save).create().startCommand(0, 1);
        waitFor(() -> new DatabaseHelper(context).isRecent("9001"));
        Recent recent = new DatabaseHelper(context).getRecentFromMoviesId("9001");
        // About 7 s were played, so at least 6000 ms must be saved, and the movie also counts as
        // watched.
        assertTrue(recent.getCurrentDuration() >= 6000);
        assertTrue(new DatabaseHelper(context).isWatchedMovie("9001"));
        controller.stop().destroy();

        PlayerActivityVer2 again = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup().get();
        // A new player for the same movie asks whether to resume; the positive button seeks to the
        // saved position.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player(again).getCurrentPosition() >= recent.getCurrentDuration());
    }

    @Test
    public void tvEpisodeResumesFromThePassedAndTheSavedPosition() throws Exception {
        ArrayList<Season> seasons = JsonUtils.parseSeason(TraktMovieApi.getDetails(context, "tv", 9101).blockingFirst(), false);
        ArrayList<Episode> episodes = JsonUtils.parseEpisodes(TraktMovieApi.getListEpisode(context, "9101", "1").blockingFirst(), false);
        Episode episode = episodes.get(1);
        final String episodeId = String.valueOf(episode.getId());
        Intent intent = new Intent(context, PlayerActivityVer2.class).putExtra(Constants.MOVIE_ID, 9101L)
                .putExtra(Constants.MOVIE_TITLE, "Harbor Lights").putExtra(Constants.MOVIE_TYPE, 1)
                .putExtra(Constants.SEASON_NUMBER, seasons.get(1)).putExtra(Constants.EPISODE_NUMBER, episode)
                .putExtra(Constants.TV_SEASONS, seasons).putExtra(Constants.TV_EPISODES, episodes)
                .putExtra(Constants.EPISODE_ID, episode.getId()).putExtra(Constants.PLAY_URL, LINK_720)
                .putExtra(Constants.DURATION_CURRENT, 5000L);
        ActivityController<PlayerActivityVer2> controller = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup();
        PlayerActivityVer2 activity = controller.get();
        // DURATION_CURRENT 5000 makes playback start at 5000 ms or later.
        assertTrue(player(activity).getCurrentPosition() >= 5000);

        // Leaving the app saves the position; coming back plays on from there.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // Pausing after 7 more seconds has the service save the episode position, keyed by show
        // id, episode id and 1.
        controller.pause();
        Robolectric.buildIntentService(SaveRecentService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
        final DatabaseHelper db = new DatabaseHelper(context);
        waitFor(() -> db.getPlayPos("9101", episodeId, 1) > 0);
        long saved = db.getPlayPos("9101", episodeId, 1);
        // 5000 ms passed in plus about 7000 ms played is about 12000 ms, so at least 10000 ms must
        // be saved.
        assertTrue(saved >= 10000);
        // Coming back through stop, restart and resume seeks the same player to the saved
        // position.
        controller.stop().restart().resume();
        assertTrue(player(activity).getCurrentPosition() >= saved);
    }

    @Test
    public void streamTypeComesFromTheUrlPathAlone() {
        Intent intent = new Intent(context, PlayerActivityVer2.class).putExtra(Constants.MOVIE_TYPE, 0)
                .putExtra(Constants.PLAY_URL, LINK_720);
        PlayerActivityVer2 activity = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup().get();
        // Only the path is read, so the query's dots (token=a.b) are ignored and m3u8 comes back;
        // inferContentType needs a leading dot to map it to HLS.
        String hls = activity.getExtension("https://cdn.standin.test/9001/master.m3u8?token=a.b");
        assertEquals(C.TYPE_HLS, Util.inferContentType("." + hls));
        // A path with no extension yields an empty string, even though the query contains a dot.
        assertEquals("", activity.getExtension("https://cdn.standin.test/hls/9001?v=1.2"));
    }

    @Test
    public void subtitleArchiveWithoutAnSrtIsAnUnzipError() throws Exception {
        File zip = new File(context.getCacheDir(), "sub.zip");
        // The archive holds only a text file and no .srt entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("no subtitles here".getBytes(StandardCharsets.UTF_8));
        }
        final List<String> results = new ArrayList<>();
        // The listener records the outcome; the task is given the zip path and the folder to
        // unpack into.
        new UnZipFileTask(new UnZipListener() {
            @Override
            public void unZipStart() {
            }

            @Override
            public void unzipSuccess(String path) {
                results.add("success " + path);
            }

            @Override
            public void unZipError() {
                results.add("error");
            }
        }, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, zip.getPath(), context.getCacheDir().getPath());
        waitFor(() -> !results.isEmpty());
        // Exactly one callback is expected, the error, along with its toast.
        assertEquals("[error]", results.toString());
        assertEquals("Unzip sub error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castSubtitleKeepsTheCommasOfItsText() throws Exception {
        File srt = new File(context.getCacheDir(), "cast.srt");
        // The SRT uses commas both in the timestamps and in the cue text.
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:02,500\nWell, keep the lamp lit.\n".getBytes(StandardCharsets.UTF_8));
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        final File[] vtt = new File[1];
        new ConvertStrToVttTask(file -> vtt[0] = file).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, srt);
        waitFor(() -> vtt[0] != null);
        String text = new String(Files.readAllBytes(vtt[0].toPath()), StandardCharsets.UTF_8);
        // Timestamp commas become dots, while the comma inside the cue text is kept.
        assertTrue(text, text.contains("00:00:01.000 --> 00:00:02.500\nWell, keep the lamp lit."));
    }

    @Test
    public void linkPageWithoutItsMarkersIsAnErrorNotACrash() throws Exception {
        // Every request is answered with an HTML page that lacks what the parser looks for.
        serveReplies(exchange -> {
            byte[] body = "<html><body>Moved</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        final List<String> results = new ArrayList<>();
        new GetLinkFlix(new CallbackDataFlix() {
            @Override
            public void getDataFlixSuccess(String title, String link, String type) {
                results.add("success");
            }

            @Override
            public void getDataFlixError() {
                results.add("error");
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // GetLinkFlix must report through getDataFlixError rather than throw, so exactly one error
        // is recorded.
        waitFor(() -> !results.isEmpty());
        assertEquals("[error]", results.toString());
    }
}

/*
 * Drives the settings screen's login entries under Robolectric against the HTTP service at
 * service.address(), then checks what landed in tinDB and on the settings labels. For the three
 * device logins, login clicks an entry, builds the screen it started for a result, and reads the
 * code that screen requested from the host's pending list. It then approves that code, waits for
 * the screen to finish, and hands its result back to the same SettingActivity. get is the raw JSON
 * reader behind those service calls. The Premiumize case instead goes through the key dialog via
 * enterApikey.
 */
package com.meldeto.red.movie.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.WatchList;
import com.meldeto.red.movie.play.network.TraktMovieApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The logins opened from the settings screen against the stand-in service: the Trakt,
 * Real-Debrid and AllDebrid device logins (approved through the stand-in's approval route) store
 * their tokens and return RESULT_OK, and the Premiumize apikey dialog checks the key.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {

    /**
     * Fetches path from the service over plain HTTP and parses the whole body as one JSON object;
     * a body that is not an object throws and fails the test.
     */
    private JsonObject get(String path) throws Exception {
        try (InputStream in = new URL("http://" + service.address() + path).openStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Clicks the settings entry, starts the login screen it opens, approves the code that screen
     * asked the host for, and waits until the screen is done; returns the login screen.
     */
    private Activity login(SettingActivity settings, int entry, Class<? extends Activity> screen, String host)
            throws Exception {
        // The entry must start its login screen for a result; the next line pops that intent, and
        // the assert checks its target class before the screen is built from it.
        settings.findViewById(entry).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, and from then on the login screen may ask the
        // host for a device code.
        Activity login = Robolectric.buildActivity(screen, intent).setup().get();
        JsonArray pending = new JsonArray();
        // The code request is not answered on the test thread, so the pending list is polled up to
        // 100 times, 30 ms apart (about 3 s); if it stays empty, get(0) below throws.
        for (int i = 0; i < 100 && pending.size() == 0; i++) {
            Thread.sleep(30);
            pending = get("/" + host + "/standin/pending").getAsJsonArray("pending");
        }
        // Only the first pending code is approved; the login screen is then expected to finish on
        // its own.
        String code = pending.get(0).getAsString();
        get("/" + host + "/standin/approve?code=" + code);
        waitFor(login::isFinishing);
        // The code the screen shows must be the one the service saw requested.
        assertEquals(code, ((TextView) login.findViewById(R.id.tvCodeActive)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not deliver activity results by itself, so the login result is passed
        // to settings explicitly; idling the main looper lets settings refresh its labels before
        // the caller asserts.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Returned so callers can read the login screen's result intent.
        return login;
    }

    @Test
    public void traktLoginStoresTheTokenAndPushesTheWatchlist() throws Exception {
        // A movie (tmdb_type 0) with id 9001 is saved locally before login, so the watchlist read
        // below can only find it if logging in pushed it.
        WatchList movie = new WatchList();
        movie.setmMovieId("9001");
        movie.setTmdb_type(0);
        new DatabaseHelper(context).addWatchList(movie);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Activity login = login(settings, R.id.vLoginTrakt, LoginTraktActivity.class, "api.trakt.tv");

        // The username comes back both in the result intent and in tinDB, and settings shows it as
        // the label text.
        assertEquals("standin_viewer", shadowOf(login).getResultIntent().getStringExtra("username"));
        assertEquals("standin_viewer", tinDB.getString(Constants.USERNAME_TRAKT));
        assertEquals("Logged in as standin_viewer", text(settings, R.id.tvNameLoginTrakt));
        String token = tinDB.getString(Constants.TOKEN_TRAKT);
        // The push is asynchronous, so the Trakt movie watchlist is re-read with the stored token
        // until it mentions 9001.
        waitFor(() -> TraktMovieApi.getWatchlistType("movies", token).blockingFirst().toString().contains("9001"));

        // Logout forgets the token.
        settings.findViewById(R.id.vLoginTrakt).performClick();
        // While logged in, the entry shows a confirm dialog; its positive button logs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Logging out leaves the token as an empty string rather than removing it, which is what
        // getString returns here.
        assertEquals("", tinDB.getString(Constants.TOKEN_TRAKT));
        assertEquals("", text(settings, R.id.tvNameLoginTrakt));
    }

    @Test
    public void realDebridLoginStoresTheTokens() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        login(settings, R.id.tvLoginRealDebrid, LoginRealDebridActivity.class, "api.real-debrid.com");
        // All five Real-Debrid values the device flow yields must be stored; the key name is the
        // assertion message so a failure says which one is empty.
        String[] keys = {Constants.TOKEN_REAL_DEBRID, Constants.TOKEN_REFRESH_REAL_DEBRID, Constants.TOKEN_TYPE_REAL_DEBRID,
                Constants.CLIENT_ID_REAL_DEBRID, Constants.CLIENT_SECRET_REAL_DEBRID};
        for (String key : keys) {
            assertFalse(key, tinDB.getString(key).isEmpty());
        }
        // Once logged in, the entry's text becomes the loout_realdebrid string.
        assertEquals(context.getString(R.string.loout_realdebrid), text(settings, R.id.tvLoginRealDebrid));
        // The token unrestricts a catalog link.
        JsonObject link = TraktMovieApi.getLinkRealDebrid("https://files.standin.test/v/lk9001a",
                tinDB.getString(Constants.TOKEN_TYPE_REAL_DEBRID), tinDB.getString(Constants.TOKEN_REAL_DEBRID))
                .blockingFirst().getAsJsonObject();
        // Unrestricting the catalog link only returns this filename if the stored token type and
        // token are accepted.
        assertEquals("The.Lantern.Keeper.2019.1080p.mp4", link.get("filename").getAsString());
    }

    @Test
    public void allDebridLoginStoresTheApikeyOrEndsWithTheCountdown() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        login(settings, R.id.tvLoginToAllDebrid, LoginAllDebridActivity.class, "api.alldebrid.com");
        // The AllDebrid apikey is expected to be exactly 20 characters long.
        assertEquals(20, tinDB.getString(Constants.TOKEN_ALL_DEBRID).length());
        assertEquals("Logout to AllDebrid", text(settings, R.id.tvLoginToAllDebrid));

        // A PIN nobody activates: the screen closes when the countdown runs out, with no result.
        Activity waiting = Robolectric.buildActivity(LoginAllDebridActivity.class).setup().get();
        // Waits until the screen has fetched and shown its PIN, so the countdown has started.
        waitFor(() -> !text(waiting, R.id.tvCodeActive).isEmpty());
        // Advances virtual time one second per step for 600 steps (ten minutes), letting the
        // countdown run out without real waiting.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Running out closes the screen with RESULT_CANCELED, so settings gets no key.
        assertTrue(waiting.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(waiting).getResultCode());
    }

    @Test
    public void premiumizeApikeyIsCheckedBeforeItIsStored() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A wrong key must be rejected by the check and never stored.
        enterApikey(settings, "pm-wrong-key");
        // The check goes over the network, so a short real sleep and a looper drain give a
        // rejection time to arrive before asserting that nothing was stored.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("", tinDB.getString(Constants.APIKEY_PREMIUMIZE));
        enterApikey(settings, "pm-standin-0001");
        // The right key is stored only after the check succeeds, hence the wait.
        waitFor(() -> tinDB.getString(Constants.APIKEY_PREMIUMIZE).equals("pm-standin-0001"));
        assertEquals("Apikey: pm-standin-0001", text(settings, R.id.tvStatusPremiumize));

        // With a key stored the entry logs out.
        settings.findViewById(R.id.vLoginPremiumize).performClick();
        // With a key stored, clicking the entry asks to log out instead of opening the key dialog;
        // confirming clears the key.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", tinDB.getString(Constants.APIKEY_PREMIUMIZE));
    }

    /**
     * Opens the Premiumize dialog, types key into edtApikey and presses the positive button;
     * callers must still wait, because the key is checked afterwards.
     */
    private static void enterApikey(SettingActivity settings, String key) {
        settings.findViewById(R.id.vLoginPremiumize).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtApikey)).setText(key);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}

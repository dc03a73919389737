/*
 * Runs a PIN-style device login. loadData requests a PIN, shows it with a countdown in seconds,
 * and starts polling the returned check URL until the reply reports the PIN as activated. On
 * activation the API key is saved through TinDB under Constants.TOKEN_ALL_DEBRID and the activity
 * finishes with RESULT_OK; if the countdown reaches zero first, it finishes without a result.
 * cancelRequest disposes the open subscriptions and removes the pending countdown tick, and both
 * requests deliver their results on the main thread.
 */
package com.meldeto.red.movie.play;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.network.RetryWhen;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LoginAllDebridActivity extends BaseActivity {
    private TextView tvNumberInterval, tvCodeActive;
    private ImageView imgBack;
    private TinDB tinDb;
    private Disposable requestScretKeyRealDebrid, requestTokenAlldebrid, requestPinAllDebrid;
    private Handler handler;
    private View vContent;
    private String direct_verification_url = "";
    private String TAG = getClass().getSimpleName();
    /**
     * Seconds left on the PIN, set from the response and decremented once per tick by runnable.
     */
    private int expires_in;

    @Override
    public int getLayoutId() {
        return R.layout.login_all_debrid;
    }

    @Override
    public void cancelRequest() {
        if (requestScretKeyRealDebrid != null) {
            requestScretKeyRealDebrid.dispose();
        }
        if (requestTokenAlldebrid != null) {
            requestTokenAlldebrid.dispose();
        }
        if (requestPinAllDebrid != null) {
            requestPinAllDebrid.dispose();
        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void initView() {
        tinDb = new TinDB(getApplicationContext());
        imgBack = (ImageView) findViewById(R.id.imgBack);
        vContent = findViewById(R.id.vContent);
        tvCodeActive = (TextView) findViewById(R.id.tvCodeActive);
        tvNumberInterval = (TextView) findViewById(R.id.tvNumberInterval);

    }

    @Override
    public void loadData() {
        handler = new Handler();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getCode();
    }

    private void getCode() {
        String link = "https://api.alldebrid.com/v4/pin/get?agent=YOUR_ALLDEBRID_AGENT";
        requestPinAllDebrid = TraktMovieApi.getPinnAllDebrid(link).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                Log.e("json", "alldebrid pin = " + jsonElement);
                // A response without a "data" object is dropped: the content view stays hidden and
                // neither polling nor the countdown starts.
                if (jsonElement.getAsJsonObject().has("data")) {
                    JsonObject data = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                    String pin = data.get("pin").getAsString();
                    expires_in = data.get("expires_in").getAsInt();
                    checkUrl = data.get("check_url").getAsString();
                    // Polling starts before the PIN is displayed; handler.post runs the first
                    // countdown tick on the next loop pass rather than after a second.
                    getTokenAllDebrid(checkUrl);
                    vContent.setVisibility(View.VISIBLE);
                    tvCodeActive.setText(pin);
                    tvNumberInterval.setText("" + expires_in);
                    handler.post(runnable);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Check URL from the PIN response; polling gets its own copy through the url parameter.
     */
    String checkUrl = "";

    private void getTokenAllDebrid(final String url) {
        // Errors go through RetryWhen before reaching the error consumer, which only logs them.
        requestTokenAlldebrid = TraktMovieApi.getTokenAllDebrid(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).retryWhen(new RetryWhen(600, 5000)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                Log.e("json", "alldebrid token response received");
                if (jsonElement.getAsJsonObject().has("data")) {
                    JsonObject data = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                    // A reply that is not yet activated starts a fresh request for the same URL
                    // and replaces requestTokenAlldebrid, so cancelRequest disposes the latest
                    // poll.
                    if (!data.get("activated").getAsBoolean()) {
                        getTokenAllDebrid(url);
                    } else {
                        Toast.makeText(LoginAllDebridActivity.this, "Login AllDebrid success!", Toast.LENGTH_SHORT).show();
                        String token = data.get("apikey").getAsString();
                        tinDb.putString(Constants.TOKEN_ALL_DEBRID, token);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Log.e("json", "alldebrid token error = " + throwable.toString());

            }
        });
    }

    /**
     * Ticks once per second. For example, with expires_in at 600 the first run shows 599, and the
     * run that brings the count to 0 finishes the activity instead of rescheduling.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            expires_in--;
            if (expires_in == 0) {
                finish();
            } else {
                tvNumberInterval.setText("" + expires_in);
                handler.postDelayed(this, 1000);
            }

        }
    };
}

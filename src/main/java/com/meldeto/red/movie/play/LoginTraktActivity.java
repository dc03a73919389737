package com.meldeto.red.movie.play;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Trakt device login: show the user code and the verification URL, poll for the token with the
 * device code until the user approves it, then read the user name. The token and the user name
 * are stored and the caller gets RESULT_OK with the extra "username".
 */
public class LoginTraktActivity extends BaseActivity {
    private TextView tvNumberInterval, tvCodeActive, tvUrl;
    private ImageView imgBack;
    private TinDB tinDb;
    /**
     * The three requests are kept so that cancelRequest can dispose whichever of them is still
     * running when the screen closes.
     */
    private Disposable requestCodeTrakt, requestTokenTrakt, requestUserTrakt;
    /**
     * The device code, which is sent with the polling requests and never shown.
     */
    private String code = "";
    private Handler handler;
    private View vContent;
    /**
     * Seconds the user code is still valid. It is set from the code response, counted down by
     * runnable and shown in tvNumberInterval.
     */
    private int expires_in;

    @Override
    public int getLayoutId() {
        return R.layout.login_trakt;
    }

    @Override
    public void cancelRequest() {
        if (requestCodeTrakt != null) {
            requestCodeTrakt.dispose();
        }
        if (requestTokenTrakt != null) {
            requestTokenTrakt.dispose();
        }
        if (requestUserTrakt != null) {
            requestUserTrakt.dispose();
        }
        // Without this the countdown keeps posting itself after the screen is gone.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void initView() {
        tinDb = new TinDB(getApplicationContext());
        imgBack = (ImageView) findViewById(R.id.imgBack);
        vContent = findViewById(R.id.vContent);
        tvCodeActive = (TextView) findViewById(R.id.tvCodeActive);
        tvUrl = (TextView) findViewById(R.id.tvUrl);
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
        requestCodeTrakt = TraktMovieApi.getCodeTrakt().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                JsonObject data = jsonElement.getAsJsonObject();
                code = data.get("device_code").getAsString();
                String user_code = data.get("user_code").getAsString();
                String verification_url = data.get("verification_url").getAsString();
                expires_in = data.get("expires_in").getAsInt();
                // The floor of 1 keeps expires_in / interval from dividing by zero and the retry
                // delay above zero. For example, expires_in 600 and interval 5 give 121 attempts,
                // 5000 ms apart.
                int interval = Math.max(1, data.get("interval").getAsInt());
                // Trakt answers "pending" with an error status until the user approves the code,
                // so each error is retried after the interval the server asked for, for as long
                // as the code is valid.
                getTokenTrakt(code, expires_in / interval + 1, interval * 1000);
                vContent.setVisibility(View.VISIBLE);
                tvCodeActive.setText(user_code);
                tvUrl.setText(verification_url);
                tvNumberInterval.setText("" + expires_in);
                // post runs the first tick at once, so the count drops by one immediately; later
                // ticks come a second apart.
                handler.post(runnable);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Log.e("getCodeTrakt", "getCodeTrakt throwable = " + throwable);
            }
        });
    }

    private void getTokenTrakt(String code, int maxRetries, int retryDelayMillis) {
        requestTokenTrakt = TraktMovieApi.getTokenTrakt(code).subscribeOn(Schedulers.io()).retryWhen(new RetryWhen(maxRetries, retryDelayMillis)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                String access_token = jsonElement.getAsJsonObject().get("access_token").getAsString();
                // The token is stored at once, so the login holds even if the user name cannot be
                // read.
                tinDb.putString(Constants.TOKEN_TRAKT, access_token);
                // Stops the countdown, so it cannot finish the screen while the user name is being
                // read.
                handler.removeCallbacks(runnable);
                Toast.makeText(getApplicationContext(), "Login Trakt success!", Toast.LENGTH_SHORT).show();
                getUserTrakt(access_token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // This is reached once the retries run out; the screen then stays open until the
                // countdown finishes it.
                Log.e("getTokenTrakt", "getTokenTrakt throwable = " + throwable);
            }
        });
    }

    private void getUserTrakt(String token) {
        requestUserTrakt = TraktMovieApi.getUserTrakt(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                String username = jsonElement.getAsJsonObject().get("user").getAsJsonObject().get("username").getAsString();
                finishLogin(username);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Log.e("getUserTrakt", "getUserTrakt throwable = " + throwable);
                // A failed user request still ends the login with RESULT_OK, because the token is
                // already stored; the extra is then empty.
                finishLogin("");
            }
        });
    }

    /**
     * Stores the user name and returns it to the caller with RESULT_OK.
     */
    private void finishLogin(String username) {
        // An empty name leaves any stored user name as it was.
        if (!TextUtils.isEmpty(username)) {
            tinDb.putString(Constants.USERNAME_TRAKT, username);
        }
        Intent intent = new Intent();
        intent.putExtra("username", username);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Ticks once a second; when expires_in reaches zero the code is no longer valid and the screen
     * finishes.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the check, so the last value shown is 1 and the screen
            // finishes on the tick that reaches 0.
            expires_in--;
            if (expires_in <= 0) {
                finish();
            } else {
                tvNumberInterval.setText("" + expires_in);
                handler.postDelayed(this, 1000);
            }
        }
    };
}

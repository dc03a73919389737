/*
 * Runs an OAuth device-code login in three requests. loadData fetches a device code and a user
 * code, shows the user code with a countdown, and polls the credentials endpoint for that device
 * code. Once the poll returns a client secret, the client id and secret are stored and then
 * exchanged, together with the device code, for access and refresh tokens. The tokens go to TinDB
 * under Constants keys and the activity finishes with RESULT_OK; if the countdown reaches zero
 * first, it finishes without a result. cancelRequest disposes every open request and removes the
 * pending countdown tick.
 */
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

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LoginRealDebridActivity extends BaseActivity {
    private TextView tvNumberInterval, tvCodeActive;
    private ImageView imgBack;
    private TinDB tinDb;
    private Disposable requestScretKeyRealDebrid, requestTokenRealDebrid, requestCodeRealDebrid;
    /**
     * device_code from the first response; it identifies this login in both the credentials poll
     * and the token exchange.
     */
    private String code = "";
    /**
     * Short code shown to the user in tvCodeActive.
     */
    private String user_code = "";
    private Handler handler;
    private View vContent;
    private String direct_verification_url = "";
    private String TAG = getClass().getSimpleName();
    private int expires_in;

    @Override
    public int getLayoutId() {
        return R.layout.login_real_debrid;
    }

    @Override
    public void cancelRequest() {
        if (requestScretKeyRealDebrid != null) {
            requestScretKeyRealDebrid.dispose();
        }
        if (requestTokenRealDebrid != null) {
            requestTokenRealDebrid.dispose();
        }
        if (requestCodeRealDebrid != null) {
            requestCodeRealDebrid.dispose();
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
        String link = "https://api.real-debrid.com/oauth/v2/device/code?client_id=YOUR_REAL_DEBRID_CLIENT_ID";
        requestCodeRealDebrid = TraktMovieApi.getCodeRealDebrid(link).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                code = jsonElement.getAsJsonObject().get("device_code").getAsString();
                user_code = jsonElement.getAsJsonObject().get("user_code").getAsString();
                direct_verification_url = jsonElement.getAsJsonObject().get("direct_verification_url").getAsString();
                expires_in = jsonElement.getAsJsonObject().get("expires_in").getAsInt();
                // The credentials URL is built from the device code, and polling starts before the
                // user code is shown.
                final String url = "https://api.real-debrid.com/oauth/v2/device/credentials?client_id=YOUR_REAL_DEBRID_CLIENT_ID&code=" + code;
                getSecretKeyRealDebrid(url, code);
                vContent.setVisibility(View.VISIBLE);
                tvCodeActive.setText(user_code);
                tvNumberInterval.setText("" + expires_in);
                // post runs the first tick immediately, so the displayed count drops by one right
                // away.
                handler.post(runnable);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

            }
        });

    }

    /**
     * Final step: exchanges the client credentials and device code for tokens. Errors are
     * swallowed, so the activity stays open until the countdown ends.
     */
    private void getTokenRealDebrid(String client_id, String client_secret, String code) {
        requestTokenRealDebrid = TraktMovieApi.getTokenRealDebrid(client_id, client_secret, code).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                Log.e("real-debrid", "real-debrid getToken received");
                String access_token = jsonElement.getAsJsonObject().get("access_token").getAsString();
                String refresh_token = jsonElement.getAsJsonObject().get("refresh_token").getAsString();
                String token_type = jsonElement.getAsJsonObject().get("token_type").getAsString();
                // The access token, refresh token and token type each go under their own key
                // before the activity finishes with RESULT_OK.
                tinDb.putString(Constants.TOKEN_REAL_DEBRID, access_token);
                tinDb.putString(Constants.TOKEN_REFRESH_REAL_DEBRID, refresh_token);
                tinDb.putString(Constants.TOKEN_TYPE_REAL_DEBRID, token_type);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

            }
        });
    }

    private void getSecretKeyRealDebrid(final String url, final String code) {
        // Polls the credentials endpoint through RetryWhen, so errors are retried and only a
        // successful reply reaches the first consumer.
        requestScretKeyRealDebrid = TraktMovieApi.getSecretKeyRealDebrid(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).retryWhen(new RetryWhen(600, 5000)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                // The toast appears on any successful reply, before the code checks whether
                // credentials are present.
                Toast.makeText(getApplicationContext(), "Login success", Toast.LENGTH_SHORT).show();
                String client_secret = "";
                String client_id = "";
                // client_secret must be a JSON primitive; if it is JSON null or an object, nothing
                // is stored, client_secret stays empty and the token exchange is skipped.
                if (jsonElement.getAsJsonObject().get("client_secret").isJsonPrimitive()) {
                    client_secret = jsonElement.getAsJsonObject().get("client_secret").getAsString();
                    client_id = jsonElement.getAsJsonObject().get("client_id").getAsString();
                    tinDb.putString(Constants.CLIENT_ID_REAL_DEBRID, client_id);
                    tinDb.putString(Constants.CLIENT_SECRET_REAL_DEBRID, client_secret);
                }

                // The emptiness check covers both the non-primitive case and a primitive that
                // holds an empty string.
                if (!TextUtils.isEmpty(client_secret)) {
                    getTokenRealDebrid(client_id, client_secret, code);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Log.e("getTokenTrakt", "getTokenTrakt throwable");
            }
        });

    }

    /**
     * Counts down once per second. For example, from 600 the first run shows 599, and the run that
     * brings the count to 0 finishes the activity.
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

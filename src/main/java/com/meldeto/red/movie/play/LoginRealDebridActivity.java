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
import com.google.a.l;

import f.b.b.f_2;
import f.b.c.c_2;
import f.b.f.g_2;

/**
 * Real-Debrid device login: show the user code, poll the credentials URL for a client id and
 * secret, then trade these with the device code for tokens.
 */
public class LoginRealDebridActivity extends BaseActivity {
    private TextView tvNumberInterval, tvCodeActive;
    private ImageView imgBack;
    private TinDB tinDb;
    private c_2 requestScretKeyRealDebrid, requestTokenRealDebrid, requestCodeRealDebrid;
    /**
     * The device code, which is sent with the polling and token requests and never shown.
     */
    private String code = "";
    /**
     * The short code the user enters, shown in tvCodeActive.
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
            requestScretKeyRealDebrid.af_();
        }
        if (requestTokenRealDebrid != null) {
            requestTokenRealDebrid.af_();
        }
        if (requestCodeRealDebrid != null) {
            requestCodeRealDebrid.af_();
        }
        // Also stops the countdown so it cannot tick or finish after cancellation.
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
        requestCodeRealDebrid = TraktMovieApi.getCodeRealDebrid(link).c(f.b.m.b_2.b()).a(f.b.a.b.a_2.a()).b(new g_2<l>() {
            @Override
            public void accept(@f_2 l jsonElement) throws Exception {
                code = jsonElement.t().c("device_code").d();
                user_code = jsonElement.t().c("user_code").d();
                direct_verification_url = jsonElement.t().c("direct_verification_url").d();
                expires_in = jsonElement.t().c("expires_in").j();
                // The credentials URL carries the device code, so polling is tied to this login
                // attempt.
                final String url = "https://api.real-debrid.com/oauth/v2/device/credentials?client_id=YOUR_REAL_DEBRID_CLIENT_ID&code=" + code;
                getSecretKeyRealDebrid(url, code);
                vContent.setVisibility(View.VISIBLE);
                tvCodeActive.setText(user_code);
                tvNumberInterval.setText("" + expires_in);
                // The countdown's first tick runs at once and takes one second off the shown
                // value.
                handler.post(runnable);
            }
        }, new g_2<Throwable>() {
            @Override
            public void accept(@f_2 Throwable throwable) throws Exception {

            }
        });

    }

    private void getTokenRealDebrid(String client_id, String client_secret, String code) {
        requestTokenRealDebrid = TraktMovieApi.getTokenRealDebrid(client_id, client_secret, code).c(f.b.m.b_2.b()).a(f.b.a.b.a_2.a()).b(new g_2<l>() {
            @Override
            public void accept(@f_2 l jsonElement) throws Exception {
                Log.e("real-debrid", "real-debrid getToken received");
                String access_token = jsonElement.t().c("access_token").d();
                String refresh_token = jsonElement.t().c("refresh_token").d();
                String token_type = jsonElement.t().c("token_type").d();
                // All three token values are stored before RESULT_OK, so the caller finds them
                // when the result comes back.
                tinDb.putString(Constants.TOKEN_REAL_DEBRID, access_token);
                tinDb.putString(Constants.TOKEN_REFRESH_REAL_DEBRID, refresh_token);
                tinDb.putString(Constants.TOKEN_TYPE_REAL_DEBRID, token_type);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new g_2<Throwable>() {
            @Override
            public void accept(@f_2 Throwable throwable) throws Exception {

            }
        });
    }

    private void getSecretKeyRealDebrid(final String url, final String code) {
        requestScretKeyRealDebrid = TraktMovieApi.getSecretKeyRealDebrid(url).c(f.b.m.b_2.b()).A(new RetryWhen(600, 5000)).a(f.b.a.b.a_2.a()).b(new g_2<l>() {
            @Override
            public void accept(@f_2 l jsonElement) throws Exception {
                // The toast appears on every response, even one without a client secret.
                Toast.makeText(getApplicationContext(), "Login success", Toast.LENGTH_SHORT).show();
                String client_secret = "";
                String client_id = "";
                // Credentials are stored only when client_secret is a JSON primitive.
                if (jsonElement.t().c("client_secret").r()) {
                    client_secret = jsonElement.t().c("client_secret").d();
                    client_id = jsonElement.t().c("client_id").d();
                    tinDb.putString(Constants.CLIENT_ID_REAL_DEBRID, client_id);
                    tinDb.putString(Constants.CLIENT_SECRET_REAL_DEBRID, client_secret);
                }

                // With no secret the flow stops here and no token request is made.
                if (!TextUtils.isEmpty(client_secret)) {
                    getTokenRealDebrid(client_id, client_secret, code);
                }
            }
        }, new g_2<Throwable>() {
            @Override
            public void accept(@f_2 Throwable throwable) throws Exception {
                Log.e("getTokenTrakt", "getTokenTrakt throwable");
            }
        });

    }

    /**
     * Ticks once a second; when expires_in reaches zero the screen finishes even if polling is
     * still going.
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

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
import com.google.a.l;
import com.google.a.o;

import f.b.b.f_2;
import f.b.c.c_2;
import f.b.f.g_2;

/**
 * Shows an AllDebrid PIN with a countdown while polling the check URL until the PIN is activated,
 * then stores the API key.
 */
public class LoginAllDebridActivity extends BaseActivity {
    private TextView tvNumberInterval, tvCodeActive;
    private ImageView imgBack;
    private TinDB tinDb;
    private c_2 requestScretKeyRealDebrid, requestTokenAlldebrid, requestPinAllDebrid;
    private Handler handler;
    private View vContent;
    private String direct_verification_url = "";
    private String TAG = getClass().getSimpleName();
    private int expires_in;

    @Override
    public int getLayoutId() {
        return R.layout.login_all_debrid;
    }

    /**
     * Stops every pending request and the countdown so nothing calls back after the screen is
     * gone.
     */
    @Override
    public void cancelRequest() {
        if (requestScretKeyRealDebrid != null) {
            requestScretKeyRealDebrid.af_();
        }
        if (requestTokenAlldebrid != null) {
            requestTokenAlldebrid.af_();
        }
        if (requestPinAllDebrid != null) {
            requestPinAllDebrid.af_();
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
        requestPinAllDebrid = TraktMovieApi.getPinnAllDebrid(link).c(f.b.m.b_2.b()).a(f.b.a.b.a_2.a()).b(new g_2<l>() {
            @Override
            public void accept(@f_2 l jsonElement) throws Exception {
                Log.e("json", "alldebrid pin = " + jsonElement);
                // Without a "data" object the response is ignored and the screen stays empty.
                if (jsonElement.t().b("data")) {
                    o data = jsonElement.t().c("data").t();
                    String pin = data.c("pin").d();
                    expires_in = data.c("expires_in").j();
                    checkUrl = data.c("check_url").d();
                    // Polling starts before the PIN appears; the countdown starts right after.
                    getTokenAllDebrid(checkUrl);
                    vContent.setVisibility(View.VISIBLE);
                    tvCodeActive.setText(pin);
                    tvNumberInterval.setText("" + expires_in);
                    // post runs at once, so the first tick already takes one off, e.g. 600 shows
                    // 599 almost immediately.
                    handler.post(runnable);
                }
            }
        }, new g_2<Throwable>() {
            @Override
            public void accept(@f_2 Throwable throwable) throws Exception {

            }
        });
    }

    String checkUrl = "";

    private void getTokenAllDebrid(final String url) {
        requestTokenAlldebrid = TraktMovieApi.getTokenAllDebrid(url).c(f.b.m.b_2.b()).A(new RetryWhen(600, 5000)).a(f.b.a.b.a_2.a()).b(new g_2<l>() {
            @Override
            public void accept(@f_2 l jsonElement) throws Exception {
                Log.e("json", "alldebrid token response received");
                if (jsonElement.t().b("data")) {
                    o data = jsonElement.t().c("data").t();
                    // A PIN that is not yet activated triggers a fresh request to the same URL.
                    if (!data.c("activated").n()) {
                        getTokenAllDebrid(url);
                    } else {
                        Toast.makeText(LoginAllDebridActivity.this, "Login AllDebrid success!", Toast.LENGTH_SHORT).show();
                        String token = data.c("apikey").d();
                        // The API key is saved before the result is set, so the caller can read it
                        // as soon as RESULT_OK arrives.
                        tinDb.putString(Constants.TOKEN_ALL_DEBRID, token);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }, new g_2<Throwable>() {
            @Override
            public void accept(@f_2 Throwable throwable) throws Exception {
                Log.e("json", "alldebrid token error = " + throwable.toString());

            }
        });
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Counts down once a second and closes the screen when it reaches zero.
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

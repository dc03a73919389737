/*
 * Shared startup and teardown for the app's activities. onCreate sets the orientation from a
 * stored flag, applies the subclass layout, reports the screen name to analytics and creates the
 * Glide RequestManager. It then calls initView and, only when Uf.paA() returns true, loadData.
 * onDestroy calls cancelRequest and then destroys the RequestManager.
 */
package com.meldeto.red.movie.play.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.google.firebase.messaging.Uf;

public abstract class BaseActivity extends AppCompatActivity {
    public RequestManager requestManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TinDB db = new TinDB(getApplicationContext());
        boolean isForceTvLandcape = db.getBoolean(Constants.IS_FORCE_TV_LANDSCAPE);
        // A true flag locks the screen to landscape; otherwise the user's own rotation setting
        // applies.
        if (isForceTvLandcape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        setContentView(getLayoutId());
        AnalyticsUlti.sendScreen(this, getClass().getSimpleName());

        // This is created before initView and loadData, so subclasses can use requestManager in
        // both.
        requestManager = Glide.with(this);
        initView();
        if (Uf.paA()) {
            loadData();
        }

    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void loadData();

    public abstract void cancelRequest();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest();
        if (requestManager != null) {
            requestManager.onDestroy();
        }
    }
}

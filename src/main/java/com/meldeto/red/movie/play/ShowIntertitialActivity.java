/*
 * Shows a full-screen custom ad image whose photo URL, click-through link and GIF flag arrive as
 * Intent extras. initView reads the extras. loadData then records the show time, loads the image
 * through the inherited requestManager and wires the taps: the background or back view closes the
 * screen, and the image opens the link.
 */
package com.meldeto.red.movie.play;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;

public class ShowIntertitialActivity extends BaseActivity {

    private ImageView imgFullscreen;
    private ImageView imgBackground;
    private View imgBack;

    @Override
    public int getLayoutId() {
        return R.layout.activity_full_ads;
    }

    @Override
    public void cancelRequest() {

    }


    @Override
    public void initView() {
        imgFullscreen = (ImageView) findViewById(R.id.imgFullscreen);
        imgBackground = (ImageView) findViewById(R.id.imgBackground);
        imgBack = findViewById(R.id.imgBack);
        if (getIntent() != null) {
            custom_fullads_photo = getIntent().getStringExtra(Constants.CUSTOM_FULL_ADS_PHOTO);
            custom_fullads_link = getIntent().getStringExtra(Constants.CUSTOM_FULL_ADS_LINK);
            // With no GIF extra the value is false, so the photo loads as a still image.
            custom_fullads_gif = getIntent().getBooleanExtra(Constants.CUSTOM_FULL_ADS_GIF, false);
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private String custom_fullads_photo, custom_fullads_link;
    private boolean custom_fullads_gif;

    @Override
    public void loadData() {
        // Stores the current time in milliseconds under LAST_TIME_SHOW_ADS before the image loads,
        // so the time is saved even if loading fails.
        new TinDB(getApplicationContext()).putLong(Constants.LAST_TIME_SHOW_ADS, System.currentTimeMillis());
        if (custom_fullads_gif) {
            requestManager.load(custom_fullads_photo).asGif().into(imgFullscreen);
        } else requestManager.load(custom_fullads_photo).into(imgFullscreen);
        imgBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW lets the system choose an app for the link URI.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(custom_fullads_link));
                startActivity(i);
            }
        });
    }
}

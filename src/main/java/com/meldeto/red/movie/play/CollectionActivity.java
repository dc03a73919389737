package com.meldeto.red.movie.play;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.fragment.CollectionFragment;

/**
 * Hosts the Trakt collection grid. The MOVIE_TYPE extra (0 movies, 1 shows; 0 when absent) is
 * passed on to the fragment.
 */
public class CollectionActivity extends BaseActivity {
    private ImageView imgBack;
    private CollectionFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    @Override
    public void loadData() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fragment = CollectionFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt(Constants.MOVIE_TYPE, getIntent().getIntExtra(Constants.MOVIE_TYPE, 0));
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.collection_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Moves focus back to the back button, so a D-pad user lands on it after the Trakt login
     * screen closes.
     */
    public void focusImageBack() {
        imgBack.requestFocus();
    }

    @Override
    public void cancelRequest() {

    }
}

package com.meldeto.red.movie.play;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.callback.OnClickItemPos;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.fragment.CollectionFragment;

/**
 * Hosts the Trakt collection grid. The MOVIE_TYPE extra (0 movies, 1 shows; 0 when absent) is
 * passed on to the fragment; vType switches between movies and shows, imgSort sorts the list by
 * name.
 */
public class CollectionActivity extends BaseActivity implements OnClickItemPos {
    private ImageView imgBack, imgSort;
    private View vType;
    private TextView tvType;
    private CollectionFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgSort = (ImageView) findViewById(R.id.imgSort);
        vType = findViewById(R.id.vType);
        tvType = (TextView) findViewById(R.id.tvType);
    }

    @Override
    public void loadData() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        vType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is passed as the popup's OnClickItemPos, which is how a chosen
                // type reaches onClickItemPos.
                Utils.showPopupType(CollectionActivity.this, vType, tvType, CollectionActivity.this);
            }
        });
        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener runs only on a click, after loadData has assigned fragment further
                // down, so fragment is set by then.
                fragment.sortData();
            }
        });
        fragment = CollectionFragment.newInstance();
        Bundle args = new Bundle();
        // An absent extra becomes 0, so the fragment always finds MOVIE_TYPE in its arguments.
        args.putInt(Constants.MOVIE_TYPE, getIntent().getIntExtra(Constants.MOVIE_TYPE, 0));
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment the container already holds, so the container only
        // ever holds this one.
        fragmentTransaction.replace(R.id.collection_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The type chosen in the popup; the list reloads only when it changes.
     */
    @Override
    public void onClickItemPos(int type) {
        if (type != fragment.getType()) {
            fragment.changeType(type);
        }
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

/*
 * Builds the watch list screen around one WatchListFragment placed in watchlist_container, and
 * routes the back, type and sort controls to it. The fragment field is set in loadData, and both
 * the sort click and onClickItemPos call through it, so they work only after loadData has run. The
 * activity also serves as the type popup's callback.
 */
package com.meldeto.red.movie.play;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.callback.OnClickItemPos;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.fragment.WatchListFragment;

/**
 * Hosts the watch list grid, movies first; vType switches between movies and shows, imgSort sorts
 * the list by name.
 */
public class WatchListActivity extends BaseActivity implements OnClickItemPos {
    private ImageView imgBack, imgSort;
    private TextView tvTitle, tvType;
    private View vType;
    private WatchListFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_watchlist;
    }

    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBackWatchList);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgSort = (ImageView) findViewById(R.id.imgSort);
        vType = findViewById(R.id.vType);
        tvType = (TextView) findViewById(R.id.tvType);
    }

    @Override
    public void loadData() {
        tvTitle.setText("Watchlist");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        vType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is passed here twice, and it implements OnClickItemPos, so
                // onClickItemPos below gets the type the user picks.
                Utils.showPopupType(WatchListActivity.this, vType, tvType, WatchListActivity.this);
            }
        });
        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.sortData();
            }
        });
        // This runs after the listeners are set, but they only fire on a later click, by which
        // time the field holds the fragment.
        fragment = WatchListFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.watchlist_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The type chosen in the popup; the list reloads only when it changes.
     */
    @Override
    public void onClickItemPos(int type) {
        // Picking the type already shown, for example movies while movies are listed, leaves the
        // fragment and its loaded list untouched.
        if (type != fragment.getmType()) {
            fragment.changeType(type);
        }
    }

    /**
     * The activity starts no request of its own, so there is nothing to dispose here.
     */
    @Override
    public void cancelRequest() {

    }
}

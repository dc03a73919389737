/*
 * Shows one cast member's details inside the watchlist screen's layout. initView reads the Cast
 * parcelable from the launching intent and looks up the header views. loadData uses those views,
 * so it needs initView to have run first. It wires the back button, sets the title from the cast
 * name, hides the sort icon and type bar, then places a DetailCastFragment that carries the same
 * Cast. Both the back button and the back key just finish the activity.
 */
package com.meldeto.red.movie.play;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.fragment.DetailCastFragment;
import com.meldeto.red.movie.play.model.Cast;

public class CastDetailActivity extends BaseActivity {
    private ImageView imgBack, imgSort;
    private TextView tvTitle;
    private Cast mCast;
    private DetailCastFragment fragment;
    private View vType;
    public static String INTENT_KEY_CAST = "cast";


    @Override
    public int getLayoutId() {
        return R.layout.activity_watchlist;
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            // Stays null when the extra is missing; loadData then shows an empty title, and the
            // fragment still receives the null Cast under the same key.
            mCast = getIntent().getParcelableExtra(INTENT_KEY_CAST);
        }
        imgBack = (ImageView) findViewById(R.id.imgBackWatchList);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgSort = (ImageView) findViewById(R.id.imgSort);
        vType = findViewById(R.id.vType);
    }

    private void initFragment() {
        fragment = DetailCastFragment.newInstance();
        Bundle args = new Bundle();
        args.putParcelable(INTENT_KEY_CAST, mCast);
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.watchlist_container, fragment);
        // Since onBackPressed finishes without calling super, the back key never pops this
        // back-stack entry.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void loadData() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (mCast != null && !TextUtils.isEmpty(mCast.getName())){
            tvTitle.setText(mCast.getName());
        }else{
            tvTitle.setText("");
        }

        imgSort.setVisibility(View.GONE);

        vType.setVisibility(View.GONE);
        initFragment();
    }
}

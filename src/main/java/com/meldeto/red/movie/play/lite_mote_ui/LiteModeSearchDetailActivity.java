/*
 * Shows search results for the key from the intent in a two-page pager: page 0 passes type 0 and
 * page 1 passes type 1, each to a ListFragmentLTMode that also receives the key. Tapping either
 * label or swiping switches pages, and checkActiveTab then colours the active label red and asks
 * the current fragment to focus its list.
 */
package com.meldeto.red.movie.play.lite_mote_ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.fragment.lite_mode.ListFragmentLTMode;

public class LiteModeSearchDetailActivity extends BaseActivity {

    private ViewPager viewPager;
    private LiteModePagerAdapter adapter;
    private TextView tvMovies;
    private TextView tvShows, tvKey;
    /**
     * Set by the adapter's setPrimaryItem to the page currently shown; it stays null until a page
     * is first made primary.
     */
    private Fragment fragment;
    private ImageView imgBack;
    private String mKey = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_lite_mote_search;
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void initView() {
        imgBack = findViewById(R.id.imgBack);
        tvKey = findViewById(R.id.tvKey);
        tvMovies = findViewById(R.id.tvMovies);
        tvShows = findViewById(R.id.tvTvShow);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void loadData() {
        if (getIntent() != null) {
            mKey = getIntent().getStringExtra("key");
        }

        tvKey.setText(mKey);
        adapter = new LiteModePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                checkActiveTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvMovies.setOnClickListener(onClick);
        tvShows.setOnClickListener(onClick);

        // Sets the initial colours for page 0; if no page has been made primary yet, fragment is
        // null and no focus call is made.
        checkActiveTab(0);
    }

    private class LiteModePagerAdapter extends FragmentPagerAdapter {

        public LiteModePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when a page's fragment does not exist yet,
            // so these arguments are fixed when the page is created.
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putInt("type", 0);
            } else {
                bundle.putInt("type", 1);
            }

            bundle.putString("key", mKey);
            Fragment fragment = ListFragmentLTMode.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Keeps the shown page for checkActiveTab, whose cast relies on getItem always
            // returning a ListFragmentLTMode.
            fragment = (Fragment) object;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Any view other than tvMovies selects page 1, so the listener relies on being attached to the
     * two labels only.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvMovies) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    };

    /**
     * Position 0 colours movies red and shows white; any other position does the reverse. Both
     * branches then focus the tracked fragment's list.
     */
    private void checkActiveTab(int position) {
        if (position == 0) {
            tvMovies.setTextColor(Color.RED);
            tvShows.setTextColor(Color.WHITE);
            if (fragment != null) {
                ((ListFragmentLTMode) fragment).focusListView();
            }
        } else {
            tvMovies.setTextColor(Color.WHITE);
            tvShows.setTextColor(Color.RED);
            if (fragment != null) {
                ((ListFragmentLTMode) fragment).focusListView();
            }
        }
    }
}

/*
 * Tab screen of six pages in a ViewPager, with each tab labelled from the titles array. loadData
 * builds a FragmentPagerAdapter on the child fragment manager, so the pages are nested inside this
 * fragment, and then links the TabLayout to it. Positions 0, 1, 4 and 5 become ListFragment pages
 * and positions 2 and 3 become CategoryFragment pages, and each page receives its index as the
 * "position" argument.
 */
package com.meldeto.red.movie.play.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.base.BaseFragment;

public class MainFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Holds whichever page getItem built last, which is not necessarily the one on screen.
     */
    private Fragment activeFragment;


    public static MainFragment newInstance() {

        Bundle bundle = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void loadData() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void loadView(View v) {
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

    }

    @Override
    public void cancelRequest() {

    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The length of this array sets getCount, so adding a title adds a page, and getItem must
         * then handle the new position.
         */
        String[] titles = {"Movies", "TV Shows", "Category Movies", "Category TVShows", "Trending Movies", "Trending TV"};

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0 || position == 1 || position == 4 || position == 5) {
                activeFragment = ListFragment.newInstance();
            } else if (position == 2 || position == 3) {
                activeFragment = CategoryFragment.newInstance();
            }
            // setArguments replaces the empty bundle that newInstance set, so "position" is the
            // only argument the page gets.
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            activeFragment.setArguments(bundle);
            return activeFragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}

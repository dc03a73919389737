/*
 * Shows a two-page ViewPager, a movies list and a TV-shows list (both ListFragment), with two
 * TextView tabs that switch pages and mark the active one in red. The pager adapter writes each
 * page it builds or restores into the static fields frMovies and frTvshows. The public accessors
 * forward selection, column count, load-more state, the year filter and focus to those pages, and
 * fall back to -1 or false when a page is not current or does not exist yet. loadData uses the
 * views that loadView looks up, so loadView has to run first.
 */
package com.meldeto.red.movie.play.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.base.BaseFragment;

public class AnimeFragment extends BaseFragment {

    /**
     * Page 0 is movies and page 1 is TV shows; every getCurrentItem check below depends on this
     * order, which the adapter's getItem sets.
     */
    private ViewPager viewPager;
    private AnimePagerAdapter adapter;
    private TextView tvMovies, tvTvShow;
    /**
     * Set when the pager adapter builds or restores a page. They stay null until then, which is why
     * every accessor checks for null before casting to ListFragment.
     */
    public static Fragment frMovies, frTvshows;
    /**
     * Any view other than tvMovies selects page 1, so this listener should only be attached to the
     * two tabs, as loadData does.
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

    public static AnimeFragment newInstance() {
        Bundle args = new Bundle();
        AnimeFragment fragment = new AnimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports the TV page's selection only while that page is showing; on the movies page, or
     * before the TV page exists, it gives -1.
     */
    public int getIndexTVshowIndex() {
        if (viewPager.getCurrentItem() == 1 && frTvshows != null) {
            return ((ListFragment)frTvshows).getItemSelected();
        } else return -1;
    }

    public int getIndexMovieIndex() {
        if (viewPager.getCurrentItem() == 0 && frMovies != null) {
            return ((ListFragment)frMovies).getItemSelected();
        } else return -1;
    }

    /**
     * Gives the movies page's column count, or -1 off that page; getNumberColumn below does the
     * same for the TV page.
     */
    public int getNumberColumnMovie() {
        if (viewPager.getCurrentItem() == 0 && frMovies != null) {
            return ((ListFragment)frMovies).getNumberColum();
        } else return -1;
    }

    /**
     * Unlike the index and column getters, this does not check the current page, so it reports a
     * hidden page as well.
     */
    public boolean isLoadMoreMovies() {
        if (frMovies != null) {
            return (((ListFragment)frMovies).isLoadMore());
        } else return false;
    }

    public boolean isLoadMoreTVshow() {
        if (frTvshows != null) {
            return (((ListFragment)frTvshows).isLoadMore());
        } else return false;
    }


    /**
     * Returns false until loadView has found the tab views.
     */
    public boolean isFocusTvShowTab() {
        if (tvTvShow != null) {
            return tvTvShow.isFocused();
        } else return false;
    }

    public boolean isFocusMovieTab() {
        if (tvMovies != null) {
            return tvMovies.isFocused();
        } else return false;
    }

    public int getNumberColumn() {
        if (viewPager.getCurrentItem() == 1 && frTvshows != null) {
            return ((ListFragment)frTvshows).getNumberColum();
        } else return -1;
    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_anime;
    }

    /**
     * The colors are set here because selecting page 0 on a pager already at page 0 does not fire
     * onPageSelected.
     */
    @Override
    public void loadData() {
        tvMovies.setTextColor(Color.RED);
        tvTvShow.setTextColor(Color.WHITE);
        adapter = new AnimePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The active tab gets red text and the tag "1", the other gets white and "0", and
                // focus moves into the newly shown list.
                if (position == 0) {
                    tvMovies.setTextColor(Color.RED);
                    tvTvShow.setTextColor(Color.WHITE);
                    tvTvShow.setTag("0");
                    tvMovies.setTag("1");
                    if (frMovies != null) {
                        ((ListFragment)frMovies).focusListView();
                    }

                } else {
                    tvMovies.setTextColor(Color.WHITE);
                    tvTvShow.setTextColor(Color.RED);
                    tvTvShow.setTag("1");
                    tvMovies.setTag("0");
                    if (frTvshows != null) {
                        ((ListFragment)frTvshows).focusListView();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
        tvMovies.setOnClickListener(onClick);
        tvTvShow.setOnClickListener(onClick);
    }

    @Override
    public void loadView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tvMovies = (TextView) view.findViewById(R.id.tvMovies);
        tvTvShow = (TextView) view.findViewById(R.id.tvTvShow);

    }

    @Override
    public void cancelRequest() {

    }

    /**
     * Only pages that already exist get the year. A page built after this call starts from the
     * empty year in its getItem arguments.
     */
    public void filter(String selected) {
        if (frMovies != null) {
            ((ListFragment)frMovies).setYear(selected);
            ((ListFragment)frMovies).refreshCategory();
        }

        if (frTvshows != null) {
            ((ListFragment)frTvshows).setYear(selected);
            ((ListFragment)frTvshows).refreshCategory();
        }
    }

    /**
     * The isFocused check keeps focus from being requested again on a tab that already has it.
     */
    public void requestFocusTabMovies() {
        if (!tvMovies.isFocused()) {
            tvMovies.requestFocus();
        }
    }

    public void requestFocusTabTVshow() {
        if (!tvTvShow.isFocused()) {
            tvTvShow.requestFocus();
        }
    }

    public boolean isInTabMovies() {
        return viewPager.getCurrentItem() == 0;
    }

    public boolean isInTabTvshow() {
        return viewPager.getCurrentItem() == 1;
    }

    public void requestFocusTvShow() {
        if (frTvshows != null) {
            ((ListFragment)frTvshows).focusListView();
        }
    }

    public void requestFocusMovies() {
        if (frMovies != null) {
            ((ListFragment)frMovies).focusListView();
        }
    }

    /**
     * The class is static, so it holds no reference to an AnimeFragment and records its pages in
     * the outer static fields instead.
     */
    static class AnimePagerAdapter extends FragmentPagerAdapter {
        String[] title = new String[]{"Movies", "TV Shows"};

        public AnimePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                // Records the new page in the static field while returning it.
                // FragmentPagerAdapter calls getItem only when it has no fragment stored for that
                // position, so instantiateItem records a page restored after recreation.
                fragment = frMovies = ListFragment.newInstance();
            } else {
                 fragment = frTvshows = ListFragment.newInstance();
            }
            // Both pages share category 16 and an empty year; only "type" differs, 0 for the
            // movies page and 1 for the TV page.
            Bundle args = new Bundle();
            if (position == 0) {
                args.putInt("type", 0);
            } else {
                args.putInt("type", 1);
            }
            args.putInt("category_id", 16);
            args.putString("year", "");
            fragment.setArguments(args);
            return fragment;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either the fragment the FragmentManager already holds for this
            // position or a new one from getItem. Recording it here keeps the static fields on the
            // live page after the fragment is recreated.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                frMovies = fragment;
            } else {
                frTvshows = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {

            // Two pages, one for each entry in title.
            return title.length;
        }
    }
}

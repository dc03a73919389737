/*
 * Shows three tabs labelled with the weekday names of the next three days, above a ViewPager of
 * three CalendarFragment pages, one per tab. loadView binds the tab labels and the pager, and
 * loadData then computes the dates, labels the tabs and links tab clicks to page changes. The
 * selected page's label is drawn red and the other two white. Each page receives the movie type
 * from this fragment's arguments, its position and an "isUp" flag.
 */
package com.meldeto.red.movie.play.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 */
public class UpcomingFragment extends BaseFragment {


    public UpcomingFragment() {
        // Required empty public constructor
    }

    private TextView   tvDayOne;
    private TextView   tvDayTwo;
    private TextView   tvDayThree;
    private ViewPager  viewPager;
    private UpcomingPagerAdapter adapter;
    private int mType;
    /**
     * Set to the fragment most recently created by the pager adapter's getItem.
     */
    private Fragment activeFragment;
    /**
     * Maps the three tab ids to pages 0, 1 and 2. The page-change listener then updates the tab
     * colours.
     */
    private View.OnClickListener onClickTab = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvDayOne) {
                viewPager.setCurrentItem(0);
            }
            if (view.getId() == R.id.tvDayTwo) {
                viewPager.setCurrentItem(1);
            }
            if (view.getId() == R.id.tvDayThree) {
                viewPager.setCurrentItem(2);
            }
        }
    };
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment UpcomingFragment.
     */
    public static UpcomingFragment newInstance() {
        Bundle args = new Bundle();
        UpcomingFragment fragment = new UpcomingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upcoming;
    }

    private Calendar timeOne;
    private Calendar timeTwo;
    private Calendar timeThree;

    @Override
    public void loadData() {
        // newInstance supplies an empty Bundle, so getInt finds no key and mType stays 0.
        if (getArguments()!=null) mType    = getArguments().getInt(Constants.MOVIE_TYPE);
        // The offsets are one, two and three days, plus 1, 2 and 3 ms. Only the calendar date of
        // each result is used later.
        final long dayOne   = System.currentTimeMillis()+86400001L;
        final long dayTwo   = System.currentTimeMillis()+172800002L;
        final long dayThree = System.currentTimeMillis()+259200003L;

        timeOne = Calendar.getInstance();
        timeOne.setTimeInMillis(dayOne);

        timeTwo = Calendar.getInstance();
        timeTwo.setTimeInMillis(dayTwo);

        timeThree = Calendar.getInstance();
        timeThree.setTimeInMillis(dayThree);

        tvDayOne.setText(getTextDay(timeOne));
        tvDayTwo.setText(getTextDay(timeTwo));
        tvDayThree.setText(getTextDay(timeThree));

        // These starting colours match page 0, the page the pager opens on.
        tvDayOne.setTextColor(Color.RED);
        tvDayTwo.setTextColor(Color.WHITE);
        tvDayThree.setTextColor(Color.WHITE);

        tvDayOne.setOnClickListener(onClickTab);
        tvDayTwo.setOnClickListener(onClickTab);
        tvDayThree.setOnClickListener(onClickTab);

        adapter = new UpcomingPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tvDayOne.setTextColor(Color.WHITE);
                tvDayTwo.setTextColor(Color.WHITE);
                tvDayThree.setTextColor(Color.WHITE);
                if (i==0) tvDayOne.setTextColor(Color.RED);
                else if (i==1) tvDayTwo.setTextColor(Color.RED);
                else tvDayThree.setTextColor(Color.RED);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
    /**
     * Turns a Calendar into its full weekday name in the locale from Utils.getLocale. It does this
     * by rebuilding the date as day-month-year text and parsing it, which drops the time of day,
     * then formatting with "EEEE".
     */
    private String getTextDay(Calendar calendar) {
        int y  = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the MM field of the parse pattern.
        int m  = calendar.get(Calendar.MONTH)+1;
        int d  = calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(d + "-" + m + "-" + y);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and date stays null.
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE", Utils.getLocale(getmContext()));
        return outputFormat.format(date);
    }

    @Override
    public void loadView(View v) {
        tvDayOne     = (TextView) v.findViewById(R.id.tvDayOne);
        tvDayTwo     = (TextView) v.findViewById(R.id.tvDayTwo);
        tvDayThree   = (TextView) v.findViewById(R.id.tvDayThree);
        viewPager    = (ViewPager) v.findViewById(R.id.viewpager);
    }

    @Override
    public void cancelRequest() {

    }

    /**
     * Builds three CalendarFragment pages that differ only by their "pos" argument.
     */
    private class UpcomingPagerAdapter extends FragmentPagerAdapter {

        public UpcomingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = CalendarFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.MOVIE_TYPE, mType);
            bundle.putBoolean("isUp",true);
            bundle.putInt("pos", pos);
            fragment.setArguments(bundle);
            activeFragment = fragment;
            return fragment;
        }


        @Override
        public int getCount() {
            // Matches the three day tabs, whose click handler addresses pages 0 to 2.
            return 3;
        }
    }
}

/*
 * Side menu that turns a tap on any of its twelve entries into a fixed index from 0 to 11 and
 * passes it to the hosting MainActivity through closeDrawer. loadView finds the entry views, and
 * loadData, which needs those views, wires all of them to one shared listener. loadData also
 * decides whether the Hindi entry shows, sets the version label and may load a header image from a
 * stored URL. The focus helpers let the activity move focus into the drawer and check whether it
 * is on the first entry or on settings.
 */
package com.meldeto.red.movie.play.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldeto.red.movie.play.MainActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;

public class DrawerFragment extends BaseFragment {

    private View vSetting, vAnime, vWatchlist, vMovies, vTvshow, vRecent, vCollection, vHdRelease, vChristmas, vCalendar, vChoice, vHindi;
    private ImageView imgLeftMenu;
    private TextView tvVersions;
    private TinDB tindb;

    /**
     * One listener serves every entry. The index comes from the order of these branches (vChoice 0
     * through vChristmas 11), not from the order on screen, so changing a branch changes which
     * screen closeDrawer opens. A view with none of these ids leaves the index at -1, and that
     * value is still passed on.
     */
    private View.OnClickListener onCLickData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = -1;
            if (v.getId() == R.id.vChoice) {
                id = 0;
            } else if (v.getId() == R.id.vTvshow) {
                id = 1;
            } else if (v.getId() == R.id.vMovies) {
                id = 2;
            } else if (v.getId() == R.id.vHdRelease) {
                id = 3;
            } else if (v.getId() == R.id.vHindi) {
                id = 4;
            } else if (v.getId() == R.id.vAnime) {
                id = 5;
            } else if (v.getId() == R.id.vCalendar) {
                id = 6;
            } else if (v.getId() == R.id.vRecent) {
                id = 7;
            } else if (v.getId() == R.id.vWatchlist) {
                id = 8;
            } else if (v.getId() == R.id.vCollection) {
                id = 9;
            } else if (v.getId() == R.id.vSetting) {
                id = 10;
            } else if (v.getId() == R.id.vChristmas) {
                id = 11;
            }
            // The host is told only while it is attached and not finishing; the cast assumes the
            // drawer sits inside MainActivity.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((MainActivity) getActivity()).closeDrawer(id);
            }

        }
    };

    public static DrawerFragment newInstance() {

        Bundle bundle = new Bundle();
        DrawerFragment fragment = new DrawerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing until loadView has assigned vChoice.
     */
    public void requestFocusFirstItem() {
        if (vChoice != null) {
            vChoice.requestFocus();
        }
    }

    /**
     * There is no null check here, unlike requestFocusFirstItem, so this method and isFocusSetting
     * must only run after loadView.
     */
    public boolean isChoiceFocus() {
        return vChoice.isFocused();
    }

    public boolean isFocusSetting() {
        return vSetting.isFocused();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_drawer;
    }

    @Override
    public void loadData() {
        vSetting.setOnClickListener(onCLickData);
        vWatchlist.setOnClickListener(onCLickData);
        vMovies.setOnClickListener(onCLickData);
        vTvshow.setOnClickListener(onCLickData);
        vRecent.setOnClickListener(onCLickData);
        vCollection.setOnClickListener(onCLickData);
        vHdRelease.setOnClickListener(onCLickData);
        vChristmas.setOnClickListener(onCLickData);
        vAnime.setOnClickListener(onCLickData);
        vCalendar.setOnClickListener(onCLickData);
        vChoice.setOnClickListener(onCLickData);
        vHindi.setOnClickListener(onCLickData);

        tindb = new TinDB(getmContext());

        // The stored flag shows the entry outright; otherwise the stored time zone decides, and a
        // missing key reads as 0, which hides the entry.
        if (tindb.getBoolean(Constants.SHOW_HINDI)) {
            vHindi.setVisibility(View.VISIBLE);
        } else {
            long TimeZone = tindb.getLong(Constants.KEY_TIME_ZONE, 0);
            // 330 = UTC+05:30 offset in minutes
            if (TimeZone == 330) {
                vHindi.setVisibility(View.VISIBLE);
            } else {
                vHindi.setVisibility(View.GONE);
            }
        }
        tvVersions.setText("Movie Play Red version " + "2.4.5");

        // The header image is replaced only when the stored value is non-empty and begins with
        // "http"; otherwise the layout's own image stays. DiskCacheStrategy.ALL has Glide cache
        // both the source and the resized image on disk.
        String image = tindb.getString(Constants.LEFT_MENU_IMAGE);
        if(!TextUtils.isEmpty(image) && image.startsWith("http")) {
            requestManager.load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgLeftMenu);
        }
    }

    @Override
    public void loadView(View v) {
        vSetting = v.findViewById(R.id.vSetting);
        vAnime = v.findViewById(R.id.vAnime);
        vWatchlist = v.findViewById(R.id.vWatchlist);
        vMovies = v.findViewById(R.id.vMovies);
        vTvshow = v.findViewById(R.id.vTvshow);
        vRecent = v.findViewById(R.id.vRecent);
        vCollection = v.findViewById(R.id.vCollection);
        vHdRelease = v.findViewById(R.id.vHdRelease);
        imgLeftMenu = (ImageView) v.findViewById(R.id.imgLeftmenu);
        vChristmas = v.findViewById(R.id.vChristmas);
        vCalendar = v.findViewById(R.id.vCalendar);
        vChoice = v.findViewById(R.id.vChoice);
        vHindi = v.findViewById(R.id.vHindi);
        tvVersions = (TextView) v.findViewById(R.id.tvVersion);

    }

    @Override
    public void cancelRequest() {

    }
}

/*
 * Binds WatchList entries to movie-style cells for an AdapterView, choosing one of three layouts
 * from a size code. The poster and title visibility flags are read from TinDB once in the
 * constructor. getView reuses cells through a ViewHolder kept in the tag, picks the placeholder or
 * the entry's thumb, and builds the title line from the entry's type, adding season and episode
 * numbers for entries that are not plain movies or shows. The watchLists field and the superclass
 * share one list object.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestManager;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.WatchList;

import java.util.ArrayList;

public class ListWatchListAdapter extends ArrayAdapter<WatchList> {

    private ArrayList<WatchList> watchLists;
    private RequestManager requestManager;
    private Context context;
    private final LayoutInflater layoutInflater;
    private int layout;
    /**
     * Both flags are fixed for the adapter's lifetime; a changed setting needs a new adapter.
     */
    private boolean isHideTitle, isHidePoster;

    public ListWatchListAdapter(ArrayList<WatchList> watchLists, Context context, RequestManager
            requestManager, int posterSize) {
        super(context, 0, watchLists);
        this.watchLists = watchLists;
        this.requestManager = requestManager;
        this.context = context;

        TinDB tinDB = new TinDB(this.context);
        isHidePoster = tinDB.getBoolean(Constants.HIDE_POSTER);
        isHideTitle = tinDB.getBoolean(Constants.HIDE_TITLE_AND_YEAR);

        layoutInflater = (LayoutInflater) this.context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // The size code maps 0 to the small cell, 1 to the normal cell and any other value to the
        // large cell, so 2 or -1 both give item_movie_large.
        if (posterSize == 0) {
            layout = R.layout.item_movie_small;
        } else if (posterSize == 1) {
            layout = R.layout.item_movie;
        } else {
            layout = R.layout.item_movie_large;
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, which keeps getItem and getView, both of which index the
        // list directly, from being called.
        return watchLists == null ? 0 : watchLists.size();
    }

    @Nullable
    @Override
    public WatchList getItem(int position) {
        return watchLists.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates with the parent for layout parameters but does not attach, since the
            // AdapterView adds the view itself.
            convertView = layoutInflater.inflate(layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvYear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty thumb shows the placeholder, so a recycled view drops the previous row's poster.
        if (!TextUtils.isEmpty(watchLists.get(position).getThumb())) {
            // A non-empty thumb is still replaced by the placeholder when posters are hidden, so
            // no network load starts.
            if (isHidePoster) {
                requestManager.load(R.drawable.place_holder).into(viewHolder.imgThumb);
            } else {
                // Caches both source and resized images on disk; dontAnimate stops the fade when a
                // recycled cell is rebound.
                requestManager.load(watchLists.get(position).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder
                        (R.drawable.place_holder).dontAnimate().into(viewHolder.imgThumb);
            }
        } else {
            requestManager.load(R.drawable.place_holder).into(viewHolder.imgThumb);
        }

        if (!isHideTitle) {
            WatchList w = watchLists.get(position);
            // The title depends on the entry type. A show or movie shows the bare name. An episode
            // shows season, an x, episode and name, so season 2, episode 5, name Pilot gives "2x5
            // Pilot". Any other type shows the season number, a space and the name, giving "2
            // Pilot" for the same entry.
            if (w.getTrakt_type() == Constants.TRAKT_TVSHOW ||
                    w.getTrakt_type() == Constants.TRAKT_MOVIE) {
                viewHolder.tvName.setText(watchLists.get(position).getName());
            } else if (w.getTrakt_type() == Constants.TRAKT_EPISODE) {
                viewHolder.tvName.setText(w.getSeason_number() + "x" + w.getEpisode_number() + " " +
                        w
                                .getName());
            } else {
                viewHolder.tvName.setText(w.getSeason_number() + " " +
                        w.getName());
            }

            // The year is written for every type, below the title line built above.
            viewHolder.tvTime.setText(watchLists.get(position).getYear());
        }
        return convertView;
    }

    /**
     * Caches the three child views; tvTime maps to the tvYear id.
     */
    static class ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvTime;
    }
}

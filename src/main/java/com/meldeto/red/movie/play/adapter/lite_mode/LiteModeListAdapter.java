/*
 * Feeds LiteModeMovie items to an AdapterView. It picks one of three cell layouts from a
 * screen-size code and reads two display flags from TinDB once, when the adapter is built. getView
 * inflates a cell or reuses one with its cached ViewHolder. It then loads the poster through the
 * caller's Glide RequestManager and sets the title, unless the flags hide them.
 */
package com.meldeto.red.movie.play.adapter.lite_mode;

import android.content.Context;
import android.support.annotation.Nullable;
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
import com.meldeto.red.movie.play.model.lite_mode.LiteModeMovie;

import java.util.ArrayList;

public class LiteModeListAdapter extends ArrayAdapter<LiteModeMovie> {
    private ArrayList<LiteModeMovie> movies;
    private Context context;
    private RequestManager requestManager;
    private int layout;
    private final LayoutInflater layoutInflater;
    /**
     * These are read only in the constructor, so a changed setting applies only to adapters
     * created afterwards.
     */
    private boolean isHidePoster, isHideTitle;

    public LiteModeListAdapter(ArrayList<LiteModeMovie> movies, Context context, RequestManager requestManager, int screenSize) {
        super(context, 0, movies);
        this.movies = movies;
        this.requestManager = requestManager;
        this.context = context;
        TinDB db = new TinDB(this.context);
        isHidePoster = db.getBoolean(Constants.HIDE_POSTER);
        isHideTitle = db.getBoolean(Constants.HIDE_TITLE_AND_YEAR);
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Screen-size code 0 picks item_movie_small and 1 picks item_movie; anything else, such as
        // 2 or -1, picks item_movie_large.
        if (screenSize == 0) {
            layout = R.layout.item_movie_small;
        } else if (screenSize == 1) {
            layout = R.layout.item_movie;
        } else {
            layout = R.layout.item_movie_large;
        }
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    @Nullable
    @Override
    public LiteModeMovie getItem(int position) {
        return movies.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // With no recycled cell, inflate without attaching, since the AdapterView adds the cell
        // itself, and keep the child views in the tag so reuse skips findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvYear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When posters are hidden the placeholder is still loaded, which replaces any poster left
        // in a recycled cell; dontAnimate skips Glide's fade when a cell is rebound.
        if (!isHidePoster) {
            requestManager.load(movies.get(position).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.place_holder).dontAnimate()
                    .into(holder.imgThumb);
        } else {
            requestManager.load(R.drawable.place_holder).into(holder.imgThumb);
        }
        // When titles are hidden, the name text is not set at all.
        if (!isHideTitle) {
            holder.tvName.setText(movies.get(position).getTitle());
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView imgThumb;
        private TextView tvName, tvTime;
    }
}

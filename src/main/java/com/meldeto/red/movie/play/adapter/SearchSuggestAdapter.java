/*
 * Turns a list of Movies into suggestion rows. Each row is inflated from item_search_suggest and
 * keeps its views in a holder. Posters are loaded through one Glide RequestManager created with
 * the adapter. The adapter reads the caller's list at draw time, so it shows that list's current
 * contents.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.model.Movies;

import java.util.ArrayList;

/**
 * Drop-down list of TMDB multi-search suggestions shown while typing a search. Each row shows the
 * poster, the title and the year. The caller fills and clears the list it passed in and then
 * calls notifyDataSetChanged, so the adapter keeps that same list.
 */
public class SearchSuggestAdapter extends ArrayAdapter<Movies> {

    private ArrayList<Movies> movies;
    private final LayoutInflater layoutInflater;
    private final RequestManager requestManager;

    public SearchSuggestAdapter(ArrayList<Movies> movies, Context context) {
        super(context, 0, movies);
        this.movies = movies;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Created once and shared by every row, so loads follow the context's lifecycle instead of
        // a new Glide lookup per row.
        this.requestManager = Glide.with(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return movies == null ? 0 : movies.size();
    }

    @Nullable
    @Override
    public Movies getItem(int position) {
        return movies.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag; only a new row is inflated and
        // looked up.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_search_suggest, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvYear = (TextView) convertView.findViewById(R.id.tvYear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Movies movie = movies.get(position);
        viewHolder.tvName.setText(movie.getTitle());
        viewHolder.tvYear.setText(movie.getYearSplit());
        String thumb = movie.getThumb();
        // Both branches load into the image view, so a recycled row never keeps the poster of the
        // movie it showed before.
        if (!TextUtils.isEmpty(thumb)) {
            // ALL caches the downloaded image and its resized form on disk. dontAnimate skips the
            // fade, so posters do not flicker while rows are recycled during scrolling.
            requestManager.load(thumb).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.place_holder).dontAnimate().into(viewHolder.imgThumb);
        } else {
            // With no thumb URL, the placeholder itself is loaded, which also replaces any pending
            // request for this view.
            requestManager.load(R.drawable.place_holder).into(viewHolder.imgThumb);
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvYear;
    }
}

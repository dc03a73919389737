/*
 * Binds a list of Movies to grid or list cells for an AdapterView, choosing one of three cell
 * layouts from a size code given at construction. Two display flags, one for hiding posters and
 * one for hiding title and year, are read from TinDB once in the constructor, so changing those
 * settings only affects adapters built later. getView reuses recycled cells through a ViewHolder
 * kept in each view's tag, then loads the poster with the shared Glide RequestManager and fills
 * the text fields. The same list object goes to the superclass and to the movies field, so edits
 * to it appear after notifyDataSetChanged.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.meldeto.red.movie.play.model.Movies;

import java.util.ArrayList;

public class ListMovieAdapter extends ArrayAdapter<Movies> {

    /**
     * Read directly by getCount, getItem and getView, so every position the AdapterView asks for
     * must be below this list's size.
     */
    private ArrayList<Movies> movies;
    private RequestManager requestManager;
    private final LayoutInflater layoutInflater;
    private int layout;
    private boolean isHidePoster;
    private boolean isHideTitle;

    public ListMovieAdapter(ArrayList<Movies> movies, Context context, RequestManager requestManager,
                            int posterSize) {
        super(context, 0, movies);
        this.movies = movies;
        this.requestManager = requestManager;
        TinDB tinDB = new TinDB(context);
        // When true, every row gets the local placeholder drawable and no movie thumb is fetched.
        isHidePoster = tinDB.getBoolean(Constants.HIDE_POSTER);
        isHideTitle = tinDB.getBoolean(Constants.HIDE_TITLE_AND_YEAR);

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // posterSize 0 picks the small cell, 1 the normal cell, and any other value, including
        // negatives, the large cell.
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
        return movies.size();
    }

    @Nullable
    @Override
    public Movies getItem(int position) {
        return movies.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled cell to reuse. The parent is passed so the
        // layout's size parameters apply, and attachToRoot is false because the AdapterView adds
        // the returned view itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvYear);
            // The holder is cached in the tag so recycled cells skip the three findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!isHidePoster) {
            // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk. The
            // placeholder shows until the load finishes, and dontAnimate drops Glide's fade so a
            // reused cell does not animate each time it is rebound.
            requestManager.load(movies.get(position).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable
                    .place_holder).dontAnimate().into(viewHolder.imgThumb);
        } else {
            // Going through the RequestManager instead of setting the resource directly also
            // replaces any request still pending on this ImageView from the cell's earlier
            // position.
            requestManager.load(R.drawable.place_holder).into(viewHolder.imgThumb);
        }

        // When the flag is set, neither TextView is written here.
        if (!isHideTitle) {
            viewHolder.tvName.setText(movies.get(position).getTitle());
            viewHolder.tvTime.setText(movies.get(position).getYearSplit());
        }
        return convertView;
    }

    /**
     * Caches the three child views found once per inflated cell; tvTime is bound to the tvYear id.
     */
    static class ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvTime;
    }
}

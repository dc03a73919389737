/*
 * Binds Season items to movie-style cells for an AdapterView, choosing one of three layouts from a
 * size code passed to the constructor. Unlike the movie, recent and watch list adapters, it reads
 * no display settings, so poster, name and year are always shown. getView reuses cells through a
 * ViewHolder kept in the tag and loads each thumb through the shared Glide RequestManager. The
 * seasons field and the superclass share one list object.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.model.Season;

import java.util.ArrayList;

public class SeasonAdapter extends ArrayAdapter<Season> {

    private ArrayList<Season> seasons;

    private RequestManager requestManager;
    private Context context;
    private final LayoutInflater layoutInflater;
    private int layout;

    public SeasonAdapter(ArrayList<Season> seasons, Context context, RequestManager requestManager, int
            posterSize) {
        super(context, 0, seasons);
        this.seasons = seasons;
        this.requestManager = requestManager;
        this.context = context;

        // The inflater is fetched once here and reused by every getView call.
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // posterSize 0 gives the small cell, 1 the normal cell, any other value the large cell.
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
        // No null check, so the list must be set before the AdapterView asks for a count.
        return seasons.size();
    }

    @Nullable
    @Override
    public Season getItem(int position) {
        return seasons.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // New cells are inflated against the parent for layout parameters without attaching;
            // recycled ones reuse the holder from the tag.
            convertView = layoutInflater.inflate(layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvYear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Disk caching keeps both the original and resized image; dontAnimate avoids a fade on
        // reused cells.
        requestManager.load(seasons.get(position).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder
                (R.drawable.place_holder).dontAnimate().into(viewHolder.imgThumb);
        // Both text fields are written on every bind, so a recycled cell never keeps another
        // season's name or year.
        viewHolder.tvName.setText(seasons.get(position).getName());
        viewHolder.tvTime.setText(seasons.get(position).getYear());
        return convertView;
    }

    /**
     * tvTime is looked up with the tvYear id.
     */
    static class ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvTime;
    }
}

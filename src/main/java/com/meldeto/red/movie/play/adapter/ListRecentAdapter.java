/*
 * Binds Recent entries to movie-style cells for an AdapterView and shows a check mark on entries
 * marked as selected. The cell layout comes from a size code, and the poster and title visibility
 * flags are read from TinDB once in the constructor. getView reuses cells through a ViewHolder
 * kept in the tag, sets the check mark on every bind, then loads the thumbnail with Glide and
 * writes name and year unless the matching flag is set. The recents field and the superclass share
 * the same list object, so selection changes on its items show after notifyDataSetChanged.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestManager;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.Recent;

import java.util.ArrayList;

public class ListRecentAdapter extends ArrayAdapter<Recent> {

    private ArrayList<Recent> recents;
    private RequestManager requestManager;
    private final LayoutInflater layoutInflater;
    /**
     * Kept only for the TinDB and inflater lookups made in the constructor.
     */
    private Context context;
    private int layout;
    private boolean isHidePoster;
    private boolean isHideTitle;

    public ListRecentAdapter(ArrayList<Recent> recents, Context context, RequestManager requestManager,
                             int posterSize) {
        super(context, 0, recents);
        this.recents = recents;
        this.requestManager = requestManager;
        this.context = context;
        TinDB tinDB = new TinDB(this.context);
        isHidePoster = tinDB.getBoolean(Constants.HIDE_POSTER);
        isHideTitle = tinDB.getBoolean(Constants.HIDE_TITLE_AND_YEAR);

        layoutInflater = (LayoutInflater) this.context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // posterSize 0 gives the small cell, 1 the normal cell, anything else the large cell.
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
        // A null list reports zero rows, so the AdapterView never calls getItem or getView, which
        // index recents without a null check.
        return recents == null ? 0 : recents.size();
    }

    @Nullable
    @Override
    public Recent getItem(int position) {
        return recents.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated cell needs the four findViewById lookups; the holder is stored
        // in the tag for reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvYear);
            viewHolder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set both ways on every bind because a recycled cell may still show the
        // check from a row it held before. GONE also removes the icon's space from the layout.
        if (recents.get(position).isSelected()) {
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgCheck.setVisibility(View.GONE);
        }

        if (isHidePoster) {
            requestManager.load(R.drawable.place_holder).into(viewHolder.imgThumb);
        } else {
            // Unlike the movie list, error() is set too, so a failed load, for example an
            // unreachable thumbnail address, leaves the placeholder instead of an empty image.
            requestManager.load(recents.get(position).getThumbnail()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable
                    .place_holder).error(R.drawable.place_holder).dontAnimate().into(viewHolder.imgThumb);
        }

        if (!isHideTitle) {
            viewHolder.tvName.setText(recents.get(position).getName());
            viewHolder.tvTime.setText(recents.get(position).getYear());
        }
        return convertView;
    }

    /**
     * Adds imgCheck to the usual thumb, name and year views.
     */
    static class ViewHolder {
        private ImageView imgThumb;
        private ImageView imgCheck;
        private TextView tvName;
        private TextView tvTime;
    }
}

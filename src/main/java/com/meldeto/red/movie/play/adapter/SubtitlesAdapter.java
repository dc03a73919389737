/*
 * Shows a subtitle list as one text row per item, inflated from item_subtitle and reused through a
 * view holder. Each row's text is the item's toString.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.model.Subtitles;

import java.util.ArrayList;

/**
 * List of subtitles; each row shows the subtitle as "[country][source] - name". The caller's list
 * is kept, so rows it adds show after notifyDataSetChanged; a null list shows no rows.
 */
public class SubtitlesAdapter extends BaseAdapter {
    private ArrayList<Subtitles> subtitles;
    private Context context;
    private final LayoutInflater layoutInflater;

    public SubtitlesAdapter(ArrayList<Subtitles> subtitles, Context context) {
        this.subtitles = subtitles;
        this.context = context;
        // The inflater is built once from the given context and reused for every new row.
        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return subtitles == null ? 0 : subtitles.size();
    }

    @Override
    public Subtitles getItem(int position) {
        // This is called only for positions below getCount, so a null list is never read here.
        return subtitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    static class ViewHolder {
        private TextView tvName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row brings its holder in the tag, so only new rows are inflated and looked
        // up.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_subtitle, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This goes through getItem, so it reads the caller's list as it is when the row is drawn.
        holder.tvName.setText(getItem(position).toString());
        return convertView;
    }
}

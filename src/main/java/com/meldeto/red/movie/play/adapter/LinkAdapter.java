/*
 * Renders Link rows with two text lines: tvInfoTwo shows getInfoTwo parsed as HTML, and tvUrl
 * shows the link's toString(). Each line takes its colour from the Link itself, through
 * getColorTwo and getColorCode. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.model.Link;

import java.util.ArrayList;

public class LinkAdapter extends ArrayAdapter<Link>{
    private  ArrayList<Link> links;
    private Context context;
    private final LayoutInflater layoutInflater;

    public LinkAdapter(ArrayList<Link> links, Context context) {
        super(context, 0, links);
        this.links = links;
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public @Nullable
    Link getItem(int position) {
        return links.get(position);
    }

    static class ViewHolder {
        private TextView tvUrl;
        private TextView tvInfoTwo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinkAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_link, parent, false);
            holder = new LinkAdapter.ViewHolder();
            holder.tvUrl = convertView.findViewById(R.id.tvUrl);
            holder.tvInfoTwo = convertView.findViewById(R.id.tvInfoTwo);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        Link link = links.get(position);

        // Html.fromHtml turns markup tags into spans, and the SPANNABLE buffer type keeps them as
        // styled text.
        holder.tvInfoTwo.setText(Html.fromHtml(link.getInfoTwo()), TextView.BufferType.SPANNABLE);
        // setTextColor takes a packed colour int, not a resource id, so getColorTwo and
        // getColorCode must return colour values.
        holder.tvInfoTwo.setTextColor(link.getColorTwo());

        // The row text comes from Link.toString rather than a dedicated getter, so any change to
        // that method changes what this row shows.
        holder.tvUrl.setText(link.toString());
        holder.tvUrl.setTextColor(link.getColorCode());

        return convertView;


    }
}

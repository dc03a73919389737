/*
 * Shows past search strings as single-line rows in an AdapterView, inflating item_history and
 * caching its TextView in a ViewHolder. Row count and row text both come from the historys list
 * kept by the adapter.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends ArrayAdapter<String> {

    private Context context;
    private ArrayList<String> historys;

    private LayoutInflater layoutInflater;

    public SearchHistoryAdapter(@NonNull Context context, ArrayList<String> historys) {
        // No list is passed to the superclass, so getCount and getView read the historys field
        // instead of the ArrayAdapter's own storage.
        super(context, 0);
        this.context = context;
        this.historys = historys;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows so getView is never asked for a position.
        return historys == null ? 0 : historys.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is created only for a new row and reused from the tag afterwards.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_history, null);
            viewHolder = new ViewHolder();
            viewHolder.tvString = (TextView) convertView.findViewById(R.id.tvHistory);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each row shows the string at its position unchanged.
        viewHolder.tvString.setText(this.historys.get(position));

        return convertView;
    }

    static class ViewHolder {
        TextView tvString;
    }
}

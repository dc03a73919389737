/*
 * Shows each language as a row holding its name and the value of getCode2, and colours both text
 * views red when the Lang reports itself active and white otherwise. The active state comes from
 * each Lang object, not from the adapter, so every entry whose isActive returns true is drawn red.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.model.Lang;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter<Lang> {
    private ArrayList<Lang> langs;
    private Context context;
    private final LayoutInflater layoutInflater;

    public LanguageAdapter(ArrayList<Lang> langs, Context context) {
        super(context, 0, langs);
        this.langs = langs;
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        private TextView tvName;
        private TextView tvCode;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return langs.size();
    }

    @Override
    public
    @Nullable
    Lang getItem(int position) {
        return langs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguageAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lang, parent, false);
            holder = new LanguageAdapter.ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvCode = convertView.findViewById(R.id.tvCode);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        Lang data = langs.get(position);
        holder.tvName.setText(data.getName());
        holder.tvCode.setText(data.getCode2());

        // The colour is set in both branches so that a reused row does not keep the red text of an
        // active language.
        if (data.isActive()) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvCode.setTextColor(context.getResources().getColor(R.color.red));
        }
        else {
            holder.tvName.setTextColor(Color.WHITE);
            holder.tvCode.setTextColor(Color.WHITE);
        }

        return convertView;

    }
}

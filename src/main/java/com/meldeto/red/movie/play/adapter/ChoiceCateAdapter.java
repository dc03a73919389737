/*
 * Lists category names and highlights one of them as selected: the row at selectedPos gets
 * larva_color and every other row is white. setSelectedPos only stores the index, and a row picks
 * up its new colour the next time getView runs for it. Rows are recycled through a one-field
 * ViewHolder kept in the view's tag.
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
import com.meldeto.red.movie.play.model.ChoiceCate;

import java.util.ArrayList;

public class ChoiceCateAdapter extends ArrayAdapter<ChoiceCate> {
    private ArrayList<ChoiceCate> cates;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Defaults to 0, so the first category is highlighted until setSelectedPos is called.
     */
    private int selectedPos = 0;

    public ChoiceCateAdapter(ArrayList<ChoiceCate> cates, Context context) {
        super(context, 0, cates);
        this.cates = cates;
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        private TextView tvName;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    public
    @Nullable
    ChoiceCate getItem(int position) {
        return cates.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceCateAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_choice_cate, parent, false);
            holder = new ChoiceCateAdapter.ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvCateName);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a colour, so a recycled row that was highlighted before is reset to
        // white.
        if (position == selectedPos) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.larva_color));
        }
        else {
            holder.tvName.setTextColor(Color.WHITE);
        }

        holder.tvName.setText(cates.get(position).getName());
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return cates == null ? 0 : cates.size();
    }
}

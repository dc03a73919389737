/*
 * Adapts a list of Category objects to rows that show the category name, inflating item_category
 * and reusing each row's views through a holder. The caller's list is kept as is, not copied.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.model.Category;

import java.util.ArrayList;

/**
 * Genre list showing each category's name; row i is categories.get(i), so click positions index the
 * caller's list directly.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {
    private ArrayList<Category> categories;
    private LayoutInflater layoutInflater;

    public CategoryAdapter(ArrayList<Category> categories, Context context) {
        // Resource id 0 is passed because getView inflates its own layout; the same list also
        // backs ArrayAdapter.
        super(context, 0, categories);
        this.categories = categories;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        private TextView tvName;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public
    @Nullable
    Category getItem(int position) {
        // There is no bounds check; positions must be below getCount.
        return categories.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryAdapter.ViewHolder holder;
        // A new row is built only when there is none to recycle; a recycled row brings its holder
        // in the tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_category, parent, false);
            holder = new CategoryAdapter.ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvCategoryName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(categories.get(position).getName());
        return convertView;
    }
}

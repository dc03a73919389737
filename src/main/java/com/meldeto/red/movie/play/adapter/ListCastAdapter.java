/*
 * Shows cast members as rows of a circular photo and a name, built directly on BaseAdapter rather
 * than ArrayAdapter. getView inflates item_cast only when no recycled row is handed in and keeps
 * the child views in a CastViewHolder stored as the row's tag. Photos load through the caller's
 * RequestManager, with the horizontal placeholder shown until each photo arrives.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.model.Cast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ListCastAdapter extends BaseAdapter {

    private ArrayList<Cast> casts;
    private LayoutInflater layoutInflater;
    private Context context;
    private RequestManager requestManager;

    public ListCastAdapter(ArrayList<Cast> casts, Context context, RequestManager requestManager) {
        this.casts = casts;
        this.requestManager = requestManager;
        this.context = context;
        layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return  casts == null ? 0 : casts.size();
    }

    @Override
    public Object getItem(int position) {
        return casts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the index, so it does not stay with a cast member if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CastViewHolder holder;
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_cast, parent, false);
            holder = new CastViewHolder();
            holder.imgThumb = (CircleImageView) convertView.findViewById(R.id.imgCast);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvNameCast);
            convertView.setTag(holder);
        } else {
            holder = (CastViewHolder) convertView.getTag();
        }
        // DiskCacheStrategy.SOURCE stores only the downloaded original on disk, so the resized
        // copy for this view is built again from it whenever it is not already in memory.
        requestManager.load(casts.get(position).getImage())
                .placeholder(R.drawable.placeholder_horizontal)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate()
                .into(holder.imgThumb);

        holder.tvName.setText(casts.get(position).getName());
        return convertView;
    }

    /**
     * Holds the photo and name views that are looked up once per inflated row.
     */
    public class CastViewHolder{
        private CircleImageView imgThumb;
        private TextView tvName;
    }
}

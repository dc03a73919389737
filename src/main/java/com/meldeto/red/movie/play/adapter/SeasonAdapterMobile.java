/*
 * RecyclerView adapter that shows Season items in the normal item_movie cell with white name and
 * year text and a Glide-loaded thumb. Taps travel from the item view to its ViewHolder, then to an
 * inner OnclickItem created in onCreateViewHolder, which passes the holder's last bound position
 * to the OnClickItemPos given to the constructor. Every cell shares that one callback.
 */
package com.meldeto.red.movie.play.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.callback.OnClickItemPos;
import com.meldeto.red.movie.play.model.Season;

import java.util.ArrayList;

public class SeasonAdapterMobile extends RecyclerView.Adapter<SeasonAdapterMobile.ViewHolderSeason> {

    private ArrayList<Season> seasons;
    /**
     * Receives the position of every tapped cell; it is called without a null check.
     */
    private OnClickItemPos onClickItemPos;

    private RequestManager requestManager;

    public SeasonAdapterMobile(ArrayList<Season> seasons, RequestManager requestManager, OnClickItemPos
            onClickItemPos) {
        this.seasons = seasons;
        this.onClickItemPos = onClickItemPos;
        this.requestManager = requestManager;
    }

    @NonNull
    @Override
    public ViewHolderSeason onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie,
                parent, false);
        // Bridges the holder's inner callback to the OnClickItemPos supplied by the caller.
        return new ViewHolderSeason(itemView, new OnclickItem() {
            @Override
            public void onClickItem(int pos) {
                onClickItemPos.onClickItemPos(pos);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSeason holder, int position) {
        Season season = seasons.get(position);
        holder.tvName.setText(season.getName());
        holder.tvYear.setText(season.getYear());

        // Colour is set on every bind, overriding whatever the item_movie layout defines.
        holder.tvName.setTextColor(Color.WHITE);
        holder.tvYear.setTextColor(Color.WHITE);

        requestManager.load(season.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.place_holder)
                .into(holder.imgThumb);
        // Refreshed on each bind so taps on a reused holder report its current position.
        holder.mPos = position;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder never indexes it.
        return seasons == null ? 0 : seasons.size();
    }

    static class ViewHolderSeason extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvYear;
        /**
         * Last position bound to this holder; read when its item view is tapped.
         */
        private int mPos;

        private OnclickItem onclickItem;

        /**
         * The holder listens for clicks on its own item view once, for its whole lifetime.
         */
        public ViewHolderSeason(View itemView, OnclickItem onclickItem) {
            super(itemView);
            this.onclickItem = onclickItem;
            imgThumb = itemView.findViewById(R.id.imgThumb);
            tvName = itemView.findViewById(R.id.tvName);
            tvYear = itemView.findViewById(R.id.tvYear);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onclickItem.onClickItem(mPos);
        }
    }

    /**
     * Inner per-holder callback taking the tapped position.
     */
    public interface OnclickItem {
        void onClickItem(int pos);
    }
}

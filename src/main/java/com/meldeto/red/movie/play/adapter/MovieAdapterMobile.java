/*
 * RecyclerView adapter that binds Movies into the normal item_movie cell, setting title, year and
 * a Glide-loaded poster for each position. Each ViewHolder registers itself as the click listener
 * of its item view and forwards taps, with the position it last bound, to the OnclickItem given
 * when it was created. No display settings are read, so poster and text are always shown.
 */
package com.meldeto.red.movie.play.adapter;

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
import com.meldeto.red.movie.play.model.Movies;

import java.util.ArrayList;

public class MovieAdapterMobile extends RecyclerView.Adapter<MovieAdapterMobile.ViewHolderSeason> {

    private ArrayList<Movies> movies;

    private RequestManager requestManager;

    /**
     * Keeps the given list; getItemCount and onBindViewHolder index it without a null check.
     */
    public MovieAdapterMobile(ArrayList<Movies> movies, RequestManager requestManager) {
        this.movies = movies;
        this.requestManager = requestManager;
    }

    @NonNull
    @Override
    public ViewHolderSeason onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always the normal cell, whatever size the list adapters would choose.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie,
                parent, false);
        return new ViewHolderSeason(itemView, new OnclickItem() {
            @Override
            public void onClickItem(int pos) {
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSeason holder, int position) {
        Movies movie = movies.get(position);
        holder.tvName.setText(movie.getTitle());
        holder.tvYear.setText(movie.getYearSplit());

        requestManager.load(movie.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.place_holder)
                .into(holder.imgThumb);
        // Updated on every bind so a tap reports the position this holder shows now, not the one
        // it was created for, since RecyclerView reuses holders.
        holder.mPos = position;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    static class ViewHolderSeason extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvYear;
        /**
         * Position last bound to this holder, set only by onBindViewHolder.
         */
        private int mPos;

        private OnclickItem onclickItem;

        /**
         * Registering the holder as the listener once here means binding never has to replace the
         * item's click listener.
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
     * Callback that receives the adapter position of a tapped cell.
     */
    public interface OnclickItem {
        void onClickItem(int pos);
    }
}

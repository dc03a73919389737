/*
 * RecyclerView adapter that shows related Movies in the normal item_movie cell with white text,
 * optionally hiding titles and posters. The two flags come from the caller rather than from stored
 * settings and stay fixed for the adapter's lifetime. Each ViewHolder forwards taps, with the
 * position it last bound, through an inner OnclickItem to the OnClickItemPos given to the
 * constructor. getItemCount treats a null list as empty.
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
import com.meldeto.red.movie.play.model.Movies;

import java.util.ArrayList;

public class SeeAlsoAdapterMobile extends RecyclerView.Adapter<SeeAlsoAdapterMobile.ViewHolderSeason> {

    private ArrayList<Movies> movies;
    private OnClickItemPos onClickItemPos;

    /**
     * Passed in at construction; the adapter never rereads them.
     */
    private boolean isHideTitle, isHidePoster;

    private RequestManager requestManager;

    public SeeAlsoAdapterMobile(boolean isHideTitle, boolean isHidePoster, ArrayList<Movies>
            movies, RequestManager requestManager, OnClickItemPos onClickItemPos) {
        this.movies = movies;
        this.requestManager = requestManager;
        this.onClickItemPos = onClickItemPos;
        this.isHideTitle = isHideTitle;
        this.isHidePoster = isHidePoster;
    }

    @NonNull
    @Override
    public ViewHolderSeason onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always the normal cell; no size choice is offered.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie,
                parent, false);
        // Every holder gets its own bridge, and each bridge calls the one shared OnClickItemPos.
        return new ViewHolderSeason(itemView, new OnclickItem() {
            @Override
            public void onClickItem(int pos) {
                onClickItemPos.onClickItemPos(pos);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSeason holder, int position) {
        Movies movie = movies.get(position);

        // When titles are hidden, the text views are not written during this bind.
        if (!isHideTitle) {
            holder.tvName.setText(movie.getTitle());
            holder.tvYear.setText(movie.getYearSplit());
        }

        // Set whether or not text was written, so the colour holds on every bound cell.
        holder.tvName.setTextColor(Color.WHITE);
        holder.tvYear.setTextColor(Color.WHITE);

        if (isHidePoster) {
            // Loading the placeholder through Glide also replaces any request still running on
            // this ImageView from an earlier bind.
            requestManager.load(R.drawable.place_holder).into(holder.imgThumb);
        } else {
            // Caches original and resized images on disk, with the placeholder shown until the
            // load completes.
            requestManager.load(movie.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.place_holder)
                    .into(holder.imgThumb);
        }
        // Keeps the tap position current for a reused holder.
        holder.mPos = position;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items so binding never indexes it.
        return movies == null ? 0 : movies.size();
    }

    static class ViewHolderSeason extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvYear;
        private int mPos;

        private OnclickItem onclickItem;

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
     * Inner per-holder callback that receives the tapped position.
     */
    public interface OnclickItem {
        void onClickItem(int pos);
    }
}

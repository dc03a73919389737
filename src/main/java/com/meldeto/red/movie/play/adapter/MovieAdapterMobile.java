package com.meldeto.red.movie.play.adapter;

import android.support.annotation.af;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.a.d.b.c_2;
import com.e.a.q;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.model.Movies;

import java.util.ArrayList;

/**
 * RecyclerView adapter for movies that always uses the normal cell layout.
 */
public class MovieAdapterMobile extends RecyclerView.a_2<MovieAdapterMobile.ViewHolderSeason> {

    private ArrayList<Movies> seasons;

    private q requestManager;

    public MovieAdapterMobile(ArrayList<Movies> seasons, q requestManager) {
        this.seasons = seasons;
        this.requestManager = requestManager;
    }

    @af
    @Override
    public ViewHolderSeason onCreateViewHolder(@af ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie,
                parent, false);
        // The click callback passed here does nothing, so taps on items have no effect.
        return new ViewHolderSeason(itemView, new OnclickItem() {
            @Override
            public void onClickItem(int pos) {
            }
        });
    }

    @Override
    public void onBindViewHolder(@af ViewHolderSeason holder, int position) {
        Movies movie = seasons.get(position);
        holder.tvName.setText(movie.getTitle());
        holder.tvYear.setText(movie.getYearSplit());

        requestManager.a(movie.getThumb()).a(c_2.ALL).d(R.drawable.place_holder)
                .a(holder.imgThumb);
        // The bound position is stored for the click handler; it stays stale if items move without
        // a rebind.
        holder.mPos = position;
    }

    @Override
    public int getItemCount() {
        // No null check; a null list fails here.
        return seasons.size();
    }

    /**
     * Caches the child views and sends clicks on the whole item view to the callback with the last
     * bound position.
     */
    static class ViewHolderSeason extends RecyclerView.z implements View.OnClickListener {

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

    public interface OnclickItem {
        void onClickItem(int pos);
    }
}

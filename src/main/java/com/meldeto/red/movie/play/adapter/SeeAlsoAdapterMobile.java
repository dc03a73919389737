package com.meldeto.red.movie.play.adapter;

import android.graphics.Color;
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
import com.meldeto.red.movie.play.callback.OnClickItemPos;
import com.meldeto.red.movie.play.model.Movies;

import java.util.ArrayList;

/**
 * RecyclerView adapter for related movies; the hide flags are passed in by the caller, not read
 * from stored settings.
 */
public class SeeAlsoAdapterMobile extends RecyclerView.a_2<SeeAlsoAdapterMobile.ViewHolderSeason> {

    private ArrayList<Movies> movies;
    private OnClickItemPos onClickItemPos;

    private boolean isHideTitle, isHidePoster;

    private q requestManager;

    public SeeAlsoAdapterMobile(boolean isHideTitle, boolean isHidePoster, ArrayList<Movies>
            movies, q requestManager, OnClickItemPos onClickItemPos) {
        this.movies = movies;
        this.requestManager = requestManager;
        this.onClickItemPos = onClickItemPos;
        this.isHideTitle = isHideTitle;
        this.isHidePoster = isHidePoster;
    }

    @af
    @Override
    public ViewHolderSeason onCreateViewHolder(@af ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie,
                parent, false);
        return new ViewHolderSeason(itemView, new OnclickItem() {
            @Override
            public void onClickItem(int pos) {
                onClickItemPos.onClickItemPos(pos);
            }
        });
    }

    @Override
    public void onBindViewHolder(@af ViewHolderSeason holder, int position) {
        Movies movie = movies.get(position);

        // When titles are hidden nothing is written, so recycled holders keep earlier text.
        if (!isHideTitle) {
            holder.tvName.setText(movie.getTitle());
            // Uses getYear here, while ListMovieAdapter uses getYearSplit.
            holder.tvYear.setText(movie.getYear());
        }

        holder.tvName.setTextColor(Color.WHITE);
        holder.tvYear.setTextColor(Color.WHITE);

        // With posters hidden only the placeholder is loaded, which also replaces the old image on
        // a recycled holder.
        if (isHidePoster) {
            requestManager.a(R.drawable.place_holder).a(holder.imgThumb);
        } else {
            requestManager.a(movie.getThumb()).a(c_2.ALL).d(R.drawable.place_holder)
                    .a(holder.imgThumb);
        }
        // Clicks report this stored position through OnClickItemPos.
        holder.mPos = position;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return movies == null ? 0 : movies.size();
    }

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

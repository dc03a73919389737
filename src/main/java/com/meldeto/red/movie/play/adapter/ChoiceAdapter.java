/*
 * Feeds a RecyclerView of movies and reports taps back to the caller through OnClickItemChoice,
 * passing the tapped movie and its type. Two display settings, hide poster and hide title and
 * year, are read once from TinDB in the constructor, so a change to either only takes effect in an
 * adapter built afterwards. onCreateViewHolder gives each holder an OnItemClick that looks up the
 * movie in films by the position the holder saved at its last bind, and the holder's own click
 * listener forwards that saved position. The pos field records the position bound most recently,
 * not a selection.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.callback.OnClickItemChoice;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.Movies;

import java.util.ArrayList;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.CollectionViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, which getItemCount, binding
     * and the click lookup then read directly.
     */
    private ArrayList<Movies> films = new ArrayList<>();
    private OnClickItemChoice onClickItemFilm;
    private RequestManager requestManager;

    /**
     * Both flags are captured at construction and are not read from TinDB again.
     */
    private boolean isHidePoster;
    private boolean isHideTitle;

    /**
     * This is overwritten on every bind, so getPos returns whichever position was bound last,
     * which depends on the order in which rows scroll into view.
     */
    private int pos = 0;

    private void setPos(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }


    public ChoiceAdapter(RequestManager requestManager, ArrayList<Movies> films,
                         Context context, OnClickItemChoice onClickItemFilm) {
        this.films = films;
        this.onClickItemFilm = onClickItemFilm;
        this.requestManager = requestManager;
        TinDB tinDB = new TinDB(context);
        isHidePoster = tinDB.getBooleanWithDefaultValue(Constants.HIDE_POSTER, false);
        isHideTitle = tinDB.getBooleanWithDefaultValue(Constants.HIDE_TITLE_AND_YEAR, false);
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie_rc, parent, false);
        // The callback resolves the movie only at tap time, using the position saved in the
        // holder, so it reads the list as it is at that moment.
        return new CollectionViewHolder(view, new OnItemClick() {
            @Override
            public void onItemClick(int pos) {
                Movies movies = films.get(pos);
                onClickItemFilm.onClickItemChoice(movies, movies.getType());
            }
        });
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        Movies movies = films.get(position);
        setPos(position);
        // The title colour is set back to white on every bind.
        holder.tvName.setTextColor(Color.WHITE);
        String thumb = movies.getThumb();
        // With posters hidden, the placeholder drawable itself is loaded so that a recycled holder
        // does not keep showing the poster of another movie.
        if (isHidePoster) {
            requestManager.load(R.drawable.place_holder)
                    .into(holder.imgThumb);
        }
        else {
            requestManager.load(thumb).placeholder(R.drawable.place_holder).into(holder.imgThumb);
        }
        if (!isHideTitle) {
            holder.tvDate.setText(movies.getYearSplit());
            holder.tvName.setText(movies.getTitle());
        }
        // Saved so that onClick can report the position this holder was last bound to.
        holder.mPos = position;
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    public interface OnItemClick {
        void onItemClick(int pos);
    }


    /**
     * Each holder registers itself once, at creation, as the click listener of its root view and
     * forwards clicks to the OnItemClick supplied by the adapter.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;
        ImageView imgThumb;
        TextView tvDate;
        private OnItemClick onItemClick;
        private int mPos;
        public CollectionViewHolder(View itemView, OnItemClick onItemClick) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            tvDate = itemView.findViewById(R.id.tvYear);
            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onItemClick.onItemClick(mPos);
        }
    }




}

package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.af;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.a.d.b.c_2;
import com.e.a.d.d.c.b_2;
import com.e.a.h.b.m;
import com.e.a.h.f_2;
import com.e.a.q;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.callback.OnClickEpisodePlayer;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.Episode;

import java.util.ArrayList;

/**
 * Horizontal recycler of episodes for the player; a click reports the bound position to the
 * listener.
 */
public class ListEpisodePlayerAdapter  extends RecyclerView.a_2<ListEpisodePlayerAdapter.EpisodePlayerViewHolder> {
    private ArrayList<Episode> episodes;
    private Context context;
    private q requestManager;
    private OnClickEpisodePlayer onClickEpisodePlayer;
    private boolean isHideEpisodeThumb = false;

    /**
     * Must be set before any row is clicked; otherwise a click throws a NullPointerException.
     */
    public void setOnClickEpisodePlayer(OnClickEpisodePlayer onClickEpisodePlayer) {
        this.onClickEpisodePlayer = onClickEpisodePlayer;
    }

    public ListEpisodePlayerAdapter(ArrayList<Episode> episodes, Context context, q requestManager) {
        this.episodes = episodes;
        this.requestManager = requestManager;
        this.context = context;
        isHideEpisodeThumb = new TinDB(this.context).getBoolean(Constants.HIDE_EPISODE_THUMB);
    }

    @af
    @Override
    public EpisodePlayerViewHolder onCreateViewHolder(@af ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_episode_player, parent, false);
        return new EpisodePlayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@af final EpisodePlayerViewHolder holder, final int position) {
        if (!isHideEpisodeThumb) {
            requestManager.a(episodes.get(position).getThumb())
                    .d(R.drawable.placeholder_horizontal)
                    .a(new f_2<String, b_2>() {
                        @Override
                        public boolean onException(Exception e, String model, m<b_2> target,
                                                   boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(b_2 resource, String model,
                                                       m<b_2> target, boolean isFromMemoryCache,
                                                       boolean isFirstResource) {

                            // Loaded images are stretched to fill the view. Reused holders may
                            // keep FIT_XY on a later placeholder.
                            if (holder.imgThumb != null) {
                                holder.imgThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            return false;
                        }
                    }).a(c_2.ALL).a(holder.imgThumb);
        }
        else {
            requestManager.a(R.drawable.placeholder_horizontal).a(holder.imgThumb);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures position at bind time, which becomes stale if items are inserted or
                // removed without a rebind.
                onClickEpisodePlayer.onClickEpisode(position);
            }
        });
        // Shows season and episode, for example "2 x 5".
        holder.tvName.setText(episodes.get(position).getSeason_number()
                + " x " + episodes.get(position).getEpisode_number());
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    public class EpisodePlayerViewHolder extends RecyclerView.z {
        private ImageView imgThumb;
        private TextView tvName;

        public EpisodePlayerViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}

/*
 * Shows each LiteModeEpisode name in an item_lite_mode_episode row of a RecyclerView and passes a
 * tap on a row to the OnClickPlay listener as that row's position. The listener is supplied
 * separately through setOnClickPlay. It must be set before any row is tapped, because each click
 * calls it without a check.
 */
package com.meldeto.red.movie.play.adapter.lite_mode;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.callback.lite_mode.OnClickPlay;
import com.meldeto.red.movie.play.model.lite_mode.LiteModeEpisode;

import java.util.ArrayList;

public class LiteMoteEpisodeAdapter extends RecyclerView.Adapter {
    private ArrayList<LiteModeEpisode> episodes;
    private OnClickPlay onClickPlay;

    public void setOnClickPlay(OnClickPlay onClickPlay) {
        this.onClickPlay = onClickPlay;
    }

    public LiteMoteEpisodeAdapter(ArrayList<LiteModeEpisode> episodes) {
        this.episodes = episodes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lite_mode_episode, parent, false);
        return new LiteMoteEpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        LiteMoteEpisodeViewHolder liteMoteEpisodeViewHolder = (LiteMoteEpisodeViewHolder) holder;
        liteMoteEpisodeViewHolder.tvEpisodeName.setText(episodes.get(position).getEpisode_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPlay.onClickPlay(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * Finds the name view once, at creation, so that binding only has to set its text.
     */
    public class LiteMoteEpisodeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvEpisodeName;

        public LiteMoteEpisodeViewHolder(View itemView) {
            super(itemView);
            tvEpisodeName = (TextView) itemView.findViewById(R.id.tvEpisodeName);
        }
    }
}

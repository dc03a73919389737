/*
 * Fills a RecyclerView strip of episodes where each item shows a thumbnail and a "season x
 * episode" label, and a tap reports the item's position to an OnClickEpisodePlayer. That callback
 * is not a constructor argument: it must be set with setOnClickEpisodePlayer before any item is
 * tapped, because the click handler calls it directly. Thumbnail hiding follows the
 * HIDE_EPISODE_THUMB flag, read once from TinDB at construction; when it is set, the placeholder
 * is loaded instead of the episode image. Each bind loads the image, attaches a fresh click
 * listener and writes the label, all from the list the caller passed in.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.callback.OnClickEpisodePlayer;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.Episode;

import java.util.ArrayList;

public class ListEpisodePlayerAdapter  extends RecyclerView.Adapter<ListEpisodePlayerAdapter.EpisodePlayerViewHolder> {
    private ArrayList<Episode> episodes;
    private Context context;
    private RequestManager requestManager;
    /**
     * Null until setOnClickEpisodePlayer is called.
     */
    private OnClickEpisodePlayer onClickEpisodePlayer;
    /**
     * Read once in the constructor, so a change to the setting needs a new adapter.
     */
    private boolean isHideEpisodeThumb = false;

    public void setOnClickEpisodePlayer(OnClickEpisodePlayer onClickEpisodePlayer) {
        this.onClickEpisodePlayer = onClickEpisodePlayer;
    }

    public ListEpisodePlayerAdapter(ArrayList<Episode> episodes, Context context, RequestManager requestManager) {
        this.episodes = episodes;
        this.requestManager = requestManager;
        this.context = context;
        isHideEpisodeThumb = new TinDB(this.context).getBoolean(Constants.HIDE_EPISODE_THUMB);
    }

    @NonNull
    @Override
    public EpisodePlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_episode_player, parent, false);
        return new EpisodePlayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EpisodePlayerViewHolder holder, final int position) {
        // When thumbnails are shown, the horizontal placeholder stays in place until the episode
        // image arrives, and DiskCacheStrategy.ALL keeps both the original and the resized copy on
        // disk.
        if (!isHideEpisodeThumb) {
            requestManager.load(episodes.get(position).getThumb())
                    .placeholder(R.drawable.placeholder_horizontal)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                       boolean isFirstResource) {

                            // FIT_XY is applied only after a real thumbnail has loaded, and
                            // returning false lets Glide place the image itself.
                            if (holder.imgThumb != null) {
                                holder.imgThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgThumb);
        }
        else {
            requestManager.load(R.drawable.placeholder_horizontal).into(holder.imgThumb);
        }

        // A new listener is attached on every bind, replacing the one left over from the holder's
        // previous position, and it reports the position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEpisodePlayer.onClickEpisode(position);
            }
        });
        // The label joins the season and episode numbers with " x ", so season 1, episode 3 shows
        // "1 x 3".
        holder.tvName.setText(episodes.get(position).getSeason_number()
                + " x " + episodes.get(position).getEpisode_number());
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * Looks up its two child views once, when the holder is created, so binding does no view
     * searches.
     */
    public class EpisodePlayerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;

        public EpisodePlayerViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}

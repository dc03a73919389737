/*
 * Renders a list of episodes in which each row shows a numbered name, the overview text, the air
 * date, a thumbnail, a progress bar for recently played episodes and a watched mark. Whether
 * thumbnails are fetched is decided once, in the constructor, from the HIDE_EPISODE_THUMB flag in
 * TinDB; when thumbnails are hidden, the placeholder is loaded into the image view instead. The
 * visibility of the progress bar and of the mark is set in every branch, so a recycled row never
 * shows another episode's state. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestManager;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.Episode;

import java.util.ArrayList;

public class ListEpisodeAdapter extends ArrayAdapter<Episode> {

    private ArrayList<Episode> episodes;
    private Context context;
    private final LayoutInflater layoutInflater;
    private RequestManager requestManager;
    /**
     * Read once in the constructor, so a later change to the setting only applies to an adapter
     * created afterwards.
     */
    private boolean isHideEpisodeThumb = false;

    public ListEpisodeAdapter(ArrayList<Episode> episodes, Context context, RequestManager requestManager) {
        super(context, 0, episodes);
        this.episodes = episodes;
        this.requestManager = requestManager;
        this.context = context;
        isHideEpisodeThumb = new TinDB(this.context).getBoolean(Constants.HIDE_EPISODE_THUMB);
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvDate;
        private ProgressBar recentProgress;
        private ImageView imgMark;
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public @Nullable
    Episode getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_episode, parent, false);
            holder = new ViewHolder();
            holder.imgThumb = convertView.findViewById(R.id.imgThumb);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.tvDate = convertView.findViewById(R.id.tvDate);
            holder.recentProgress = convertView.findViewById(R.id.percent);
            holder.imgMark = convertView.findViewById(R.id.mark);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!isHideEpisodeThumb) {
            // The holder is copied into a final local so that the anonymous Glide listener can
            // capture it.
            final ViewHolder viewHolder = holder;
            requestManager.load(episodes.get(position).getThumb())
                    .placeholder(R.drawable.placeholder_horizontal)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            // Returning false leaves the failure to Glide, which handles the
                            // target as it normally would.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource,
                                                       String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {

                            // FIT_XY is applied only once a thumbnail has actually loaded,
                            // stretching it to fill the view's bounds, and returning false lets
                            // Glide set the image itself.
                            if (viewHolder.imgThumb != null) {
                                viewHolder.imgThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imgThumb);
        }
        else {
            requestManager.load(R.drawable.placeholder_horizontal).into(holder.imgThumb);
        }

        // The bar appears only for a recent episode with a non-zero duration; a recent episode
        // whose duration is 0 has its bar hidden, just like an episode that is not recent.
        if (episodes.get(position).isRecent()) {
            if (episodes.get(position).getDuration() != 0) {
                holder.recentProgress.setVisibility(View.VISIBLE);
                // getPercent goes straight into setProgress, so it has to fall within the bar's
                // range.
                int percent = episodes.get(position).getPercent();
                holder.recentProgress.setProgress(percent);
            }
            else {
                holder.recentProgress.setVisibility(View.GONE);
            }
        }
        else {
            holder.recentProgress.setVisibility(View.GONE);
        }

        if (episodes.get(position).isWatched()) {
            holder.imgMark.setVisibility(View.VISIBLE);
        }
        else {
            holder.imgMark.setVisibility(View.GONE);
        }

        // The number is the one-based position in this list rather than an episode number from the
        // data, so position 0 named "Pilot" shows "1.  Pilot".
        holder.tvName.setText((position + 1)  + ".  " + episodes.get(position).getName());
        holder.tvContent.setText(episodes.get(position).getOverview());
        holder.tvDate.setText(episodes.get(position).getDate());
        return convertView;
    }
}

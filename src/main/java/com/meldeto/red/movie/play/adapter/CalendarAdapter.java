/*
 * Supplies rows for a list of calendar entries, each showing a season and episode label, a time
 * and, when the entry carries a movie, that movie's poster and title. getView inflates
 * item_calendar only when no recycled row is handed in, keeps the four child views in a ViewHolder
 * stored as the row's tag, and then rebinds every field from the entry at that position. Posters
 * load through the RequestManager the caller passes in, so image loading follows that manager's
 * lifecycle. The list given to the constructor is shared with the ArrayAdapter base and is read
 * directly for the count and the items.
 */
package com.meldeto.red.movie.play.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestManager;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.model.CalendarData;
import com.meldeto.red.movie.play.model.Movies;

import java.util.ArrayList;

public class CalendarAdapter extends ArrayAdapter<CalendarData> {
    /**
     * This is the same list handed to the ArrayAdapter superclass, and getCount, getItem and
     * getView all read it directly, so the adapter always reports whatever this list currently
     * holds.
     */
    private ArrayList<CalendarData> calendars;
    private Context context;
    private final LayoutInflater layoutInflater;
    private int layout;
    private RequestManager requestManager;

    public CalendarAdapter(ArrayList<CalendarData> calendars, Context context, RequestManager requestManager,
                           int posterSize) {
        super(context, 0, calendars);
        this.calendars = calendars;
        this.requestManager = requestManager;
        this.context = context;
        // The row layout is fixed here; the posterSize argument is accepted but never used.
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = R.layout.item_calendar;
    }

    /**
     * Keeps a row's child views so a recycled row skips the findViewById lookups; it is attached
     * with setTag and read back with getTag.
     */
    static class ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvInfo;
    }

    @Override
    public int getCount() {
        return calendars.size();
    }

    @Override
    public
    @Nullable
    CalendarData getItem(int position) {
        return calendars.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarAdapter.ViewHolder holder;
        // A null convertView means the list has no row to reuse, so one is inflated with
        // attachToRoot false because the ListView adds the row itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(layout, parent, false);
            holder = new CalendarAdapter.ViewHolder();
            holder.imgThumb = convertView.findViewById(R.id.thumb);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvTime = convertView.findViewById(R.id.tvTime);
            holder.tvInfo = convertView.findViewById(R.id.tvInfo);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        CalendarData tvEpisodeData = calendars.get(position);
        // The label is "S" plus the season and " - E" plus the episode, so season 2, episode 5
        // gives "S2 - E5".
        holder.tvInfo.setText("S" + tvEpisodeData.getSeason() + " - E" + tvEpisodeData.getEpisode());
        holder.tvTime.setText(tvEpisodeData.getTime());
        Movies movies = tvEpisodeData.getMovies();
        // An entry with no movie clears the poster and title a recycled row may still hold.
        if (movies != null) {
            // DiskCacheStrategy.ALL keeps both the downloaded and the resized poster on disk, and
            // dontAnimate shows the image without a transition when a row is bound again during
            // scrolling.
            requestManager.load(movies.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.place_holder).dontAnimate()
                    .into(holder.imgThumb);
            holder.tvName.setText(movies.getTitle());
        } else {
            requestManager.load(R.drawable.place_holder).into(holder.imgThumb);
            holder.tvName.setText("");
        }
        return convertView;
    }
}

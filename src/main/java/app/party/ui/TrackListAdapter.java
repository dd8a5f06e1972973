/*
 * Base RecyclerView adapter for track lists fed by a TrackSource, which gives the row count, the
 * index of the current track and the track at each position. Every row is a FrameLayout wrapping
 * one inflated two-line item. Binding writes the title, label and duration into the row, stores
 * the track's ids in the holder, and colours the row by whether it lies before, at or after the
 * current index. Tapping a row's menu icon opens its context menu, whose items come from the
 * subclass's buildContextMenu.
 */
package app.party.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.SnackbarUtil;
import app.player.TrackId;
import app.player.TrackInfo;

import com.draratro.songpal.dj.R;

import java.util.Locale;

import app.util2.StringUtils;

public abstract class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.TrackViewHolder>
{
    /**
     * Package-visible so that subclasses such as PlayQueueAdapter can read the current index and
     * cast the source to their own type.
     */
    final TrackSource trackSource;

    protected final Activity activity;

    private final LayoutInflater inflater;

    TrackListAdapter(Activity activity, TrackSource trackSource) {
        this.activity = activity;
        this.trackSource = trackSource;
        inflater = LayoutInflater.from(activity);
    }

    protected abstract void buildContextMenu(ContextMenu menu, TrackViewHolder owner);

    @Override
    public int getItemCount()
    {
        return trackSource.count();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row uses the same view type, so any holder can be recycled for any position.
        return 0;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        FrameLayout trackLayout = new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row fills the list's width and is as
        // tall as its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        trackLayout.setLayoutParams(params);
        trackLayout.addView(inflater.inflate(R.layout.party_queue_track_info_list_2_line_item, parent, false));
        trackLayout.setEnabled(false);
        return new TrackViewHolder(trackLayout);
    }

    public void onBindViewHolder(TrackViewHolder holder, int position)
    {
        TrackInfo trackInfo = trackSource.getTrack(position);
        // A null track clears the text and ids the row had from its previous binding.
        if (trackInfo == null) {
            holder.titleText.setText("");
            holder.artistText.setText("");
            holder.durationText.setText("");
            holder.trackOwner = null;
            holder.trackSource = null;
            holder.sourceId = null;
            return;
        }
        // Empty titles and artists fall back to the unknown-name strings, and the two are then
        // joined into one title line with a string resource between them.
        String track = StringUtils.isEmpty(trackInfo.getTitle()) ? activity.getString(R.string.Unknown_TrackName) : trackInfo.getTitle();
        String artist = StringUtils.isEmpty(trackInfo.getArtist()) ? activity.getString(R.string.Unknown_Artist) : trackInfo.getArtist();
        String title = track+activity.getText(R.string.Playqueue_Setting_Crossfade_Description)+artist;
        holder.artistText.setText(trackInfo.getLabel());
        holder.trackOwner = trackInfo.getTrackId();
        holder.trackSource = trackInfo.getSourceId();
        // sourceId holds the track's genre value; PlayQueueAdapter compares it with the host's
        // session id.
        holder.sourceId = trackInfo.getGenre();
        holder.titleText.setText(title);
        holder.artistText.setText(trackInfo.getLabel());
        // Duration is shown as minutes and seconds: 125000 ms is 125 s, printed as 02:05.
        long duration = trackInfo.getDurationMs() / 1000L;
        holder.durationText.setText(String.format(Locale.ENGLISH, formatDuration(duration), new Object[] { Long.valueOf(duration / 60L % 1000L), Long.valueOf(duration % 60L) }));
        int currentIndex = trackSource.currentIndex();
        // Past rows are greyed with disabled colours, the current row uses A1, and later rows use
        // normal colours. Every branch sets all three colours, so a recycled row keeps none from
        // its previous position.
        if (position < currentIndex) {
            holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.v2_color_C1_disabled));
            holder.artistText.setTextColor(ContextCompat.getColor(activity, R.color.v2_color_C2_disabled));
            holder.durationText.setTextColor(ContextCompat.getColor(activity, R.color.v2_color_C2_disabled));
        }
        else if (position == currentIndex)
        {
            holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.v2_color_A1_normal));
            holder.artistText.setTextColor(ContextCompat.getColor(activity, R.color.v2_color_A1_normal));
            holder.durationText.setTextColor(ContextCompat.getColor(activity, R.color.v2_color_A1_normal));
        } else
        {
            holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.v2_color_C1_normal));
            holder.artistText.setTextColor(ContextCompat.getColor(activity, R.color.v2_color_C2_normal));
            holder.durationText.setTextColor(ContextCompat.getColor(activity, R.color.v2_color_C2_normal));
        }
    }

    private void selectTrack(int entryPosition)
    {
        SnackbarUtil.showShortOnActivityRes(activity, entryPosition);
    }

    private String formatDuration(long length) {
        // Picks the width of the minutes field from the duration in seconds: three digits from
        // 60000 seconds up, two digits below that.
        if (length >= 60000L) {
            return "%1$03d:%2$02d";
        }
        return "%1$02d:%2$02d";
    }

    void selectTrackLater(final int entryPosition)
    {
        // Posts to the main thread's queue, so the selection runs after the current work finishes,
        // even when called from another thread.
        Handler bkgHandler = new Handler(Looper.getMainLooper());
        Runnable selectTask = () -> {
            selectTrack(entryPosition);
        };
        bkgHandler.post(selectTask);
    }

    class TrackViewHolder
            extends RecyclerView.ViewHolder
    {
        TextView titleText;
        TextView artistText;
        TextView durationText;
        RelativeLayout menuIconView;
        TrackId trackSource;
        TrackId trackOwner;
        String sourceId;

        /**
         * Called when the row's context menu opens, either from a long press or from the menu
         * icon; the title becomes the menu header and the subclass adds the items.
         */
        private void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
        {
            menu.setHeaderTitle(titleText.getText());
            buildContextMenu(menu, this);
        }

        private static void onMenuIconClick(View rowView, View menuIconView)
        {
            rowView.showContextMenu();
        }

        TrackViewHolder(View rowView)
        {
            super(rowView);
            titleText = (TextView) rowView.findViewById(R.id.top_text);
            artistText = (TextView) rowView.findViewById(R.id.second_text);
            durationText = (TextView) rowView.findViewById(R.id.duration);
            menuIconView = (RelativeLayout) rowView.findViewById(R.id.menu_icon);
            menuIconView.setOnClickListener((menuIcon) -> onMenuIconClick(rowView, menuIcon));
            rowView.setOnCreateContextMenuListener(this::onCreateContextMenu);
        }
    }

    /**
     * Supplies rows to the adapter; currentIndex splits them into played, current and upcoming
     * rows for colouring.
     */
    interface TrackSource {
        int count();

        int currentIndex();

        TrackInfo getTrack(int position);
    }
}

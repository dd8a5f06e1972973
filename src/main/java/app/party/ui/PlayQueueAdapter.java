/*
 * Shows a party play queue with an options menu on each row. PlayQueueSource caches the queue's
 * entry list and current index from a DiscoveryStatus and serves them to TrackListAdapter. Both
 * change only when reloadTracks or updateCurrentIndex is called, and each of those calls then
 * rebinds every row. Rows before the current track offer re-add and rows after it offer remove.
 * The menu icon is hidden on the current row and on upcoming rows from other sessions.
 */
package app.party.ui;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import app.analytics.UiEvent;
import app.device2.CysalioActionLogger;
import app.party3.DiscoveryStatus;
import app.player.TrackId;
import app.player.TrackInfo;

import fentebex.PartyHost;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.List;

public class PlayQueueAdapter extends TrackListAdapter {
    /**
     * Its methods are synchronized, so a reload or an index refresh cannot interleave with reads
     * of the list or index.
     */
    private static class PlayQueueSource implements TrackSource {
        private final DiscoveryStatus queue;
        private int currentIndex;
        private List<TrackInfo> tracks;

        private PlayQueueSource(DiscoveryStatus queue) {
            this.tracks = new ArrayList<>();
            this.currentIndex = -1;
            this.queue = queue;
            reloadTracks();
            refreshIndex();
        }

        private synchronized void refreshIndex() {
            this.currentIndex = this.queue.getIndex();
        }

        private synchronized void reloadTracks() {
            this.tracks = this.queue.getEntries();
        }

        public synchronized int currentIndex() {
            return this.currentIndex;
        }

        public synchronized int count() {
            return this.tracks.size();
        }

        public synchronized TrackInfo getTrack(int offset) {
            return this.tracks.get(offset);
        }
    }

    /**
     * Logs the option, then deletes only when the row's session id matches the host's current
     * session. It returns true either way, which consumes the click.
     */
    private static boolean removeTrack(String sessionId, final TrackId trackId, MenuItem i) {
        CysalioActionLogger.getInstance2().onUpdate(UiEvent.PARTYPLAYLIST_GUEST_OPTION_REMOVE);
        if(PartyHost.getInstance().getSessionId().equals(sessionId)){
            PartyHost.getInstance().deleteTrack(trackId);
        }
        return true;
    }

    private static boolean readdTrack(TrackId trackId, final MenuItem i) {
        CysalioActionLogger.getInstance2().onUpdate(UiEvent.PARTYPLAYLIST_GUEST_OPTION_READD);
        PartyHost.getInstance().reAddTrack(trackId);
        return true;
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, int entryPosition) {
        super.onBindViewHolder(holder, entryPosition);
        // Example with currentIndex 3: row 3 hides the icon, row 5 hides it unless its session id
        // equals the host's, and row 1 shows it for re-adding.
        int currentIndex = this.trackSource.currentIndex();
        if (entryPosition == currentIndex) {
            holder.menuIconView.setVisibility(View.INVISIBLE);
        } else if (entryPosition > currentIndex && !PartyHost.getInstance().getSessionId().equals(holder.sourceId)) {
            holder.menuIconView.setVisibility(View.INVISIBLE);
        } else {
            holder.menuIconView.setVisibility(View.VISIBLE);
        }
    }

    protected void buildContextMenu(ContextMenu menu, TrackViewHolder holder) {
        int currentIndex = this.trackSource.currentIndex();
        int pos = holder.getAdapterPosition();
        TrackId trackId = holder.trackOwner;
        TrackId trackSource = holder.trackSource;
        String CreateUserSession = holder.sourceId;
        // Values are captured from the holder when the menu is built. With currentIndex 3, row 1
        // gets the re-add item using the row's source track id, row 5 gets the remove item using
        // its track id and session id, and row 3 gets no item.
        if(pos < currentIndex) {
            menu.add(0, R.string.Playqueue_Option_Menu_Readdtolist, 0, this.activity.getString(R.string.Playqueue_Option_Menu_Readdtolist)).setOnMenuItemClickListener((menuItem) -> PlayQueueAdapter.readdTrack(trackSource, menuItem));
        } else if(pos > currentIndex) {
            menu.add(0, R.string.Playqueue_Option_Menu_Remove, 0, this.activity.getString(R.string.Playqueue_Option_Menu_Remove)).setOnMenuItemClickListener((menuItem) -> PlayQueueAdapter.removeTrack(CreateUserSession, trackId, menuItem));
        }
    }

    /**
     * Rereads only the index; notifyDataSetChanged rebinds every row so that colours and menu
     * icons follow the new index.
     */
    public void updateCurrentIndex() {
        ((PlayQueueSource) this.trackSource).refreshIndex();
        notifyDataSetChanged();
    }

    public void reloadTracks() {
        ((PlayQueueSource) this.trackSource).reloadTracks();
        notifyDataSetChanged();
    }

    public PlayQueueAdapter(Activity activity, DiscoveryStatus queue) {
        // The source loads the tracks and then the index before the adapter is built.
        super(activity, new PlayQueueSource(queue));
    }
}

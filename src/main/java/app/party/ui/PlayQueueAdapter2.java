/*
 * Binds the player's play queue to the track list through a TrackSource that reads the current
 * index, the count and each track straight from MediaPlayer2 on every call, so the list keeps no
 * copy of the queue. startListening registers a queue callback that redraws on any change, plus a
 * playback listener whose progress ticks redraw while a track is current; stopListening removes
 * those same two objects. Each row's context menu depends on where the row sits relative to the
 * current index, and each menu handler logs a UiEvent before it acts on the player.
 */
package app.party.ui;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.draratro.songpal.dj.R;

import app.analytics.UiEvent;
import app.device2.CysalioActionLogger;
import app.player.MediaPlayer2.ErrorCode;
import app.player.MediaPlayer2;
import app.player.TrackId;
import app.player.TrackInfo;
import app.player.TransitionSettings;
import util.Logger2;

public final class PlayQueueAdapter2 extends TrackListAdapter {
    private static final String TAG = "t";
    private final MediaPlayer2 player;

    /**
     * Kept in a field so that stopListening passes the same object that startListening registered.
     */
    private MediaPlayer2.StartCallback startCallback = this::onChange2;
    private MediaPlayer2.PlaybackListener playbackListener = new MediaPlayer2.PlaybackListener() {
        @Override public void onStateChanged(MediaPlayer2.PlayState state) {
        }
        // Every progress report asks for a redraw, but refreshOnQueueChange skips it when no track
        // is current.
        @Override public void onProgress(int ms) {
            refreshOnQueueChange();
        }
        @Override public void onError(ErrorCode error) {
        }
        @Override public void onTransition(TransitionSettings transitionSettings) {
        }
    };


    public PlayQueueAdapter2(Activity activity, MediaPlayer2 player) {
        super(activity, new TrackListAdapter.TrackSource() {
            @Override public int currentIndex() {
                return player.getCurrentIndex();
            }
            @Override public int count() {
                return player.getTrackCount();
            }
            @Override public TrackInfo getTrack(int position) {
                return player.getTrack(position);
            }
        });
        this.player = player;
    }

    private void onChange2() {
        Logger2.d(TAG, "onChange()");
        notifyDataSetChanged();
    }

    private boolean onReaddItem(CysalioActionLogger logger, TrackId trackId, MenuItem item) {
        // The event is logged before the null check, so a click is recorded even when nothing
        // changes.
        logger.onUpdate(UiEvent.PARTYPLAYLIST_HOST_OPTION_READD);
        // Re-add shows the success message only when the player adds the track again. A null id
        // gets the "cannot" message.
        if (trackId != null && player.addTrack(trackId)) {
            selectTrackLater(R.string.Playqueue_toast_message_Readdfromlist);
        }else {
            selectTrackLater(R.string.Playqueue_toast_message_CannotReaddfromlist);
        }
        // True marks the click as handled whether or not the re-add succeeded.
        return true;
    }

    private boolean onRestartItem(CysalioActionLogger logger, TrackId trackId, MenuItem item) {
        logger.onUpdate(UiEvent.PARTYPLAYLIST_HOST_OPTION_RESTART);
        // The track is restarted only when it is the one currently playing. Otherwise nothing
        // changes.
        if (trackId != null) {
            restartIfCurrent(trackId);
        }
        return true;
    }

    /**
     * Play-next shows no message; the move happens only through moveAfterCurrent, which does
     * nothing when no track is current or when the chosen track is the current one.
     */
    private boolean onPlayNextItem(CysalioActionLogger logger, TrackId trackId, MenuItem item) {
        logger.onUpdate(UiEvent.PARTYPLAYLIST_HOST_OPTION_PLAY_NEXT);
        if (trackId != null) {
            moveAfterCurrent(trackId);
        }
        return true;
    }

    private boolean onRemoveItem(CysalioActionLogger logger, TrackId trackId, MenuItem item) {
        logger.onUpdate(UiEvent.PARTYPLAYLIST_HOST_OPTION_REMOVE);
        // The success message appears only when the player removes the track. A null id, or a
        // track the player refuses to remove, gets the "cannot" message.
        if (trackId != null && player.deleteTrack(trackId)) {
            selectTrackLater(R.string.Playqueue_toast_message_Removefromlist);
        } else {
            selectTrackLater(R.string.Playqueue_toast_message_CannotRemovefromlist);
        }
        return true;
    }

    /**
     * Compares the id with getCurrentTrack using TrackId.equals, then hands the current track's
     * own id to playTrack.
     */
    private void restartIfCurrent(TrackId trackId) {
        TrackInfo current = player.getCurrentTrack();
        if (current != null && current.getTrackId().equals(trackId)) {
            player.playTrack(current.getTrackId());
        }
    }

    /**
     * Move the trackId to after the current track.
     */
    private void moveAfterCurrent(TrackId trackId) {
        TrackInfo current = player.getCurrentTrack();
        TrackId currentId = current != null ? current.getTrackId() : null;
        // Nothing moves when no track is current or when the chosen track is already current;
        // otherwise the current id is the anchor passed to moveTrack.
        if (currentId != null && !currentId.equals(trackId)) {
            player.moveTrack(trackId, player.getCurrentTrack().getTrackId());
        }
    }

    /**
     * Redraws only while the player reports a current track; it runs on each progress tick and
     * once when listening starts.
     */
    private void refreshOnQueueChange() {
        TrackInfo current = player.getCurrentTrack();
        if (current != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void buildContextMenu(ContextMenu menu, TrackViewHolder holder) {
        // The position and the ids below are read when the menu is built and then captured by the
        // click lambdas, so an action targets the row as it was when the menu opened.
        final int queuePosition = holder.getPosition();
        final int currentIndex = player.getCurrentIndex();
        final TrackId trackOwner = holder.trackOwner;
        final TrackId trackSource = holder.trackSource;
        final CysalioActionLogger logger = CysalioActionLogger.getInstance2();
        // Rows before currentIndex offer re-add, the row at currentIndex offers play, and later rows
        // offer play-next and remove. With currentIndex 3, rows 0 to 2 re-add, row 3 plays, and row 4
        // and up get the other two.
        if (queuePosition < currentIndex) {
            // Re-add is the only action that uses the holder's trackSource; the other actions use
            // trackOwner.
            menu.add(0, R.string.Playqueue_Option_Menu_Readdtolist, 0, this.activity.getString(R.string.Playqueue_Option_Menu_Readdtolist))
                    .setOnMenuItemClickListener(item -> onReaddItem(logger, trackSource, item));
        } else if (queuePosition == currentIndex) {
            menu.add(0, R.string.Playqueue_Option_Menu_Play, 0, this.activity.getString(R.string.Playqueue_Option_Menu_Play))
                    .setOnMenuItemClickListener(item -> onRestartItem(logger, trackOwner, item));
        }
        else {
            menu.add(0, R.string.Playqueue_Option_Menu_PlayNext, 0, this.activity.getString(R.string.Playqueue_Option_Menu_PlayNext))
                    .setOnMenuItemClickListener(item -> onPlayNextItem(logger, trackOwner, item));
            menu.add(0, R.string.Playqueue_Option_Menu_Remove, 0, this.activity.getString(R.string.Playqueue_Option_Menu_Remove))
                    .setOnMenuItemClickListener(item -> onRemoveItem(logger, trackOwner, item));
        }
    }

    /**
     * Redraws first so the list matches the queue before any callback arrives, then registers both
     * listeners, which stopListening removes.
     */
    public void startListening() {
        refreshOnQueueChange();
        player.addQueueListener(startCallback);
        player.addPlaybackListener(playbackListener);
    }

    public void stopListening() {
        player.removeQueueListener(startCallback);
        player.removePlaybackListener(playbackListener);
    }

    /**
     * Item ids come from the player's track at that position; a position with no track gives -1.
     */
    @Override
    public long getItemId(int position) {
        TrackInfo track = player.getTrack(position);
        if (track != null) {
            return track.getTrackId().toLong();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}

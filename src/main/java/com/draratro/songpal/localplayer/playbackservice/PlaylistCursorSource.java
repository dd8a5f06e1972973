/*
 * Supplies cursors over the play queue or a chosen playlist, either whole, by id range, or from a
 * BaseTrackQuery with optional shuffle. It notifies one PlaylistCursorListener when queue info
 * changes, the queue is cleared, or the track or playlist changes.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.database.Cursor;

import app.mediadb.query.BaseTrackQuery;

interface PlaylistCursorSource {

    interface PlaylistCursorListener {
        void onPlayQueueInfoChanged();

        void onPlayQueueCleared();

        void onTrackChanged();

        void onPlaylistChanged();
    }

    /**
     * The play queue shuffled between startId and endId (-1 for none).
     */
    Cursor queryRange(long startId, long endId);

    Cursor queryAll();

    void setPlaylistId(long id);

    boolean isCrossListDisabled();

    int getStartIndex();

    void unregisterAll();

    Cursor get();

    void setListener(PlaylistCursorListener listener);

    Cursor queryTracks(BaseTrackQuery query, boolean shuffle, long startId, long endId);

    void setTrackId(long id);
}

/*
 * Adapts the media database content provider to PlaylistCursorSource. Queue-building calls go
 * through PlayQueueOps, and each cursor returned is a fresh query of all play queue members with
 * the _id and media_id columns. Change notifications reach one optional listener through four
 * ContentObservers built with a null Handler, so their onChange runs on whichever thread delivers
 * the notification. The queue-info and delete-all observers are registered in the constructor and
 * stay registered until unregisterAll. The track and playlist observers are swapped each time
 * setTrackId or setPlaylistId is called. getStartIndex only reflects a queue after queryTracks has
 * run.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.MediaFileUris;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.PlayQueueUris;

import media.PlayQueueOps;
import app.mediadb.query.BaseTrackQuery;
import app.mediadb.query.QueryFactory;

class MediaDbObserver implements PlaylistCursorSource {
    private final Context context;

    /**
     * -1 means no per-id observer is registered; the setters test this before unregistering.
     */
    private long playlistId = -1;
    private long trackId = -1;
    /**
     * -1 until queryTracks runs; a negative index means the queue was not created.
     */
    private int startIndex = -1;

    /**
     * Shared by queryTracks and get, so both return cursors with the same two columns.
     */
    private final String[] projection =
            new String[]{
                    "_id",
                    "media_id",
            };
    /**
     * May be null; every observer checks it and drops the notification when it is.
     */
    private PlaylistCursorSource.PlaylistCursorListener listener;

    /**
     * Registered with notifyForDescendants false and then filtered on an exact URI match, so only
     * the queue-info URI itself triggers onPlayQueueInfoChanged.
     */
    private final ContentObserver tracksObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            if (listener == null) {
                return;
            }
            if (PlayQueueUris.getPlayQueueInfoUri().equals(uri)) {
                listener.onPlayQueueInfoChanged();
            }
        }
    };

    /**
     * Fires onPlayQueueCleared only for the delete-all notify URI.
     */
    private final ContentObserver playlistsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (listener == null) {
                return;
            }
            if (PlayQueueUris.getDeleteAllNotifyUri().equals(uri)) {
                listener.onPlayQueueCleared();
            }
        }
    };

    /**
     * Registered only while trackId is not -1; any change to that media URI is forwarded without
     * checking the URI.
     */
    private final ContentObserver trackObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (listener == null) {
                return;
            }
            listener.onTrackChanged();
        }
    };

    private final ContentObserver playlistObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (listener == null) {
                return;
            }
            listener.onPlaylistChanged();
        }
    };

    /**
     * Keeps the application context, so the long-lived observer registrations do not hold the
     * caller's context; cleanupDb runs only after both queue observers are registered.
     */
    MediaDbObserver(Context context) {
        this.context = context.getApplicationContext();
        this.context
                .getContentResolver().registerContentObserver(
                PlayQueueUris.getPlayQueueInfoUri(),
                false, tracksObserver);

        this.context
                .getContentResolver()
                .registerContentObserver(PlayQueueUris.getDeleteAllNotifyUri(),
                        false, playlistsObserver);

        MediaDbProviderUtil.cleanupDb(this.context);
    }

    /**
     * Drops the previous registration before taking the new id, so at most one track observer is
     * live. For example, setTrackId(5) then setTrackId(7) leaves only media/7 observed, and
     * setTrackId(-1) just unregisters. Passing the same id again unregisters and re-registers.
     */
    @Override
    public void setTrackId(long id) {
        if (trackId != -1) {
            context.getContentResolver().unregisterContentObserver(trackObserver);
            trackId = -1;
        }

        trackId = id;

        if (trackId != -1) {
            context.getContentResolver().registerContentObserver(
                    ContentUris.withAppendedId(MediaFileUris.getMediaUri(false),
                            trackId),
                    false, trackObserver);
        }
    }

    /**
     * After this call no observer is left registered: the two constructor observers are removed
     * directly, and passing -1 to the setters removes the per-id ones.
     */
    @Override
    public void unregisterAll() {
        context.getContentResolver().unregisterContentObserver(playlistsObserver);
        context.getContentResolver().unregisterContentObserver(tracksObserver);

        setTrackId(-1);
        setPlaylistId(-1);
    }

    /**
     * Same swap pattern as setTrackId, but the URI is built by appending the playlist id to the
     * media URI.
     */
    @Override
    public void setPlaylistId(long id) {
        if (playlistId != -1) {
            context.getContentResolver().unregisterContentObserver(playlistObserver);
            playlistId = -1;
        }

        playlistId = id;

        if (playlistId != -1) {
            context.getContentResolver().registerContentObserver(
                    ContentUris.withAppendedId(MediaFileUris.getMediaUri(false),
                            playlistId),
                    false, playlistObserver);
        }
    }

    /**
     * Maps -1 bounds to null before building the queue. A negative start index makes this return
     * null instead of a cursor, so callers must handle null. The index is kept for getStartIndex
     * either way.
     */
    @Override
    public Cursor queryTracks(BaseTrackQuery query, boolean shuffle, long startId, long endId) {
        startIndex = PlayQueueOps.createPlayQueue(context, query, shuffle,
                startId == -1 ? null : startId,
                endId == -1 ? null : endId);
        if (startIndex < 0) {
            return null;
        }
        return QueryFactory.allPlayQueueMembers(projection).query(context);
    }

    /**
     * Turns shuffle off in the stored queue and then re-reads it; no new queue is built.
     */
    @Override
    public Cursor queryAll() {
        PlayQueueOps.disableShuffle(context);

        return get();
    }

    /**
     * Enables shuffle over the given range (-1 meaning an open bound) and then re-reads the queue.
     */
    @Override
    public Cursor queryRange(long startId, long endId) {
        PlayQueueOps.enableShuffle(context,
                startId == -1 ? null : startId,
                endId == -1 ? null : endId);

        return get();
    }

    @Override
    public void setListener(PlaylistCursorSource.PlaylistCursorListener listener) {
        this.listener = listener;
    }

    @Override
    public Cursor get() {
        return QueryFactory.allPlayQueueMembers(projection).query(context);
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Reports whether PlayQueueOps considers the current queue edited.
     */
    @Override
    public boolean isCrossListDisabled() {
        return PlayQueueOps.isQueueEdited(context);
    }
}

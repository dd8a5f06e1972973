package com.draratro.songpal.localplayer.playbackservice;

import android.database.Cursor;

import app.mediadb.query.BaseTrackQuery;

interface PlaylistCursorSource {

    interface PlaylistCursorListener {
        void onLoadStart();

        void onLoadEnd();

        void onChanged();

        void onClosed();
    }

    /**
     * start and count are longs, passed through unchanged to the cursor range.
     */
    Cursor getRange(long start, long count);

    Cursor openCursor();

    void setOffset(long offset);

    boolean hasMore();

    int getCount();

    void refresh();

    Cursor get();

    void setListener(PlaylistCursorListener listener);

    Cursor query(BaseTrackQuery trackQuery, boolean reverse, long limit, long offset);

    void moveToId(long itemId);
}

/*
 * Carries the parameters of a track move: a before-track id and a shuffle flag. fromContentValues
 * reads them from ContentValues, and hasBeforeTrackId lets callers check for the key first,
 * because unboxing a missing integer would throw.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;

public class MoveTrackParams {

    final long beforeTrackId;
    final boolean shuffleMode;

    public MoveTrackParams(long beforeTrackId, boolean shuffleMode) {
        this.beforeTrackId = beforeTrackId;
        this.shuffleMode = shuffleMode;
    }

    static MoveTrackParams fromContentValues(ContentValues values) {
        // The id is read as an Integer and widened to the long field, so ids beyond the int range
        // cannot pass through these ContentValues.
        int beforeTrackId = values
                .getAsInteger("MoveTrack.before_track_id");
        boolean shuffleMode = values
                .getAsBoolean("shuffle_mode");
        return new MoveTrackParams(beforeTrackId, shuffleMode);
    }

    static boolean hasBeforeTrackId(ContentValues values) {
        return values.containsKey("MoveTrack.before_track_id");
    }
}

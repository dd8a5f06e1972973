/*
 * Parameter object for creating a play queue, carried as ContentValues. On top of the base
 * QueryParams fields it adds a shuffle flag and the optional source ids of the tracks to place
 * first and last. getAsContentValues writes the three extra keys onto the base values.
 * fromContentValues reads them back after the base factory builds the instance, so both directions
 * must use the same keys.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.Keep;

@Keep
public class PlayerMediaStore$Audio$PlayQueue$OperationParam$Create extends QueryParams {
    /** SHUFFLEするか */
    boolean mShuffleMode = false;

    /**「最初の1曲」を登録 */
    Long mFirstTrackSrcId;

    /**「最後の1曲」を登録 */
    Long mLastTrackSrcId;

    /**
     * Used by both the writer and the reader. Renaming one key breaks the round trip.
     */
    private static final String KEY_SHUFFLE_MODE = "shuffle_mode";
    private static final String KEY_FIRST_TRACK_SRC_ID = "first_track_src_id";
    private static final String KEY_LAST_TRACK_SRC_ID = "last_track_src_id";

    PlayerMediaStore$Audio$PlayQueue$OperationParam$Create() {
        super();
    }

    /**
     * Returns null when the base factory does. shuffle_mode is unboxed into a boolean, so values
     * must contain it, as getAsContentValues writes it. A first or last id that is absent from
     * values comes back as null.
     */
    static PlayerMediaStore$Audio$PlayQueue$OperationParam$Create fromContentValues(ContentValues values) {
        final PlayerMediaStore$Audio$PlayQueue$OperationParam$Create param =
                fromContentValues(PlayerMediaStore$Audio$PlayQueue$OperationParam$Create.class, values);
        if (param != null) {
            param.mShuffleMode = values.getAsBoolean(KEY_SHUFFLE_MODE);
            param.mFirstTrackSrcId = values.getAsLong(KEY_FIRST_TRACK_SRC_ID);
            param.mLastTrackSrcId = values.getAsLong(KEY_LAST_TRACK_SRC_ID);
        }
        return param;
    }

    @Override
    public ContentValues getAsContentValues() {
        // Starts from the base class values so the query fields travel together with the extra
        // keys.
        final ContentValues values = super.getAsContentValues();
        values.put(KEY_SHUFFLE_MODE, mShuffleMode);
        // Putting a null Long stores a null value, so an unset id round-trips as null.
        values.put(KEY_FIRST_TRACK_SRC_ID, mFirstTrackSrcId);
        values.put(KEY_LAST_TRACK_SRC_ID, mLastTrackSrcId);
        return values;
    }

    /**
     * Shuffle stays false and both ids stay null until the setters are called.
     */
    public PlayerMediaStore$Audio$PlayQueue$OperationParam$Create(Uri uri, String selection,
            String[] selectionArgs, String selectionTable) {
        super(uri, selection, selectionArgs, selectionTable);
    }

    public void setFirstTrackSrcId(Long firstTrackSrcId) {
        this.mFirstTrackSrcId = firstTrackSrcId;
    }

    public void setLastTrackSrcId(Long lastTrackSrcId) {
        this.mLastTrackSrcId = lastTrackSrcId;
    }

    public void setShuffleMode(boolean shuffledMode) {
        this.mShuffleMode = shuffledMode;
    }
}

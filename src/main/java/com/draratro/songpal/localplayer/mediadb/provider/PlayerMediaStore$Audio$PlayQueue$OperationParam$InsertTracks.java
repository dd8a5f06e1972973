/*
 * Parameter object for inserting tracks into a play queue, serialized through ContentValues on top
 * of the base QueryParams fields. It adds whether to append at the tail, a destination member id
 * for the insert point, and a shuffle flag. fromContentValues reads back the same three keys that
 * getAsContentValues writes. The position and shuffle setters return this, so they can be chained
 * after the constructor.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.Keep;

@Keep
public class PlayerMediaStore$Audio$PlayQueue$OperationParam$InsertTracks extends QueryParams {
    /** 末尾に追加するか */
    boolean mIsAddToTail = false;
    /**  追加位置を指定 */
    long mDstMemberId = -1;
    /** SHUFFLEするか */
    boolean mShuffleMode = false;

    /**
     * Shared by the writer and the reader, so both must keep the same strings.
     */
    private static final String KEY_ADD_TO_TAIL = "add_to_tail";
    private static final String KEY_DST_MEMBER_ID = "dst_member_id";
    private static final String KEY_SHUFFLE_MODE = "shuffle_mode";

    PlayerMediaStore$Audio$PlayQueue$OperationParam$InsertTracks() {
        super();
    }

    /**
     * Returns null when the base factory does. All three keys are unboxed into primitives, so
     * values must contain each of them, as getAsContentValues always writes.
     */
    static PlayerMediaStore$Audio$PlayQueue$OperationParam$InsertTracks fromContentValues(ContentValues values) {
        final PlayerMediaStore$Audio$PlayQueue$OperationParam$InsertTracks param =
                fromContentValues(PlayerMediaStore$Audio$PlayQueue$OperationParam$InsertTracks.class, values);
        if (param != null) {
            param.mIsAddToTail = values.getAsBoolean(KEY_ADD_TO_TAIL);
            param.mDstMemberId = values.getAsLong(KEY_DST_MEMBER_ID);
            param.mShuffleMode = values.getAsBoolean(KEY_SHUFFLE_MODE);
        }
        return param;
    }

    @Override
    public ContentValues getAsContentValues() {
        final ContentValues values = super.getAsContentValues();
        values.put(KEY_ADD_TO_TAIL, mIsAddToTail);
        values.put(KEY_DST_MEMBER_ID, mDstMemberId);
        // Written even when the setters were never called, so the defaults false and -1 travel as
        // real values.
        values.put(KEY_SHUFFLE_MODE, mShuffleMode);
        return values;
    }

    /**
     * Example: new ...(uri, sel, args, table, false).setInsertPosition(42).setShuffleMode(true)
     * yields the values add_to_tail=false, dst_member_id=42 and shuffle_mode=true.
     */
    public PlayerMediaStore$Audio$PlayQueue$OperationParam$InsertTracks(Uri uri, String selection,
            String[] selectionArgs, String selectionTable, boolean isAddToTail) {
        super(uri, selection, selectionArgs, selectionTable);
        this.mIsAddToTail = isAddToTail;
    }

    /**
     * Stores the argument as mDstMemberId, which is written under the dst_member_id key.
     */
    public PlayerMediaStore$Audio$PlayQueue$OperationParam$InsertTracks setInsertPosition(long insertPosition) {
        this.mDstMemberId = insertPosition;
        return this;
    }

    public PlayerMediaStore$Audio$PlayQueue$OperationParam$InsertTracks setShuffleMode(boolean shuffleMode) {
        this.mShuffleMode = shuffleMode;
        return this;
    }
}

/*
 * Keeps one ordered track list in party_queue_tracks, tied to a single objects row whose
 * media_type is 10; that row's _id is cached in brareTixObjectId, with -1 meaning no list exists.
 * The add, delete and move operations each run in a transaction, return early unless that row
 * exists, edit party_queue_tracks, and then refresh the row's date_modified through touchObject.
 * When notifyChanges is on, each edit is also copied into the PlayQueueStore and the listener is
 * told. If that copy fails, the method returns before setTransactionSuccessful, so endTransaction
 * rolls the table edit back. createBrareTix must run first whenever the constructor found no row.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

class BrareTixDao {

    private static final String TAG = "e0";

    private final SQLiteDatabase database;

    private final PlayQueueStore queue;

    private final BrareTixListener listener;

    /**
     * Read once in the constructor and then kept in step by createBrareTix and destroyBrareTix;
     * every isCreated check and every touchObject depends on it.
     */
    private long brareTixObjectId;

    /**
     * Off by default, so only the database table changes until setNotifyChanges(true) turns on
     * copying into the play queue.
     */
    private boolean notifyChanges = false;

    BrareTixDao(SQLiteDatabase database, PlayQueueStore queue, BrareTixListener listener) {

        this.database = database;
        this.queue = queue;
        this.listener = listener;

        brareTixObjectId = SqlBuilder.queryLongValue(database,
                "objects",
                "_id",
                "media_type=10",
                null,
                -1L
        );
    }

    /**
     * Moves the row to targetOrder and shifts only the rows between the two positions, leaving the
     * orders without gaps. Example: with src at 5 and target 2, rows 2..4 become 3..5 and src is
     * set to 2. With src at 2 and target 5, rows 3..5 become 2..4 and src is set to 5. The strict
     * bounds on srcOrder keep the first UPDATE from touching the source row itself.
     */
    private boolean shiftPlayOrder(long srcId, int targetOrder) {
        try {
            int srcOrder = getPlayOrder(srcId);

            final String clause;
            if (srcOrder > targetOrder) {
                clause = "UPDATE party_queue_tracks SET play_order = play_order + 1 WHERE play_order >= "
                        + targetOrder + " AND play_order < " + srcOrder;
            } else {
                clause = "UPDATE party_queue_tracks SET play_order = play_order - 1 WHERE play_order > "
                        + srcOrder + " AND play_order <= " + targetOrder;
            }

            database.execSQL(clause);

            final String sql2 = "UPDATE party_queue_tracks SET play_order = " + targetOrder
                    + " WHERE _id = " + srcId;

            database.execSQL(sql2);

            return true;

        } catch (RuntimeException e) {
            return false;
        }
    }

    private void deleteAllTracks2() {
        AppLog.debug(TAG, "deleteAllTracks()");
        database.delete("party_queue_tracks", null, null);
        // The select runs after the delete, so the play queue is rebuilt from an empty table and
        // ends up empty as well.
        if (notifyChanges) {
            final String sql = "SELECT media_id,_id FROM party_queue_tracks";
            queue.createPlayQueue(sql, null, false, null, null);
            listener.onChanged();
        }
    }

    /**
     * Maps an id to the play_queue row whose selection_source_id matches it, returning -1 when
     * there is none; callers pass party_queue_tracks row ids, which addTrack2 stores as the source
     * id.
     */
    private long getPlayQueueId(long mediaObjectId) {
        String whereClause = "selection_source_id=" + mediaObjectId;
        return SqlBuilder.queryLongValue(database, "play_queue",
                "_id", whereClause, null, -1L);
    }

    /**
     * Returns 0 for a row that does not exist, so moveTrack treats a missing id as position 0.
     */
    private int getPlayOrder(long rowId) {
        final String selection = "_id=" + rowId;
        return SqlBuilder.queryIntValue(database, "party_queue_tracks",
                "play_order", selection, null, 0);
    }

    /**
     * Both ids must map to play-queue rows, or nothing moves and false is returned. A targetId of
     * -1 is passed through unchanged as -1, matching moveTrack's move-to-front case.
     */
    private boolean updateQueueSelection(long srcId, long targetId) {
        final long nextSrcId = getPlayQueueId(srcId); // may be -1
        if (nextSrcId == -1) {
            return false;
        }

        final long nextTargetId;
        if (targetId != -1) {
            nextTargetId = getPlayQueueId(targetId); // may be -1
            if (nextTargetId == -1) {
                return false;
            }
        } else {
            nextTargetId = -1;
        }

        if (!queue.moveTrack(nextSrcId, nextTargetId, false)) {
            return false;
        }

        listener.onChanged();

        return true;
    }

    /**
     * Bumps date_modified on the list's objects row, in milliseconds; while the id is -1 the
     * update matches no row.
     */
    private void touchObject() {
        final ContentValues updateValues = new ContentValues();
        updateValues.put("date_modified",
                System.currentTimeMillis());

        final String whereClause = "_id=" + brareTixObjectId;

        database.update("objects", updateValues, whereClause, null);
    }

    /**
     * Appends at MAX(play_order)+1. If the query falls back to its -1 default, the first track
     * gets order 0. Returns the member URI for the new row, or null when no list exists, the
     * insert fails or the queue copy fails; in each of those cases the transaction is not marked
     * successful.
     */
    Uri addTrack2(long mediaId) {
        AppLog.debug(TAG, "addTrack(" + mediaId + ")");
        database.beginTransaction();
        try {
            if (!isCreated()) {
                return null;
            }

            final int maxOrder = SqlBuilder.queryIntValue(database,
                    "party_queue_tracks",
                    "MAX(play_order)",
                    null, null, -1);
            final int newOrder = maxOrder + 1;

            final ContentValues values = new ContentValues();
            values.put("media_id", mediaId);
            values.put("play_order", newOrder);

            final long rowId = database.insert(
                    "party_queue_tracks", null, values);
            if (rowId == -1) {
                return null;
            }

            touchObject();

            if (notifyChanges) {
                // A constant one-row select gives addTracks the same (media id, row id) shape as
                // the bulk path. For example, mediaId 42 and rowId 7 give SELECT 42,7.
                String sql = "SELECT " + mediaId + ',' + rowId;
                if (!queue.addTracks(sql, null, false)) {
                    return null;
                }

                listener.onChanged();
            }

            database.setTransactionSuccessful();

            return ContentUris.withAppendedId(
                    MediaDbProviderUtil.MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(), rowId);

        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts the objects row if none is cached; otherwise it refreshes the timestamps on every
     * media_type 10 row and fails with null if none was updated. Either way, all tracks are
     * cleared, so creating a list always starts it empty.
     */
    Uri createBrareTix() {
        database.beginTransaction();
        try {
            final ContentValues values = new ContentValues();
            long time = System.currentTimeMillis();
            values.put("date_added", time);
            values.put("date_modified", time);

            if (brareTixObjectId == -1) {
                values.put("media_type", 10);
                brareTixObjectId = database.insert("objects", null, values);

            } else if (database.update("objects", values, "media_type=10", null) == 0) {
                return null;
            }

            deleteAllTracks2();

            database.setTransactionSuccessful();

            // An insert that failed returns -1, so this check reports it after the otherwise empty
            // transaction has committed.
            if (brareTixObjectId == -1) {
                return null;
            }

            return MediaDbProviderUtil.MediaContract.BrareTixUris.getBrareTixUri();

        } finally {
            database.endTransaction();
        }
    }

    void destroyBrareTix() {
        database.beginTransaction();
        try {
            deleteAllTracks2();

            database.delete("objects", "media_type=10", null);
            // Resetting the cache makes isCreated false, so later add, move and delete calls
            // return early until createBrareTix runs again.
            brareTixObjectId = -1;

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes the play-queue copy first, looking it up by row id, and then the table row. Returns
     * true only if a row was deleted, and only then touches the objects row.
     */
    boolean deleteTrack2(long rowId) {
        AppLog.debug(TAG, "deleteTrack(" + rowId + ")");

        database.beginTransaction();
        try {
            if (!isCreated()) {
                return false;
            }

            if (notifyChanges) {
                long queueId = getPlayQueueId(rowId);
                if (queueId != -1) {
                    queue.removeTrack(queueId);
                    listener.onChanged();
                }
            }

            final String selection = "_id=" + rowId;
            int numDeleted = database.delete("party_queue_tracks", selection, null);
            if (numDeleted > 0) {
                touchObject();
            }

            database.setTransactionSuccessful();
            return numDeleted > 0;

        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes every list entry for one media object by reusing deleteTrack2, so each entry also
     * leaves the play queue. All the deletes are wrapped in one outer transaction, and the result
     * counts only the rows that were actually removed.
     */
    int deleteTracksForMedia(long mediaObjectId) {
        final String[] projection = {"_id"};
        final String selection = "media_id=" + mediaObjectId;
        final Cursor c = database.query("party_queue_tracks", projection, selection, null, null, null, null);
        if (c == null) {
            return 0;
        }

        try {
            int totalDeleted = 0;
            database.beginTransaction();
            try {
                while (c.moveToNext()) {
                    long rowId = c.getLong(0);
                    if (deleteTrack2(rowId)) {
                        totalDeleted++;
                    }
                }

                database.setTransactionSuccessful();
                return totalDeleted;

            } finally {
                database.endTransaction();
            }

        } finally {
            c.close();
        }
    }

    interface BrareTixListener {

        void onChanged();

    }

    /**
     * Rows whose media_id has no objects row at all do not appear in the subquery, so they are
     * kept.
     */
    void removeMissingTracks(StorageManager2 listener) {
        database.beginTransaction();
        try {
            // delete party queue tracks whose objects do not match the filter
            String deleteQuery = "DELETE FROM party_queue_tracks WHERE media_id IN (SELECT objects._id FROM objects WHERE NOT "
                    + SqlBuilder.buildStorageUuidFilter(listener, null) + ")";

            database.execSQL(deleteQuery);

            // remove same records from play queue
            if (queue.removeTracksNotMatching(listener)) {
                database.setTransactionSuccessful();
            }

        } catch (Exception e) {
            AppLog.error(TAG, "", e);

        } finally {
            database.endTransaction();
        }
    }

    /**
     * Places the source directly after the target in either direction. With src at 5 and target at
     * 2, targetOrder becomes 3. With src at 2 and target at 5, rows 3..5 slide down and src takes
     * 5, just after the target, which is now at 4. A targetId of -1 moves the source to order 0.
     */
    boolean moveTrack(long srcId, long targetId) {
        AppLog.debug(TAG, "moveTrack(" + srcId + ", " + targetId + ")");
        database.beginTransaction();
        try {
            if (!isCreated()) {
                return false;
            }

            int targetOrder;
            if (targetId != -1) {
                final int srcOrder = getPlayOrder(srcId);
                targetOrder = getPlayOrder(targetId);
                if (srcOrder > targetOrder) {
                    targetOrder = targetOrder + 1;
                }
            } else {
                targetOrder = 0;
            }

            if (!shiftPlayOrder(srcId, targetOrder)) {
                return false;
            }

            touchObject();

            if (notifyChanges && !updateQueueSelection(srcId, targetId)) {
                return false;
            }

            database.setTransactionSuccessful();
            return true;

        } finally {
            database.endTransaction();
        }
    }

    private boolean isCreated() {
        return brareTixObjectId != -1;
    }

    /**
     * Turns mirroring into the play queue and listener callbacks on or off for later calls; it has
     * no effect on edits already made.
     */
    void setNotifyChanges(boolean value) {
        notifyChanges = value;
    }

}

/*
 * Stores the play queue in three SQLite tables. play_queue holds a row per entry with its media id
 * and selection source id. Two order tables, keyed by the same _id, hold original_order and
 * play_order. Creating, adding, inserting, moving, deleting and reshuffling tracks each run in a
 * transaction and keep both order tables in step with play_queue. Helpers read single order
 * values, shift ranges of order values, build shuffled position lists and insert order rows in
 * batches of 50. A shared-preferences flag records whether the queue was edited since it was
 * created, and an optional listener hears each change of that flag. When constructed, a legacy
 * order.dat file, if present, is moved into the order tables and deleted.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Log;

class PlayQueueStore {
    private static final String logTag = "f0";
    private static final String prefsName = "f0";

    interface EditStateListener {
        void onEditStateChanged(boolean isEdited);
    }

    // Maps an order column to the table that holds it.
    private static final Map<String, String> orderTableNames = new HashMap<String, String>();
    static {
        // Every column name passed to getColumnValue, getMaxOrder, moveItem or moveTrackColumn
        // must be one of these two keys, because the table to read or update is looked up here.
        orderTableNames.put("original_order", "play_queue_original_order");
        orderTableNames.put("play_order", "play_queue_play_order");
    }
    private final SQLiteDatabase db;
    private final SharedPreferences prefs;
    private EditStateListener listener;

    PlayQueueStore(SQLiteDatabase db, Context context) {
        this.db = db;
        // Mode 0 is Context.MODE_PRIVATE. This class keeps only the is_edited flag in these
        // preferences.
        this.prefs = context.getSharedPreferences(prefsName, 0);
        // Runs on every construction but returns at once unless the legacy order file exists.
        migratePlayOrderFile(context);
    }

    /**
     * Returns the _id of the first queue row the cursor yields for that selection source, or null
     * if none matches or no cursor comes back.
     */
    private Long getQueueIdForSource(long sourceId) {
        Cursor c = db.query("play_queue",
                new String[] { "_id" },
                "selection_source_id = " + sourceId,
                null, null, null, null);
        if (c == null) {
            return null;
        }

        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
            return null;
        }
        finally {
            c.close();
        }
    }

    /**
     * Opens a slot at the destination by shifting every value between the old and new positions
     * one step, then writes the destination into the moved row. Example: moving 5 to 2 adds 1 to
     * values 2 through 4 (2→3, 3→4, 4→5) and then sets the row to 2. Moving 2 to 5 subtracts 1
     * from values 3 through 5 instead. Both updates share one transaction, so the column never
     * keeps a duplicate.
     */
    private void moveItem(String columnName, long id, int destinationPosition) {
        Integer positionValue = getColumnValue(columnName, id);
        // There is nothing to do if the row is missing or already in place.
        if (positionValue == null || positionValue == destinationPosition) {
            return;
        }

        db.beginTransaction();
        try {
            String updateUnselectedRowsSql;
            if (positionValue > destinationPosition) {
                updateUnselectedRowsSql =
                        "UPDATE " + orderTableNames.get(columnName)
                                + " SET " + columnName + " = " + columnName + " + 1"
                                + " WHERE " + columnName + " >= " + destinationPosition
                                + " AND " + columnName + " < " + positionValue;
            } else {
                updateUnselectedRowsSql =
                        "UPDATE " + orderTableNames.get(columnName)
                                + " SET " + columnName + " = " + columnName + " - 1"
                                + " WHERE " + columnName + " > " + positionValue
                                + " AND " + columnName + " <= " + destinationPosition;
            }
            db.execSQL(updateUnselectedRowsSql);

            final String moveRowsSql = "UPDATE " + orderTableNames.get(columnName)
                            + " SET " + columnName + " = " + destinationPosition
                            + " WHERE "
                            + "_id" + " = " + id;
            db.execSQL(moveRowsSql);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Same as createPositionList, but only the first value can be pinned.
     */
    private List<Integer> createPositions(int count, int start, boolean shuffle,
            Integer excludePosition) {
        return createPositionList(count, start, shuffle, excludePosition, null);
    }

    /**
     * Builds the values start through start+count-1 and optionally shuffles them. Callers assign
     * the list by index to rows in ascending _id order, so index i becomes the position of the
     * i-th row. Pinning value start at excludeStart makes that row first, and pinning the last
     * value at excludeEnd makes that row last.
     */
    List<Integer> createPositionList(int count, int start, boolean shuffle,
            Integer excludeStart, Integer excludeEnd) {
        List<Integer> positions = new ArrayList<Integer>(count);
        int end = start + count;
        for (int i = start; i < end; ++i) {
            positions.add(i);
        }

        if (shuffle) {
            Collections.shuffle(positions, new SecureRandom());

            // Pins the last value, end-1, at index excludeEnd by swapping it with the value the
            // shuffle put there. Example: count 5 from 0 shuffled to [3,0,4,1,2] with excludeEnd 1
            // gives [3,4,0,1,2].
            if (excludeEnd != null && excludeEnd < positions.size()) {
                --end;
                positions.set(positions.indexOf(end), positions.get(excludeEnd));
                positions.set(excludeEnd, end);
            }

            // Then pins start at index excludeStart the same way: continuing the example,
            // excludeStart 0 gives [0,4,3,1,2]. Indexes at or past the list size are ignored, and
            // without a shuffle both pins are skipped because the list is already in order.
            if (excludeStart != null && excludeStart < positions.size()) {
                positions.set(positions.indexOf(start), positions.get(excludeStart));
                positions.set(excludeStart, start);
            }
        }
        return positions;
    }

    // Statement inserting 50 (id, order) rows at once.
    private SQLiteStatement compileBulkInsert(final String tableName) {
        StringBuilder sql = new StringBuilder("INSERT INTO " + tableName + " VALUES (?,?)");
        for (int i = 1; i < 50; ++i) {
            sql.append(",(?,?)");
        }
        return db.compileStatement(sql.toString());
    }

    /**
     * Pairs each cursor row's first column with the value at the same index, so it expects one
     * value per row. Full batches of 50 go through the multi-row statement and the rest go one by
     * one. For example, 123 rows take two batch inserts and then 23 single inserts. An empty
     * cursor inserts nothing.
     */
    private void bulkInsertOrder(Cursor c, String tableName, List<Integer> values) {
        if (!c.moveToFirst()) {
            return;
        }

        SQLiteStatement bulkStmt = compileBulkInsert(tableName);
        SQLiteStatement singleStmt =
                db.compileStatement("INSERT INTO " + tableName + " VALUES (?,?)");
        try {
            final int valuesSize = values.size();
            int valuesIndex = 0;
            for (int i = 0; i < valuesSize / 50; ++i) {
                for (int j = 0; j < 50; ++j) {
                    // Pair j of a batch binds parameters 2j+1 (row id) and 2j+2 (order value).
                    bulkStmt.bindLong(j * 2 + 1, c.getLong(0));
                    bulkStmt.bindLong(j * 2 + 2, values.get(valuesIndex));
                    c.moveToNext();
                    ++valuesIndex;
                }
                bulkStmt.executeInsert();
            }

            // The cursor is past the end here when the row count is a multiple of 50, leaving
            // nothing for the single inserts.
            if (c.isAfterLast()) {
                return;
            }
            do {
                singleStmt.bindLong(1, c.getLong(0));
                singleStmt.bindLong(2, values.get(valuesIndex++));
                singleStmt.executeInsert();
            } while (c.moveToNext());
        }
        finally
        {
            bulkStmt.close();
            singleStmt.close();
        }
    }

    /**
     * Deletes queue rows whose media object fails the storage UUID filter, then the order rows of
     * the deleted ids, all in one transaction. Any exception is logged, rolls everything back and
     * gives false. The edited flag is not changed, and the remaining order values are not
     * renumbered.
     */
    boolean removeTracksNotMatching(StorageManager2 storageManager) {
        db.beginTransaction();
        try {
            String storageUuidCondition = SqlBuilder.buildStorageUuidFilter(storageManager, null);

            final String selectionSql =
                    "SELECT " + "play_queue"
                            + "." + "_id"
                            + " FROM " + "play_queue"
                            + " INNER JOIN " + "objects"
                            + " ON " + "play_queue"
                            + "." + "media_id"
                            + "=" + "objects"
                            + "." + "_id"
                            + " WHERE NOT " + storageUuidCondition;
            final String playQueueDeleteSql =
                    "DELETE FROM " + "play_queue"
                            + " WHERE " + "_id"
                            + " IN (" + selectionSql + ")";
            db.execSQL(playQueueDeleteSql);

            // Order rows are removed because their _id is absent from play_queue, not by the
            // storage filter, so both order tables are left with exactly the ids that remain in
            // the queue.
            final String originalOrderDeleteSql =
                    "DELETE FROM " + "play_queue_original_order"
                            + " WHERE " + "_id"
                            + " NOT IN (SELECT "
                            + "_id"
                            + " FROM " + "play_queue" + ")";
            db.execSQL(originalOrderDeleteSql);

            final String playOrderDeleteSql =
                    "DELETE FROM " + "play_queue_play_order"
                            + " WHERE " + "_id"
                            + " NOT IN (SELECT "
                            + "_id"
                            + " FROM " + "play_queue" + ")";
            db.execSQL(playOrderDeleteSql);

            db.setTransactionSuccessful();
            return true;
        }
        catch (Exception e) {
            Log.exception(logTag, "", e);
            return false;
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Reads count big-endian ints from the file. The i-th int is the _id-order index of the row
     * played at position i, and that row gets play_order i+1. Returns null if the file is short,
     * holds a value at or above count, or cannot be read.
     */
    private List<Integer> loadPlayOrderFromFile(Context context, File f, int count) {
        BufferedInputStream in = null;
        try {
            FileInputStream fileIn = context.openFileInput(f.getName());
            in = new BufferedInputStream(fileIn);
            // Four bytes per value, so count 10 needs 40 bytes; bytes after those are never read.
            final int size = count * (Integer.SIZE / Byte.SIZE);
            byte[] array = new byte[size];
            int pos = 0;
            // Reads until the buffer is full or the stream ends. With count 0 the first read
            // returns 0, and an empty list results.
            for (; ; ) {
                int readSize = in.read(array, pos, size - pos);
                if (readSize <= 0) {
                    break;
                }
                pos += readSize;
            }
            if (pos < size) {
                return null;
            }

            Integer[] orderValues = new Integer[count];
            ByteBuffer buf = ByteBuffer.wrap(array);
            for (int i = 0; i < count; ++i) {
                final int orderValue = buf.getInt();
                // A value at or above count cannot index a row, so the whole file is rejected.
                if (orderValue >= count) {
                    return null;
                }
                // Example: count 3 with ints [2,0,1] gives orderValues [2,3,1], so the third row
                // by _id plays first.
                orderValues[orderValue] = i + 1;
            }
            return Arrays.asList(orderValues);
        }
        catch (IOException e) {
            return null;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    Log.exception(logTag, "loadPlayOrderFromFile failed", e);
                }
            }
        }
    }

    /**
     * Replaces both order tables with the file's contents inside one transaction. If no cursor
     * comes back, the file is rejected or anything throws, the transaction ends unmarked, and the
     * tables keep their earlier contents.
     */
    private void migratePlayOrderFile(Context context) {
        String orderFilePath = context.getFilesDir().getPath() + File.separator + "order.dat";
        File orderFile = new File(orderFilePath);
        if (!orderFile.exists()) {
            return;
        }

        db.beginTransaction();
        try {
            Cursor c = db.query("play_queue",
                    new String[] {"_id"},
                    null, null, null, null, "_id");
            if (c == null) {
                return;
            }

            try {
                List<Integer> playOrderValues = loadPlayOrderFromFile(context, orderFile, c.getCount());
                if (playOrderValues == null) {
                    return;
                }

                // Each row's original_order becomes its own _id. Play order comes from the file
                // and is assigned to rows in ascending _id order, matching the cursor's sort.
                db.delete("play_queue_original_order", null, null);
                db.delete("play_queue_play_order", null, null);
                final String orderInsertSql =
                        "INSERT INTO " + "play_queue_original_order"
                        + " ("
                        + "_id"
                        + ","
                        + "original_order"
                        + ")"
                        + " SELECT "
                        + "_id"
                        + ","
                        + "_id"
                        + " FROM " + "play_queue";
                db.execSQL(orderInsertSql);

                bulkInsertOrder(c, "play_queue_play_order",
                        playOrderValues);
            }
            finally {
                c.close();
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.exception(logTag, "migratePlayOrderFileIfNeed failed", e);
        }
        finally {
            db.endTransaction();
            // The file is deleted whatever the outcome, so a file that fails to load is dropped
            // rather than tried again on the next construction.
            orderFile.delete();
        }
    }

    /**
     * Clears all three tables together and marks the queue edited. If any step throws, the work is
     * rolled back and false is returned.
     */
    boolean deleteAllTracks() {
        db.beginTransaction();
        try {
            db.delete("play_queue", null, null);
            db.delete("play_queue_original_order", null, null);
            db.delete("play_queue_play_order", null, null);
            setEdited(true);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.error(logTag, "deleteAllTracks failed");
            return false;
        }
        finally {
            db.endTransaction();
        }
        return true;
    }

    boolean removeTrack(Long queueId) {
        return deleteTrackRow(queueId, true);
    }

    /**
     * Removes one queue id from all three tables in one transaction. The remaining order values
     * keep their gaps. raiseEdited is false only when called from deleteTracksForMedia.
     */
    private boolean deleteTrackRow(Long queueId, boolean raiseEdited) {
        db.beginTransaction();
        try {
            final String[] idArgs = { queueId.toString() };
            final String selection = "_id" + "=?";
            db.delete("play_queue", selection, idArgs);
            db.delete("play_queue_original_order", selection, idArgs);
            db.delete("play_queue_play_order", selection, idArgs);
            if (raiseEdited) {
                setEdited(true);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.error(logTag, "deleteTrack failed");
            return false;
        }
        finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Reads one order column for a queue id from its order table. Returns null if the row is
     * missing or no cursor comes back.
     */
    private Integer getColumnValue(String columnName, long id) {
        final String[] columns = new String[] { columnName };
        final String selection =
                "_id" + "=?";
        final String[] selectArgs = new String[] { Long.toString(id) };
        final Cursor c = db.query(orderTableNames.get(columnName),
                columns, selection, selectArgs, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
            return null;
        }
        finally {
            c.close();
        }
    }

    /**
     * Always moves the play order, and moves the original order too unless
     * ignoreOriginalOrderChange is set. Both moves share one transaction, so a RuntimeException
     * from either rolls back both and returns false.
     */
    boolean moveTrack(long id, long insertAfterId, boolean ignoreOriginalOrderChange) {
        db.beginTransaction();
        try {
            moveTrackColumn("play_order",
                    id, insertAfterId);
            if (!ignoreOriginalOrderChange) {
                moveTrackColumn("original_order",
                        id, insertAfterId);
            }
            setEdited(true);
            db.setTransactionSuccessful();
        }
        catch (RuntimeException e) {
            Log.error(logTag, "moveTrack failed");
            return false;
        }
        finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Turns "after insertAfterId" into a target position; -1 means position 0. A row moving down
     * lands on positionAfter itself, because moveItem shifts that neighbour down by one. Example:
     * moving 2 after 4 gives destination 4; values 3 and 4 become 2 and 3. A row moving up lands
     * at positionAfter+1: moving 5 after 2 gives 3. If either row is missing, this column is left
     * unchanged.
     */
    private void moveTrackColumn(String columnName, long id, long insertAfterId) {
        Integer destinationPosition;
        if (insertAfterId != -1) {
            Integer position = getColumnValue(columnName, id);
            Integer positionAfter = getColumnValue(columnName, insertAfterId);
            if (position == null || positionAfter == null) {
                return;
            }

            if (position > positionAfter) {
                destinationPosition = positionAfter + 1;
            }
            else {
                destinationPosition = positionAfter;
            }
        }
        else {
            destinationPosition = 0;
        }

        moveItem(columnName, id, destinationPosition);
    }

    void resetPlayOrder() {
        rebuildPlayOrder(false, null, null);
    }

    /**
     * Turns queue ids into indexes in _id order so the selected track plays first and the locked
     * track last. The locked index is skipped when it names the same track as the selected one.
     */
    void shufflePlayOrder(Long selectedQueueId, Long lockedQueueId) {
        Integer selectedIndex = null;
        if (selectedQueueId != null) {
            selectedIndex = countTracksBefore(selectedQueueId);
        }
        Integer lockedIndex = null;
        if (lockedQueueId != null && !lockedQueueId.equals(selectedQueueId)) {
            lockedIndex = countTracksBefore(lockedQueueId);
        }
        rebuildPlayOrder(true, selectedIndex, lockedIndex);
    }

    /**
     * Counts order rows with a smaller _id, which is the row's 0-based index in _id order: with
     * ids 3, 7 and 9, id 9 gives 2.
     */
    private Integer countTracksBefore(long id) {
        final String beforeSelection =
                "_id" + " < " + id;
        final Cursor c = db.query(orderTableNames.get("original_order"),
                new String[] {"COUNT(_id)"},
                beforeSelection, null, null, null, null);
        if (c == null) {
            return null;
        }

        try {
            if (!c.moveToFirst()) {
                return null;
            }

            return c.getInt(0);
        }
        finally {
            c.close();
        }
    }

    /**
     * Clears the play order and refills it. A shuffle assigns a shuffled 0..n-1 to the rows in _id
     * order, with the pinned indexes applied. Otherwise original_order is copied, and
     * selectedIndex and lockedIndex are ignored.
     */
    private void rebuildPlayOrder(boolean shuffle, Integer selectedIndex, Integer lockedIndex) {
        db.beginTransaction();
        try {
            db.delete("play_queue_play_order", null, null);
            if (shuffle) {
                final Cursor c = db.query("play_queue",
                        new String[] {"_id"},
                        null, null, null, null,
                        "_id");
                if (c == null) {
                    // Returning here ends the transaction without marking it successful, so the
                    // delete of the play order is rolled back.
                    return;
                }
                try {
                    final List<Integer> playOrderValues =
                            createPositionList(c.getCount(), 0, true, selectedIndex, lockedIndex);
                    bulkInsertOrder(c, "play_queue_play_order",
                            playOrderValues);
                }
                finally {
                    c.close();
                }
            }
            else {
                final String insertSql =
                        "INSERT INTO " + "play_queue_play_order"
                                + " ("
                                + "_id"
                                + ","
                                + "play_order"
                                + ")"
                                + " SELECT "
                                + "_id"
                                + ","
                                + "original_order"
                                + " FROM "
                                + "play_queue_original_order";
                db.execSQL(insertSql);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Appends the new tracks after the largest value in each order column. The edited flag is set
     * inside the transaction, so it is written even if the transaction later rolls back.
     */
    boolean addTracks(String selectionSql, String[] selectionArgs, boolean canIgnore) {
        db.beginTransaction();
        try {
            final int originalOrderMax = getMaxOrder(
                    "original_order");
            final int playOrderMax = getMaxOrder(
                    "play_order");
            insertTrackRows(selectionSql, selectionArgs, originalOrderMax,
                    playOrderMax, canIgnore);
            setEdited(true);
            db.setTransactionSuccessful();
        }
        catch (RuntimeException e) {
            Log.error(logTag, "addTracks failed");
            return false;
        }
        finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Uses insertAfterId's own order values as thresholds, so the new tracks follow that track in
     * both orders. Returns false if that row has no order values.
     */
    boolean insertTracks(long insertAfterId, String selectionSql, String[] selectionArgs,
            boolean canIgnore) {
        db.beginTransaction();
        try {
            final Integer originalOrderMax =
                    getColumnValue("original_order",
                            insertAfterId);
            final Integer playOrderMax =
                    getColumnValue("play_order",
                            insertAfterId);
            if (originalOrderMax == null || playOrderMax == null) {
                return false;
            }

            insertTrackRows(selectionSql, selectionArgs, originalOrderMax,
                    playOrderMax, canIgnore);
            setEdited(true);
            db.setTransactionSuccessful();
        }
        catch (RuntimeException e) {
            Log.error(logTag, "insertTracks failed");
            return false;
        }
        finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Returns 0 if no cursor or no row comes back.
     */
    private int getMaxOrder(String columnName) {
        final Cursor c = db.query(orderTableNames.get(columnName),
                new String[] {"MAX(" + columnName + ")"}, null, null, null, null, null);
        if (c == null) {
            return 0;
        }
        try {
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
            return 0;
        }
        finally {
            c.close();
        }
    }

    private long getMaxTrackId() {
        final Cursor c = db.query("play_queue",
                new String[] {"MAX(_id)"},
                null, null, null, null, null);
        if (c == null) {
            return 0;
        }
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
            return 0;
        }
        finally {
            c.close();
        }
    }

    /**
     * selectionSql must be a SELECT that yields media_id and selection_source_id pairs. The new
     * rows are found by the change in the largest _id, so they are taken to be the ids just above
     * the old maximum. Existing values above each threshold move up by the number of new rows. The
     * new rows then fill the values threshold+1 through threshold+count.
     */
    private void insertTrackRows(String selectionSql, String[] selectionArgs,
            int originalOrderMax, int playOrderMax, boolean canIgnore) {
        // When called from addTracks or insertTracks this joins the caller's transaction, and an
        // exception here rolls back the caller's work too.
        db.beginTransaction();
        try {
            final long trackIdMax = getMaxTrackId();
            final String insertSql =
                    "INSERT INTO " + "play_queue"
                            + " ("
                            + "media_id"
                            + ","
                            + "selection_source_id"
                            + ")"
                            + " " + selectionSql;
            if (selectionArgs != null) {
                db.execSQL(insertSql, selectionArgs);
            }
            else {
                db.execSQL(insertSql);
            }
            final long trackIdMax2 = getMaxTrackId();
            // Example: a max _id of 40 before and 43 after gives count 3 and new ids 41 to 43.
            final int count = (int)(trackIdMax2 - trackIdMax);
            final String updateOriginalOrderSql =
                    "UPDATE " + orderTableNames.get(
                            "original_order")
                            + " SET "
                            + "original_order"
                            + " = "
                            + "original_order"
                            + " + " + count
                            + " WHERE "
                            + "original_order"
                            + " > "
                            + originalOrderMax;
            // Example: with threshold 4 and count 3, values 5 and up move to 8 and up, leaving 5,
            // 6 and 7 for the new rows.
            db.execSQL(updateOriginalOrderSql);
            final String updatePlayOrderSql =
                    "UPDATE " + orderTableNames.get(
                            "play_order")
                            + " SET "
                            + "play_order"
                            + " = "
                            + "play_order"
                            + " + " + count
                            + " WHERE "
                            + "play_order"
                            + " > "
                            + playOrderMax;
            db.execSQL(updatePlayOrderSql);
            // Serves the new ids in ascending order as the cursor for bulkInsertOrder. It can be
            // used twice because bulkInsertOrder rewinds it with moveToFirst.
            final MatrixCursor c = new MatrixCursor(new String[] { "_id" }, count);
            try {
                for (long id = trackIdMax + 1; id <= trackIdMax2; ++id) {
                    c.newRow().add(id);
                }
                List<Integer> originalOrderValues = new ArrayList<Integer>(count);
                final int originalOrderEnd = originalOrderMax + 1 + count;
                for (int value = originalOrderMax + 1; value < originalOrderEnd; ++value) {
                    originalOrderValues.add(value);
                }
                bulkInsertOrder(c, "play_queue_original_order",
                        originalOrderValues);
                // canIgnore decides whether the new play-order values are shuffled among
                // themselves; existing tracks keep their play positions.
                final List<Integer> playOrderValues =
                        createPositions(count, playOrderMax + 1, canIgnore, null);
                bulkInsertOrder(c, "play_queue_play_order",
                        playOrderValues);
            }
            finally {
                c.close();
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the whole queue with the rows from selectionSql. Each original_order is set to the
     * row's _id. startId and endId are selection source ids, mapped to queue rows so a shuffle can
     * put the start first and the end last. The queue is marked unedited. Failures are logged and
     * rolled back, and the members URI is still returned.
     */
    Uri createPlayQueue(String selectionSql, String[] selectionArgs, boolean shuffle,
            Long startId, Long endId) {
        Log.debug(logTag, "createPlayQueue(" + selectionSql + "," + shuffle + "," + startId + ")");
        Integer startIndex = null;
        Integer endIndex = null;
        try {
            db.beginTransaction();

            db.delete("play_queue", null, null);

            final String insertSql =
                    "INSERT INTO " + "play_queue"
                            + " ("
                            + "media_id"
                            + ","
                            + "selection_source_id"
                            + ")"
                            + " " + selectionSql;
            if (selectionArgs != null) {
                db.execSQL(insertSql, selectionArgs);
            }
            else {
                db.execSQL(insertSql);
            }

            db.delete("play_queue_original_order", null, null);
            final String orderInsertSql =
                    "INSERT INTO " + "play_queue_original_order"
                            + " ("
                            + "_id"
                            + ","
                            + "original_order"
                            + ")"
                            + " SELECT "
                            + "_id"
                            + ","
                            + "_id"
                            + " FROM " + "play_queue";
            db.execSQL(orderInsertSql);

            if (startId != null) {
                Long queueIdStart = getQueueIdForSource(startId);
                if (queueIdStart != null) {
                    // Takes the queue row id minus one as the row's index in _id order. This holds
                    // only when the new rows are numbered from 1 with no gaps.
                    startIndex = queueIdStart.intValue() - 1;
                }
            }

            if (endId != null && !endId.equals(startId)) {
                Long queueIdEnd = getQueueIdForSource(endId);
                if (queueIdEnd != null) {
                    endIndex = queueIdEnd.intValue() - 1;
                }
            }

            rebuildPlayOrder(shuffle, startIndex, endIndex);
            setEdited(false);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.exception(logTag, "createPlayQueue failed", e);
        }
        finally {
            db.endTransaction();
        }

        Uri u = MediaDbProviderUtil.MediaContract.PlayQueueUris.PlayQueueMemberUris.getMembersUri();
        // The start position is put into the URI only for an unshuffled queue whose start track
        // was found.
        if (!shuffle && startIndex != null) {
            u = u.buildUpon()
                    .appendQueryParameter("first_song_position",
                            startIndex.toString())
                    .build();
        }
        return u;
    }

    /**
     * Deletes every queue row of one media id without setting the edited flag. Returns how many
     * deletions succeeded. Each deletion runs as a nested transaction inside this one. The cursor
     * is read before the transaction begins and closed after it ends.
     */
    int deleteTracksForMedia(long mediaId) {
        final String[] columns = { "_id" };
        final String selection = "media_id"
                + "=" + mediaId;
        final Cursor c = db.query("play_queue", columns, selection,
                null, null, null, null);
        if (c == null) {
            return 0;
        }

        db.beginTransaction();
        try {
            int result = 0;
            while (c.moveToNext()) {
                final Long queueId = c.getLong(0);
                if (deleteTrackRow(queueId, false)) {
                    ++result;
                }
            }
            db.setTransactionSuccessful();
            return result;
        }
        finally {
            db.endTransaction();
            c.close();
        }
    }

    boolean isEdited() {
        return prefs.getBoolean("is_edited", false);
    }

    /**
     * Writes and notifies only on a real change. commit stores the value before returning, and the
     * listener then runs on the caller's thread. It is read into a local so a concurrent
     * setListener cannot swap it between the null check and the call.
     */
    void setEdited(boolean edited) {
        if (edited == isEdited()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_edited", edited);
        editor.commit();
        EditStateListener els = listener;
        if (els != null) {
            els.onEditStateChanged(edited);
        }
    }

    void setListener(EditStateListener listener) {
        this.listener = listener;
    }
}

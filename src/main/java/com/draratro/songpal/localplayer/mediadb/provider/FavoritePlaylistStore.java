/*
 * Keeps the favorite_playlists table in step with a second favorites record held by objectStore,
 * which is keyed by the backup_id of each playlist object rather than by its row _id. Each change
 * is made in objectStore first and then mirrored into favorite_playlists, whose playlist_order
 * numbers give the display order. restoreFavorites goes the other way: it rebuilds the table from
 * objectStore's backup ids, mapping each one back to a current row id through the objects table.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

public class FavoritePlaylistStore implements FavoritePlaylistOperations {
    private static final String TAG = "j";
    private final SQLiteDatabase database;
    private final FavoritePlaylistDao objectStore;

    FavoritePlaylistStore(Context context, SQLiteDatabase database) {
        this.database = database;
        this.objectStore = new FavoritePlaylistDao(context);
    }

    /**
     * Looks up the backup_id of an objects row; -1 is the not-found value that every caller tests
     * for.
     */
    private long getBackupId(long objectId) {
        String sql = "_id=" + objectId;
        return SqlBuilder.queryLongValue(database, "objects", "backup_id", sql, null, -1L);
    }

    /**
     * Finds the objects row with media_type 4 that holds this backup id, or returns -1.
     */
    private long getPlaylistRowId(long backupId) {
        String sql = "media_type=4 AND backup_id=" + backupId;
        return SqlBuilder.queryLongValue(database, "objects", "_id", sql, null, -1L);
    }

    private boolean isFavoritePlaylist(long rowId) {
        String selection = "playlist_id=" + rowId;
        return SqlBuilder.rowExists(database, "favorite_playlists", selection, null);
    }

    @Override
    public void restoreFavorites() {
        List<Long> backupIdList = objectStore.getFavoritePlaylistIds();
        // The delete and all the inserts commit together; a failed insert is only logged, and the
        // rest is still committed.
        database.beginTransaction();

        try {
            database.delete("favorite_playlists", null, null);

            int playlistOrder = 1;
            for (long backupId : backupIdList) {
                long rowId = getPlaylistRowId(backupId);
                // Backup ids with no matching playlist are skipped without using up an order
                // number, so ids [7, 8, 9] with 8 missing get orders 1 and 2.
                if (rowId == -1) {
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put("playlist_id", rowId);
                values.put("playlist_order", playlistOrder++);
                if (database.insert("favorite_playlists", null, values) == -1) {
                    AppLog.error(TAG, "inserting a favorite playlist failed.");
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int removeFavorite(long rowId) {
        long backupId = getBackupId(rowId);
        // With no backup id, this returns 0 without touching objectStore or the table.
        if (backupId == -1L)
            return 0;

        objectStore.removeFavorite(backupId);

        String sql = "playlist_id=" + rowId;
        // Returns the number of favorite_playlists rows deleted, which is 0 if the playlist was
        // not listed.
        return database.delete("favorite_playlists", sql, null);
    }

    @Override
    public void clearFavorites() {
        objectStore.clearFavorites();
        database.delete("favorite_playlists", null, null);
    }

    @Override
    public boolean setFavorites(long[] objectIds) {
        ArrayList<Long> backupIds = new ArrayList<>();
        for (long objectId : objectIds) {
            long backupId = getBackupId(objectId);
            // Any object without a backup id aborts before either store is changed.
            if (backupId == -1L) {
                return false;
            }
            backupIds.add(backupId);
        }

        // objectStore is replaced before the table; if that fails, the table is left as it was.
        if (!objectStore.replaceFavorites(backupIds)) {
            return false;
        }

        database.beginTransaction();
        try {
            database.delete("favorite_playlists", null, null);

            int playlistOrder = 1;
            for (long objectId : objectIds) {
                ContentValues values = new ContentValues();
                // The caller's object ids go in directly as playlist ids, numbered from 1 in array
                // order.
                values.put("playlist_id", objectId);
                values.put("playlist_order", playlistOrder++);
                if (database.insert("favorite_playlists", null, values) == -1) {
                    // Returning here skips setTransactionSuccessful, so endTransaction rolls back
                    // the delete and the earlier inserts.
                    return false;
                }
            }

            database.setTransactionSuccessful();
            return true;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public boolean addFavorite(long rowId) {
        long backupId = getBackupId(rowId);
        if (backupId == -1L) {
            return false;
        }

        if (!objectStore.addFavorite(backupId)) {
            return false;
        }

        // A playlist that is already listed keeps its place and counts as success.
        if (isFavoritePlaylist(rowId)) {
            return true;
        }

        // Appends after the current highest order, so a highest order of 3 gives the new row 4.
        int playlistOrder = SqlBuilder.queryMaxInt(database, "favorite_playlists", "playlist_order", null) + 1;
        ContentValues values = new ContentValues();
        values.put("playlist_id", rowId);
        values.put("playlist_order", playlistOrder);
        return database.insert("favorite_playlists", null, values) != -1L;
    }
}

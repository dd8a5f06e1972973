/*
 * Keeps the favorite_albums table of the given SQLite database in step with the album favorites
 * held by FavoriteAlbumStore. The store names an album by its album_item_type and album_key pair,
 * while the table points at albums._id, so each method converts between the two through the albums
 * table. The add, remove, set and clear methods write the store first and the table second, and
 * restoreFavorites rebuilds the whole table from the store. Rows carry an album_order that starts
 * at 1.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

class FavoriteAlbumOperations implements FavoritePlaylistOperations {

    private static final String TAG = "h";

    private final SQLiteDatabase database;
    private final FavoriteAlbumStore store;

    FavoriteAlbumOperations(Context context, SQLiteDatabase database) {
        this.database = database;
        this.store = new FavoriteAlbumStore(context);
    }

    /**
     * Maps a store key to albums._id; restoreFavorites treats a null result as an album no longer
     * in the table and skips it.
     */
    private Long findAlbumRowId(long albumItemType, String albumKey) {
        String whereClause = "album_item_type=" + albumItemType + " AND album_key=?";
        String[] whereArgs = {albumKey};
        return SqlBuilder.queryLongValueOrNull(this.database, "albums", "_id", whereClause, whereArgs);
    }

    /**
     * Reverse of findAlbumRowId: returns null when the query gives no cursor or no row, and closes
     * the cursor on every path once it is opened.
     */
    private Pair<Long, String> getAlbumEntry(long albumId) {
        String[] projection = {"album_item_type", "album_key"};
        String selection = "_id=" + albumId;
        Cursor cursor = this.database.query("albums", projection, selection, null, null, null, null);
        if (cursor == null) {
            return null;
        }

        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            long albumItemType = cursor.getLong(0);
            String albumKey = cursor.getString(1);
            return new Pair<>(albumItemType, albumKey);
        } finally {
            cursor.close();
        }
    }

    private boolean hasFavoriteRow(long albumId) {
        String selection = "album_id=" + albumId;
        return SqlBuilder.rowExists(this.database, "favorite_albums", selection, null);
    }

    @Override
    public void restoreFavorites() {
        final List<Pair<Long, String>> keys = this.store.getFavorites();

        // The delete and all reinserts share one transaction; a failed insert is only logged and
        // the other rows still commit.
        this.database.beginTransaction();
        try {
            this.database.delete("favorite_albums", null, null);

            // order advances only for keys that resolve to an album: store keys A, B, C with B
            // missing give A order 1 and C order 2.
            int order = 1;
            for (Pair<Long, String> key : keys) {
                Long albumId = findAlbumRowId(key.first, key.second);
                if (albumId == null) {
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put("album_id", albumId);
                values.put("album_order", order++);
                try {
                    this.database.insertOrThrow("favorite_albums", null, values);
                } catch (SQLException e) {
                    AppLog.error(TAG, "", e);
                }
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int removeFavorite(long albumId) {
        // An unknown album id returns 0 and leaves the store untouched; otherwise the store entry
        // goes first and the result is the number of table rows deleted.
        Pair<Long, String> album = getAlbumEntry(albumId);
        if (album == null) {
            return 0;
        }

        this.store.removeFavorite(album.first, album.second);
        String whereClause = "album_id=" + albumId;
        return this.database.delete("favorite_albums", whereClause, null);
    }

    @Override
    public void clearFavorites() {
        // Store and table are cleared one after the other, outside a transaction.
        this.store.clearFavorites();
        this.database.delete("favorite_albums", null, null);
    }

    @Override
    public boolean setFavorites(long[] albumIds) {
        // Every id must resolve before anything changes, so one unknown id returns false with
        // store and table as they were.
        final ArrayList<Pair<Long, String>> keys = new ArrayList<Pair<Long, String>>();
        for (long albumId : albumIds) {
            Pair<Long, String> album = getAlbumEntry(albumId);
            if (album == null) {
                return false;
            }
            keys.add(album);
        }
        if (!this.store.replaceFavorites(keys)) {
            return false;
        }
        // Order follows array position: {42, 7} gives 42 order 1 and 7 order 2. An SQLException
        // skips setTransactionSuccessful, so the delete is rolled back too and the table keeps its
        // previous rows.
        this.database.beginTransaction();
        try {
            this.database.delete("favorite_albums", null, null);
            int idx = 1;
            for (long albumId : albumIds) {
                ContentValues values = new ContentValues();
                values.put("album_id", albumId);
                values.put("album_order", idx++);
                this.database.insertOrThrow("favorite_albums", null, values);
            }
            this.database.setTransactionSuccessful();
        } catch (SQLException e) {
            AppLog.warn(TAG, e + "");
            return false;
        } finally {
            this.database.endTransaction();
        }
        return true;
    }

    @Override
    public boolean addFavorite(long albumId) {
        Pair<Long, String> album = getAlbumEntry(albumId);
        if (album == null) {
            return false;
        }
        if (!this.store.addFavorite(album.first, album.second)) {
            return false;
        }
        // An album already in the table keeps its current order and the call still reports
        // success.
        if (hasFavoriteRow(albumId)) {
            return true;
        }
        // New favorites go after the last one: with a highest album_order of 5 the new row gets 6.
        int maxOrder = SqlBuilder.queryMaxInt(this.database, "favorite_albums", "album_order", null);
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put("album_order", maxOrder + 1);
        try {
            this.database.insertOrThrow("favorite_albums", null, values);
        } catch (SQLException e) {
            AppLog.error(TAG, "", e);
            return false;
        }
        return true;
    }
}

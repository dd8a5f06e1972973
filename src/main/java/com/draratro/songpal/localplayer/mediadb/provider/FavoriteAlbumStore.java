/*
 * Keeps an ordered list of favorite albums in the favorite_albums table. Each favorite is
 * identified by an item-type number and an album key string. New favorites are appended after the
 * highest stored album_order, and reads return rows sorted by that column. A full replacement
 * renumbers the list from 1 inside one transaction. All methods use the one writable database
 * handle taken from MetadataDbHelper when the store is built.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

class FavoriteAlbumStore {
    private final SQLiteDatabase database;

    FavoriteAlbumStore(Context context) {
        database = MetadataDbHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Returns true both when the pair already exists and when the insert succeeds; only a failed
     * insert yields false. The existence check, the order lookup and the insert share one
     * transaction. On the early return setTransactionSuccessful is not reached, but nothing has
     * been written by then.
     */
    boolean addFavorite(long index, String albumInfo) {
        database.beginTransaction();
        try {
            if (hasFavorite(index, albumInfo)) {
                return true;
            }
            ContentValues values = new ContentValues();
            values.put("album_item_type", index);
            values.put("album_key", albumInfo);
            // Appends after the current maximum: with stored orders 1, 2 and 5, the new row gets
            // 6.
            values.put("album_order", countFavorites() + 1);
            long resultId = database.insert("favorite_albums", null, values);
            database.setTransactionSuccessful();
            if (resultId == -1) {
                return false;
            }
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * Returns the number of deleted rows. album_order values of the remaining rows are not
     * renumbered, so a gap can remain.
     */
    int removeFavorite(long index, String albumInfo) {
        String whereClause = "album_item_type=? AND album_key=?";
        String[] whereValues = { String.valueOf(index), albumInfo };
        return database.delete("favorite_albums", whereClause, whereValues);
    }

    List<Pair<Long, String>> getFavorites() {
        List<Pair<Long, String>> favoriteList = new ArrayList<Pair<Long, String>>();

        // Sorted ascending by album_order, so the list follows append order or the order last
        // given to replaceFavorites.
        Cursor cursor = database.query("favorite_albums",
                new String[] { "album_item_type", "album_key" },
                null,
                null,
                null,
                null,
                "album_order");
        if (cursor == null) {
            return favoriteList;
        }

        try {
            while (cursor.moveToNext()) {
                long index = cursor.getLong(0);
                String info = cursor.getString(1);
                favoriteList.add(new Pair<Long, String>(index, info));
            }
        } finally {
            cursor.close();
        }

        return favoriteList;
    }

    boolean hasFavorite(long index, String albumInfo) {
        String sql = "album_item_type=? AND album_key=?";
        String[] args = { String.valueOf(index), albumInfo };
        return SqlBuilder.rowExists(database, "favorite_albums", sql, args);
    }

    /**
     * Either the whole new list is stored or nothing changes. A failed insert returns false before
     * setTransactionSuccessful, so endTransaction rolls back the clear and the earlier inserts.
     * Orders follow list position, so three items get 1, 2 and 3. Duplicate pairs in the list are
     * inserted as given.
     */
    boolean replaceFavorites(List<Pair<Long, String>> favorites) {
        database.beginTransaction();
        try {
            clearFavorites();
            int orderIndex = 1; // [1 ..]
            for (Pair<Long, String> item : favorites) {
                ContentValues values = new ContentValues();
                values.put("album_item_type", item.first);
                values.put("album_key", item.second);
                values.put("album_order", orderIndex++);
                long resultId = database.insert("favorite_albums", null, values);
                if (resultId == -1) {
                    return false;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return true;
    }

    void clearFavorites() {
        database.delete("favorite_albums", null, null);
    }

    /**
     * Yields the highest album_order, not a row count; after removals the two can differ.
     */
    int countFavorites() {
        int maxIndex = SqlBuilder.queryMaxInt(database, "favorite_albums", "album_order", null);
        return maxIndex;
    }
}

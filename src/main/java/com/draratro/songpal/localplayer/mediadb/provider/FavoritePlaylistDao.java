/*
 * Stores the ordered set of favorite playlists in favorite_playlists in the shared metadata
 * database, one row per playlist_id, with playlist_order giving its position. The schema cascades
 * deletes from playlists, so removing a playlist also drops it from favorites. Adding appends
 * after the current maximum order, and replacing rewrites the whole set in list order.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class FavoritePlaylistDao {
    private final SQLiteDatabase database;

    FavoritePlaylistDao(Context context) {
        database = MetadataDbHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Idempotent: an id that is already a favorite returns true with nothing changed. The
     * existence check and the insert share one transaction, so the new order is computed against
     * the same state that gets written.
     */
    boolean addFavorite(long playlistId) {
        database.beginTransaction();

        try {
            if (isFavorite(playlistId))
                return true;

            ContentValues cv = new ContentValues();
            cv.put("playlist_id", playlistId);
            cv.put("playlist_order", getMaxOrder() + 1);

            long rowId = database.insert("favorite_playlists", null, cv);
            database.setTransactionSuccessful();
            return (rowId != -1);

        } finally {
            database.endTransaction();
        }
   }

    int removeFavorite(long playlistId) {
        String whereClause = "playlist_id=" + playlistId;
        return database.delete("favorite_playlists", whereClause, null);
    }

    boolean isFavorite(long playlistId) {
        String whereClause = "playlist_id=" + playlistId;
        return SqlBuilder.rowExists(database, "favorite_playlists", whereClause, null);
    }

    /**
     * Orders are renumbered 1..n in list order. A failed insert, such as a duplicate id that hits
     * the primary key, returns false before success is marked, so the earlier clear is rolled back
     * too.
     */
    boolean replaceFavorites(List<Long> playlistIds) {
        database.beginTransaction();

        try {
            clearFavorites();

            int order = 1;

            for (Long playlistId : playlistIds) {

                ContentValues cv = new ContentValues();
                cv.put("playlist_id", playlistId);
                cv.put("playlist_order", order++);

                long rowId = database.insert("favorite_playlists", null, cv);

                if (rowId == -1)
                    return false;
            }

            database.setTransactionSuccessful();
            return true;

        } finally {
            database.endTransaction();
        }
    }

    void clearFavorites() {
        database.delete("favorite_playlists", null, null);
    }

    List<Long> getFavoritePlaylistIds() {
        // Ids come back sorted by playlist_order ascending, the same order used when they were
        // added or replaced.
        return SqlBuilder.queryLongList(database, "favorite_playlists", "playlist_id", null, null, "playlist_order");
    }

    int getMaxOrder() {
        return SqlBuilder.queryMaxInt(database, "favorite_playlists", "playlist_order", null);
    }
}

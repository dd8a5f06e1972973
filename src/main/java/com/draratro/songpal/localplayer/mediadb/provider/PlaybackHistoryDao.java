/*
 * Writes to the playback history columns of the tracks table in the shared metadata database.
 * release has no work to do.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class PlaybackHistoryDao {

    private SQLiteDatabase database;

    PlaybackHistoryDao(Context context) {
        database = MetadataDbHelper.getInstance(context).getWritableDatabase();
    }

    void release() {

    }

    /**
     * Sets date_last_played to NULL on every track that has one. Any row count, including 0 when
     * nothing had been played, counts as success; only an exception gives false.
     */
    boolean clearLastPlayed() {
        boolean success = false;
        try {
            ContentValues values = new ContentValues();
            values.put("date_last_played", (Long) null);

            String whereClause = "date_last_played IS NOT NULL";
            if (database.update("tracks", values, whereClause, null) >= 0) {
                success = true;
            }
        } catch (Exception e) {
        }
        return success;
    }

}

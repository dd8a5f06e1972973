/*
 * Recomputes stored collation keys for media files and rewrites folder rows whenever the platform
 * API level differs from the one saved in shared preferences. Each table is read through the
 * content resolver and written back as update operations, applied in batches through
 * MediaDbProvider. Media rows get their reading-collation columns rebuilt from title, artist and
 * the other tag fields before the update. Folder rows are sent back with the values as read.
 * Errors are logged and posted through MediaDbNotifier.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

class UpdateCollationKeyCommand extends ScanCommand<Void> {
    private static final String[] BACKUP_COLUMNS = {"_id", "display_name"};
    /**
     * updateCollation compares against this array by reference, so only this exact instance
     * triggers key recomputation.
     */
    private static final String[] SEARCH_COLUMNS = {"_id", "display_name", "title", "artist", "album", "album_artist", "genre", "composer"};
    /**
     * Used as the name of the shared preferences file that stores collation_key_version.
     */
    private static final String TAG = "com.draratro.songpal.localplayer.mediadb.provider.s1";
    private Context context;

    UpdateCollationKeyCommand(Context context) {
        super(1);
        this.context = context;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(TAG, 0);
    }

    /**
     * Artist and album artist use buildSortKey with true, and the other four fields use
     * getSortKey. The keys go into the same values object, so the update writes them together with
     * the source row.
     */
    private void updateCollationKeys(ContentValues values) {
        String title = values.getAsString("title");
        String artist = values.getAsString("artist");
        String album = values.getAsString("album");
        String albumArtist = values.getAsString("album_artist");
        String genre = values.getAsString("genre");
        String composer = values.getAsString("composer");
        values.put("title_kana_order", MediaDbProviderUtil.MediaContract.getSortKey(title));
        values.put("artist_reading_collation", MediaDbProviderUtil.MediaContract.buildSortKey(artist, true));
        values.put("album_reading_collation", MediaDbProviderUtil.MediaContract.getSortKey(album));
        values.put("album_artist_reading_collation", MediaDbProviderUtil.MediaContract.buildSortKey(albumArtist, true));
        values.put("genre_reading_collation", MediaDbProviderUtil.MediaContract.getSortKey(genre));
        values.put("composer_reading_collation", MediaDbProviderUtil.MediaContract.getSortKey(composer));
    }

    /**
     * Clears the list only after a successful applyBatch, so on failure the operations stay in it.
     * An empty list succeeds without calling the provider.
     */
    private boolean applyBatchOperations(ArrayList<ContentProviderOperation> operations) {
        if (operations.isEmpty()) {
            return true;
        }
        try {
            this.context.getContentResolver().applyBatch(MediaDbProvider.AUTHORITY, operations);
            operations.clear();
            return true;
        } catch (Exception ex) {
            AppLog.errorWithCause("UpdateCollationKeyCommand", "applyBatch failed", ex);
            return false;
        }
    }

    /**
     * Each row becomes an update of targetUri/<_id> carrying all the columns read. Operations are
     * sent every 25 rows with a 100 ms pause, then the remainder at the end; 60 rows give batches
     * of 25, 25 and 10. An interrupt returns at once and leaves up to 24 queued updates unsent. A
     * failed batch throws IllegalStateException, which call catches.
     */
    private void updateCollation(Uri targetUri, String[] columns) {
        Cursor c = this.context.getContentResolver().query(targetUri, columns, null, null, null);
        if (c == null) {
            return;
        }
        ArrayList<ContentProviderOperation> opList = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cv);
                if (columns == SEARCH_COLUMNS) {
                    updateCollationKeys(cv);
                }
                ContentProviderOperation op = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(targetUri, cv.getAsLong("_id"))).withValues(cv).build();
                opList.add(op);
                if (opList.size() >= 25) {
                    if (!applyBatchOperations(opList)) {
                        throw new IllegalStateException("applyBatch failed");
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (!applyBatchOperations(opList)) {
                throw new IllegalStateException("applyBatch failed");
            }
        } finally {
            c.close();
        }
    }

    @Override
    public Void call() {
        try {
            SharedPreferences prefs = getPreferences(this.context);
            int current = prefs.getInt("collation_key_version", 0);
            AppLog.debug("UpdateCollationKeyCommand", "current version = " + current);
            // The target is the running API level, so the first run (stored default 0) and any
            // later platform change both trigger a full rewrite.
            int updateTo = Build.VERSION.SDK_INT;
            if (current != updateTo) {
                AppLog.debug("UpdateCollationKeyCommand", "update to " + updateTo);
                updateCollation(MediaDbProviderUtil.MediaContract.MediaFileUris.getMediaCollationUri(), SEARCH_COLUMNS);
                updateCollation(MediaDbProviderUtil.MediaContract.FolderUris.getFolderCollationUri(), BACKUP_COLUMNS);
                // Saved only after both tables are fully processed. An exception or interruption
                // before this keeps the old version, so the next run retries.
                if (!Thread.currentThread().isInterrupted()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("collation_key_version", updateTo);
                    editor.apply();
                }
            }
        } catch (Exception ex) {
            AppLog.errorWithCause("UpdateCollationKeyCommand", "UpdateCollationKeyCommand failed", ex);
            MediaDbNotifier.getInstance().postError(ex);
        }
        this.context = null;
        return null;
    }
}

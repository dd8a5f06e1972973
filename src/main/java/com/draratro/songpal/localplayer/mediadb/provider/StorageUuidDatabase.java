/*
 * Records each known storage once, under its storage_uuid, together with whichever of the system
 * UUID, volume id and app-local id identify it, and removes all metadata tied to a storage when
 * asked. Every method uses the shared metadata database, and close has no work to do.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.List;

class StorageUuidDatabase {

    private SQLiteDatabase database;

    StorageUuidDatabase(Context context) {
        database = MetadataDbHelper.getInstance(context).getWritableDatabase();
    }

    void close() {

    }

    /**
     * Deleting playlists cascades to their members. The second delete then also removes members of
     * playlists on other storages that point at files on this one. The deletes run without a
     * transaction, so an exception part-way returns false and keeps the deletes that already ran.
     */
    boolean deleteStorage(String storageUuid) {
        boolean success;
        String[] selectionArgs = new String[] { storageUuid };

        try {
            database.delete("playlists", "storage_uuid = ?", selectionArgs);
            database.delete("playlist_members", "storage_uuid = ?", selectionArgs);
            database.delete("tracks", "storage_uuid = ?", selectionArgs);
            database.delete("storages", "storage_uuid = ?", selectionArgs);
            success = true;

        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Returns every storage row, or null if the cursor is null or reading it throws; an empty
     * table gives an empty list.
     */
    List<StorageRecord> getStorages() {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("storages");
        qb.setDistinct(true);

        final Cursor c = qb.query(database, null, null, null, null, null, null);
        if (c == null) {
            return null;
        }

        try {
            final int iStorageUuid = c.getColumnIndex("storage_uuid");
            final int iSystemStorageUuid = c.getColumnIndex("system_storage_uuid");
            final int iVolumeId = c.getColumnIndex("volume_id");
            final int iAppLocalStorageId = c.getColumnIndex("app_local_storage_id");

            final List<StorageRecord> result = new ArrayList<>();
            while (c.moveToNext()) {
                final String storageUuid = c.getString(iStorageUuid);
                final String systemStorageUuid = c.getString(iSystemStorageUuid);
                // isNull is checked because getInt would read NULL as 0, which could not be told
                // apart from a real volume id.
                final Integer volumeId = c.isNull(iVolumeId) ? null : c.getInt(iVolumeId);
                final String appLocalStorageId = c.getString(iAppLocalStorageId);
                result.add(new StorageRecord(storageUuid, systemStorageUuid, volumeId, appLocalStorageId));
            }

            return result;

        } catch (Exception e) {
            // ignore
            return null;

        } finally {
            c.close();
        }
    }

    /**
     * Mirrors the table's CHECK rule: with all three identifiers null, it returns false without
     * touching the table.
     */
    boolean insertStorage(String storageUuid, String systemStorageUuid, Integer volumeId, String appLocalStorageId) {
        if (systemStorageUuid == null && volumeId == null && appLocalStorageId == null) {
            return false;
        }

        boolean success;
        database.beginTransaction();
        try {
            String[] whereArgs = {storageUuid};
            // Deleting first and inserting in the same transaction acts as a replace, leaving at
            // most one row for each storage_uuid.
            database.delete("storages", "storage_uuid = ?", whereArgs);

            ContentValues cv = new ContentValues();
            cv.put("storage_uuid", storageUuid);
            cv.put("system_storage_uuid", systemStorageUuid);
            cv.put("volume_id", volumeId);
            cv.put("app_local_storage_id", appLocalStorageId);
            long rowId = database.insert("storages", null, cv);
            database.setTransactionSuccessful();
            success = (rowId != -1);

        } catch (Exception e) {
            success = false;

        } finally {
            database.endTransaction();
        }

        return success;
    }

    /**
     * Read-only snapshot of one storages row; volumeId is null when the column is NULL.
     */
    static class StorageRecord {
        final String storageUuid;

        final String systemStorageUuid;

        final Integer volumeId;

        final String appLocalStorageId;

        StorageRecord(String storageUuid, String systemStorageUuid, Integer volumeId,
                      String appLocalStorageId) {
            this.storageUuid = storageUuid;
            this.systemStorageUuid = systemStorageUuid;
            this.volumeId = volumeId;
            this.appLocalStorageId = appLocalStorageId;
        }
    }

}

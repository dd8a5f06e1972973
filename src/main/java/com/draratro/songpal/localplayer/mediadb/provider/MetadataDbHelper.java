/*
 * Opens the single metadata.db shared by the DAOs in this package, at schema version 4. onCreate
 * builds the full version-4 schema directly, while onUpgrade applies each later step whose version
 * is above the old one, in order; a version-1 database therefore goes through all three steps.
 * Foreign keys are switched on for every connection, which the ON DELETE CASCADE clauses rely on.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MetadataDbHelper extends SQLiteOpenHelper {

    private static MetadataDbHelper instance;

    /**
     * Synchronized so that concurrent first calls create only one helper, and with it one shared
     * connection.
     */
    static synchronized MetadataDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MetadataDbHelper(context);
        }
        return instance;
    }

    /**
     * The storages CHECK rule requires at least one of the three platform identifiers, the same
     * rule StorageUuidDatabase.insertStorage tests before inserting.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // storages table is used to store the known storages
        db.execSQL("CREATE TABLE IF NOT EXISTS storages("
                + "_id INTEGER NOT NULL PRIMARY KEY,"
                + "storage_uuid TEXT NOT NULL,"
                + "system_storage_uuid TEXT,"
                + "volume_id INTEGER,"
                + "app_local_storage_id TEXT,"
                + "CHECK((system_storage_uuid IS NOT NULL) OR (volume_id IS NOT NULL) OR (app_local_storage_id IS NOT NULL))"
                + ")");

        // The unique pair (storage_uuid, relative_path) allows only one tracks row for each file
        // location.
        db.execSQL("CREATE TABLE IF NOT EXISTS tracks("
                + "_id INTEGER NOT NULL PRIMARY KEY,"
                + "storage_uuid TEXT NOT NULL,"
                + "relative_path TEXT NOT NULL,"
                + "date_added INTEGER,"
                + "date_last_played INTEGER,"
                + "CONSTRAINT 'UQ_storage_uuid_relative_path' UNIQUE ('storage_uuid','relative_path')"
                + ")");

        // user playlists
        db.execSQL("CREATE TABLE IF NOT EXISTS playlists("
                + "_id INTEGER NOT NULL PRIMARY KEY,"
                + "type INTEGER NOT NULL,"
                + "name TEXT,"
                + "date_added INTEGER,"
                + "date_modified INTEGER,"
                + "storage_uuid TEXT,"
                + "playlist_order INTEGER NOT NULL DEFAULT -1,"
                + "relative_path TEXT"
                + ")");

        // Rows here cascade away when their playlist is deleted, as long as onConfigure has
        // enabled foreign keys.
        db.execSQL("CREATE TABLE IF NOT EXISTS playlist_members("
                + "_id INTEGER NOT NULL PRIMARY KEY,"
                + "playlist_id INTEGER NOT NULL REFERENCES playlists(_id) ON DELETE CASCADE,"
                + "play_order INTEGER NOT NULL,"
                + "storage_uuid TEXT NOT NULL,"
                + "relative_path TEXT NOT NULL"
                + ")");

        db.execSQL("CREATE INDEX IF NOT EXISTS playlist_members_index"
                + " ON playlist_members (playlist_id)");

        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_albums("
                + "_id INTEGER NOT NULL PRIMARY KEY,"
                + "album_item_type INTEGER NOT NULL,"
                + "album_key TEXT NOT NULL,"
                + "album_order INTEGER NOT NULL"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_playlists("
                + "playlist_id INTEGER PRIMARY KEY REFERENCES playlists(_id) ON DELETE CASCADE,"
                + "playlist_order INTEGER NOT NULL"
                + ")");
    }

    /**
     * The DDL here must stay identical to onCreate, or a database that was upgraded would end up
     * with a different schema from a freshly created one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // upgrade to version 2 added playlists.playlist_order
            db.execSQL("ALTER TABLE playlists"
                    + " ADD COLUMN playlist_order INTEGER NOT NULL DEFAULT -1");
        }

        if (oldVersion < 3) {
            // upgrade to version 3 added playlist index on playlist id
            db.execSQL("CREATE INDEX IF NOT EXISTS playlist_members_index"
                    + " ON playlist_members (playlist_id)");
        }

        // This version-4 step replaces playlist_members with the same definition used in onCreate,
        // and adds both favorites tables.
        if (oldVersion < 4) {
            // recreate the playlist_members table
            SqlBuilder.replaceTable(db, "playlist_members", "CREATE TABLE IF NOT EXISTS playlist_members("
                    + "_id INTEGER NOT NULL PRIMARY KEY,"
                    + "playlist_id INTEGER NOT NULL REFERENCES playlists(_id) ON DELETE CASCADE,"
                    + "play_order INTEGER NOT NULL,"
                    + "storage_uuid TEXT NOT NULL,"
                    + "relative_path TEXT NOT NULL"
                    + ")");

            // add tables for favorites
            db.execSQL("CREATE TABLE IF NOT EXISTS favorite_albums("
                    + "_id INTEGER NOT NULL PRIMARY KEY,"
                    + "album_item_type INTEGER NOT NULL,"
                    + "album_key TEXT NOT NULL,"
                    + "album_order INTEGER NOT NULL"
                    + ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS favorite_playlists("
                    + "playlist_id INTEGER PRIMARY KEY REFERENCES playlists(_id) ON DELETE CASCADE,"
                    + "playlist_order INTEGER NOT NULL"
                    + ")");

        }
    }

    private MetadataDbHelper(Context context) {
        // The version 4 here must be raised along with any new onUpgrade step, or that step will
        // never run on existing databases.
        super(context, getDatabaseFileName(context), null, 4);
    }

    /**
     * Always returns the bare name metadata.db, which SQLiteOpenHelper resolves inside the app's
     * default database directory.
     */
    private static String getDatabaseFileName(Context context) {
        StorageCompat.getPrimaryStorageDirectory(context);
        return "metadata.db";
    }

    @Override
    public void onConfigure (SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

}

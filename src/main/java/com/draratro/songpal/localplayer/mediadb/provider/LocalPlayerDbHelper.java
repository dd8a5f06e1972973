/*
 * Creates, migrates and resets the SQLite schema of a media database through Android's
 * SQLiteOpenHelper callbacks. onConfigure turns foreign keys on before any other callback runs.
 * onCreate builds every table, view and index through createTables, then seeds sentinel rows
 * through insertDefaultRows with version 0. onUpgrade applies one cumulative block per older
 * version, sets flags as it goes, and only after all table changes resets music dates, rebuilds
 * views and seeds missing rows. onDowngrade and resetDatabase both go through recreateDatabase,
 * which drops the names in tableNames and viewNames inside a transaction and reruns onCreate; the
 * music view and three quality views share one column list over objects rows with media_type 2.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import com.draratro.songpal.localplayer.mediadb.provider.LanguageFlags;

/* package */ class LocalPlayerDbHelper extends SQLiteOpenHelper {
    /**
     * Passed to the SQLiteOpenHelper constructor, which compares it with the version stored in the
     * file and calls onCreate for a new file, onUpgrade when the stored number is lower and
     * onDowngrade when it is higher. A schema change needs a matching edit in createTables, a new
     * `oldVersion < N` block in onUpgrade and a higher number here, or existing installs never
     * receive it.
     */
    private static final int DATABASE_VERSION = 18;

    /**
     * Lists every table that createTables makes; recreateDatabase drops each one before rerunning
     * onCreate. Because createTables uses CREATE TABLE IF NOT EXISTS, a table left out of this
     * list would survive a reset with its old schema and rows, so a new table must be added here
     * as well.
     */
    private static final String[] tableNames = {
            // テーブル
            "objects",
            "playlists_map",
            "favorite_playlists",
            "artists",
            "albums",
            "favorite_albums",
            "genres",
            "composers",
            "play_queue",
            "play_queue_original_order",
            "play_queue_play_order",
            "thumbnails",
            "folder_jackets",
            "storages",
            "folder_tree",
            "cue_sheets",
            "cue_sheet_tracks",
            "folder_order",
            "recently_added_albums",
            "party_queue_tracks",
            "party_media_extras",
    };

    /**
     * Lists every view that createTables makes, dropped by recreateDatabase for the same reason as
     * tableNames: the CREATE VIEW statements also use IF NOT EXISTS, so a view that survived would
     * keep its old column list.
     */
    private static final String[] viewNames = {
            "music_view",
            "folder_view",
            "playlist_view",
            "favorite_view",
            "hires_music_view",
            "cd_quality_music_view",
            "other_quality_music_view",
    };


    /**
     * Kept for onUpgrade, which passes it to DbUpdatePrefs.setDbUpdateRequired in the blocks that
     * request a data update.
     */
    private Context context;

    /**
     * Opens the default file name; the two-argument form lets callers open another file with the
     * same schema.
     */
    LocalPlayerDbHelper(Context context) {
        this(context, "localplayer.db");
    }

    LocalPlayerDbHelper(Context context, String name) {
        // A null cursor factory makes SQLiteDatabase use its default cursors.
        super(context, name, null, DATABASE_VERSION);
        this.context = context;
    }

    private HashMap<String, List<String>> listCache = new HashMap<String, List<String>>();


    /**
     * SQLiteOpenHelper calls this on every open before onCreate, onUpgrade or onOpen, so foreign
     * keys are enforced during migrations too; the ON DELETE CASCADE clauses on folder_tree,
     * playlists_map, favorite_playlists, favorite_albums and the two party tables act only while
     * this setting is on.
     */
    @Override
    public void onConfigure(final SQLiteDatabase db) {
        // FK (foreign key) 制約を有効化する
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Tables must exist before insertDefaultRows writes sentinel rows; passing 0 as the old
        // version makes every branch of insertDefaultRows run, as for a database with no prior
        // schema.
        createTables(db);
        insertDefaultRows(db, 0);
    }

    /**
     * Each block runs when the stored version is below its number, so a database skips the blocks
     * it already has and takes the rest in ascending order in one call, which SQLiteOpenHelper
     * wraps in a transaction. Example: oldVersion 14 runs the 15, 16, 17 and 18 blocks; 15 sets
     * updateDb and recreateMusicView, 17 sets recreatePlaylistView, then the date reset, the four
     * music views and the playlist view are rebuilt, and insertDefaultRows(db, 14) adds nothing
     * because its branches need 0, below 6, below 7 or below 11.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // ADD COLUMN with NOT NULL needs a default, which every existing row receives.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE objects ADD COLUMN normalized_title TEXT NOT NULL DEFAULT \"\"");
            db.execSQL("ALTER TABLE artists ADD COLUMN normalized_artist TEXT NOT NULL DEFAULT \"\"");
            db.execSQL("ALTER TABLE albums ADD COLUMN normalized_album TEXT NOT NULL DEFAULT \"\"");
            db.execSQL("ALTER TABLE genres ADD COLUMN normalized_name TEXT NOT NULL DEFAULT \"\"");
        }
        if (oldVersion < 3) {
            // Existing map rows get -1 through the default; the index then serves lookups by
            // backup_member_id.
            db.execSQL("ALTER TABLE playlists_map ADD COLUMN backup_member_id INTEGER NOT NULL DEFAULT -1");
            db.execSQL("CREATE INDEX IF NOT EXISTS playlist_map_index_backup_member_id ON playlists_map (backup_member_id)");
        }
        if (oldVersion < 4) {
            db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_data ON objects (_data)");
        }
        // IF NOT EXISTS makes this step a no-op where the tables are already present.
        if (oldVersion < 5) {
            db.execSQL("CREATE TABLE IF NOT EXISTS play_queue_original_order (_id INTEGER PRIMARY KEY," +
                    "original_order INTEGER NOT NULL);");
            db.execSQL("CREATE TABLE IF NOT EXISTS play_queue_play_order (_id INTEGER PRIMARY KEY," +
                    "play_order INTEGER NOT NULL);");
        }
        // The composers table created here already carries name_index and name_kana_order, which
        // is why the version 11 block adds those two columns only when oldVersion is 6 or more.
        // Its -1 sentinel row comes later from the oldVersion < 6 branch of insertDefaultRows,
        // called at the end of this method.
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE objects ADD COLUMN composer_id INTEGER");
            db.execSQL("CREATE TABLE IF NOT EXISTS composers (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name_key TEXT NOT NULL UNIQUE," +
                    "name_index TEXT," +
                    "name_kana_order TEXT," +
                    "name TEXT," +
                    "normalized_name TEXT NOT NULL DEFAULT \"\"" +
                    ");");
        }
        // addArtistItemType and migrateAlbumItemType give existing rows item type 10 and the -1
        // rows 1100; the extra artist with key 990 is inserted later by insertDefaultRows, once
        // the artist_item_type column exists.
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE objects ADD COLUMN is_compilation INTEGER NOT NULL DEFAULT 0");
            addArtistItemType(db);
            migrateAlbumItemType(db);
        }
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE objects ADD COLUMN is_video INTEGER NOT NULL DEFAULT 0");
        }
        // These flags collect what the blocks need so the date reset and view rebuilds run once,
        // after every table change. createMusicView selects columns such as
        // normalized_title_abbreviated_kana that only the version 16 block adds, so rebuilding the
        // view earlier in a run from an older version would fail with a missing column.
        boolean updateDb = false;
        boolean recreateMusicView = false;
        boolean recreatePlaylistView = false;
        // Each folder_tree row links an ancestor and a descendant objects row with a distance;
        // both references cascade, so deleting either objects row removes the link. The parent
        // index on objects is created here as well.
        if (oldVersion < 10) {
            db.execSQL("CREATE TABLE IF NOT EXISTS folder_tree (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ancestor INTEGER NOT NULL REFERENCES objects(_id) ON DELETE CASCADE," +
                    "descendant INTEGER NOT NULL REFERENCES objects(_id) ON DELETE CASCADE," +
                    "distance INTEGER NOT NULL" +
                    ");");
            db.execSQL("CREATE INDEX IF NOT EXISTS folder_tree_ancestor_index ON folder_tree(ancestor)");
            db.execSQL("CREATE INDEX IF NOT EXISTS folder_tree_descendant_index ON folder_tree(descendant)");
            db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_parent ON objects (parent)");
        }
        if (oldVersion < 11) {
            db.execSQL("CREATE TABLE IF NOT EXISTS cue_sheets (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "album TEXT," +
                    "album_key TEXT," +
                    "album_index TEXT," +
                    "album_kana_order TEXT," +
                    "artist TEXT," +
                    "_data TEXT," +
                    "ape_id INTEGER," +
                    "ape_date_modified INTEGER," +
                    "storage_uuid TEXT," +
                    "date_added INTEGER," +
                    "date_modified INTEGER" +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS cue_sheet_tracks (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "media_id INTEGER NOT NULL," +
                    "cue_sheet_id INTEGER NOT NULL," +
                    "track_order INTEGER NOT NULL" +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS folder_order (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "folder_order INTEGER NOT NULL" +
                    ");");
            db.execSQL("CREATE INDEX IF NOT EXISTS folder_order_index ON folder_order(folder_order)");

            db.execSQL("CREATE TABLE IF NOT EXISTS recently_added_albums (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "album_id INTEGER NOT NULL," +
                    "scan_date INTEGER NOT NULL" +
                    ");");

            db.execSQL("CREATE TABLE IF NOT EXISTS thumbnails (" +
                    "media_id INTEGER PRIMARY KEY," +
                    "parent INTEGER," +
                    "hash TEXT," +
                    "folder_jacket_id INTEGER NOT NULL DEFAULT -1" +
                    ");");
            // Seeds one thumbnails row per row of music_view as it stands before this upgrade,
            // since the view is only rebuilt at the end of onUpgrade; hash stays NULL and
            // folder_jacket_id takes -1 from its default.
            db.execSQL("INSERT INTO thumbnails(media_id, parent) SELECT _id, parent  FROM music_view;");

            db.execSQL("CREATE TABLE IF NOT EXISTS folder_jackets (" +
                    "_id INTEGER PRIMARY KEY," +
                    "storage_uuid TEXT," +
                    "_data TEXT," +
                    "folder_id INTEGER," +
                    "format INTEGER," +
                    "hash TEXT," +
                    "date_added INTEGER," +
                    "date_modified INTEGER" +
                    ");");

            db.execSQL("DROP TRIGGER IF EXISTS albumart_cleanup1;");
            db.execSQL("DROP TABLE IF EXISTS album_art;");

            // Brings existing year values in line with the -1 default that createTables gives new
            // databases: NULL, 0 and negative years all become -1, so a year of 0 turns into -1
            // while 1999 stays.
            db.execSQL("UPDATE objects SET year = -1 WHERE year is NULL OR year < 1");
            db.execSQL("ALTER TABLE objects ADD COLUMN total_tracks INTEGER");
            db.execSQL("ALTER TABLE objects ADD COLUMN total_discs INTEGER");
            db.execSQL("ALTER TABLE objects ADD COLUMN start_time INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE objects ADD COLUMN contain_cover_art_hash TEXT");
            db.execSQL("ALTER TABLE objects ADD COLUMN scan_date INTEGER NOT NULL DEFAULT -1");
            db.execSQL("ALTER TABLE objects ADD COLUMN title_index TEXT");
            db.execSQL("ALTER TABLE objects ADD COLUMN title_kana_order TEXT");
            db.execSQL("ALTER TABLE objects ADD COLUMN playlist_name_index TEXT");
            db.execSQL("ALTER TABLE objects ADD COLUMN playlist_name_kana_order TEXT");
            db.execSQL("ALTER TABLE artists ADD COLUMN artist_index TEXT");
            db.execSQL("ALTER TABLE artists ADD COLUMN artist_kana_order TEXT");
            db.execSQL("ALTER TABLE albums ADD COLUMN album_index TEXT");
            db.execSQL("ALTER TABLE albums ADD COLUMN album_kana_order TEXT");
            // Skipped for a database older than version 6, because the composers table it just got
            // from the version 6 block was created with these two columns, and adding them again
            // would fail with a duplicate column error.
            if (oldVersion >= 6) {
                db.execSQL("ALTER TABLE composers ADD COLUMN name_index TEXT");
                db.execSQL("ALTER TABLE composers ADD COLUMN name_kana_order TEXT");
            }
            db.execSQL("ALTER TABLE genres ADD COLUMN name_index TEXT");
            db.execSQL("ALTER TABLE genres ADD COLUMN name_kana_order TEXT");

            // updateDb makes resetMusicDateModified set date_modified to 0 on music rows at the
            // end; the view flags rebuild the views so they select the columns added above.
            updateDb = true;
            recreateMusicView = true;
            recreatePlaylistView = true;
        }
        // The new crossfade columns appear in music_view only after it is rebuilt, hence the flag;
        // the quality views are rebuilt with it.
        if (oldVersion < 12) {
            db.execSQL("ALTER TABLE objects ADD COLUMN crossfade_fade_in_start_time INTEGER");
            db.execSQL("ALTER TABLE objects ADD COLUMN crossfade_fade_out_end_time INTEGER");
            recreateMusicView = true;
        }

        // Same index names and definitions as in createTables, so upgraded and new databases end
        // up with the same indexes on playlists_map.
        if (oldVersion < 13) {
            db.execSQL("CREATE INDEX IF NOT EXISTS playlist_map_index_playlist_id ON playlists_map (playlist_id)");
            db.execSQL("CREATE INDEX IF NOT EXISTS playlist_map_index_play_order ON playlists_map (play_order)");
        }
        // Both party tables cascade on deletion of the referenced objects row; party_media_extras
        // is keyed on media_id, so a media object has at most one extras row.
        if (oldVersion < 14) {
            db.execSQL("CREATE TABLE IF NOT EXISTS party_queue_tracks (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "media_id INTEGER NOT NULL REFERENCES objects(_id) ON DELETE CASCADE," +
                    "play_order INTEGER NOT NULL" +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS party_media_extras (" +
                    "media_id INTEGER PRIMARY KEY REFERENCES objects(_id) ON DELETE CASCADE," +
                    "user_id TEXT," +
                    "user_name TEXT," +
                    "party_media_bpm INTEGER," +
                    "party_media_fade_in_start_time INTEGER," +
                    "party_media_fade_out_end_time INTEGER" +
                    ");");
        }
        // An upgrade from below 15 always requests the data update, unlike the 16 and 18 blocks,
        // which do so only when LanguageFlags.isEnabled() returns true. Existing rows hold an
        // empty string in the new kana columns until something fills them.
        if (oldVersion < 15) {
            // objectsテーブルにnormalized_title_kanaカラムを追加
            // artistテーブル、albumテーブルにnormalized_artist_kanaカラム、normalized_album_kanaカラムを追加
            db.execSQL("ALTER TABLE objects ADD COLUMN normalized_title_kana TEXT NOT NULL DEFAULT \"\"");
            db.execSQL("ALTER TABLE artists ADD COLUMN normalized_artist_kana TEXT NOT NULL DEFAULT \"\"");
            db.execSQL("ALTER TABLE albums ADD COLUMN normalized_album_kana TEXT NOT NULL DEFAULT \"\"");
            db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_composer_id ON objects (composer_id)");
            DbUpdatePrefs.setDbUpdateRequired(context, true);
            recreateMusicView = true;
            updateDb = true;
           // DBアップグレードが必要
        }

        // The three columns are always added and the music view always rebuilt; only the update
        // request depends on LanguageFlags.isEnabled().
        if (oldVersion < 16) {
            db.execSQL("ALTER TABLE objects ADD COLUMN normalized_title_abbreviated_kana TEXT NOT NULL DEFAULT \"\"");
            db.execSQL("ALTER TABLE artists ADD COLUMN normalized_artist_abbreviated_kana TEXT NOT NULL DEFAULT \"\"");
            db.execSQL("ALTER TABLE albums ADD COLUMN normalized_album_abbreviated_kana TEXT NOT NULL DEFAULT \"\"");
            recreateMusicView = true;
            if (LanguageFlags.isEnabled()) {
                DbUpdatePrefs.setDbUpdateRequired(context, true);
                updateDb = true;
                // DBアップグレードが必要
            }
        }
        // Both favorite tables are keyed on the referenced id, so an album or playlist appears at
        // most once, and the row cascades away when that album or objects row is deleted.
        if (oldVersion < 17) {
            db.execSQL("CREATE TABLE IF NOT EXISTS favorite_albums (" +
                    "album_id INTEGER PRIMARY KEY REFERENCES albums(_id) ON DELETE CASCADE," +
                    "album_order INTEGER NOT NULL" +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS favorite_playlists (" +
                    "playlist_id INTEGER PRIMARY KEY REFERENCES objects(_id) ON DELETE CASCADE," +
                    "playlist_order INTEGER NOT NULL" +
                    ");");
            // bookmarks is not in tableNames, so recreateDatabase would not remove it; this step
            // drops it on upgrade.
            dropTable(db, "bookmarks");

            // folder_treeテーブルを作り直す
            String folderTreeCreateSql = "CREATE TABLE IF NOT EXISTS folder_tree (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ancestor INTEGER NOT NULL REFERENCES objects(_id) ON DELETE CASCADE," +
                    "descendant INTEGER NOT NULL REFERENCES objects(_id) ON DELETE CASCADE," +
                    "distance INTEGER NOT NULL" +
                    ");";
            // The CREATE TABLE IF NOT EXISTS statement alone would leave the folder_tree created
            // at version 10 untouched. The definition is therefore passed to SqlBuilder.replaceTable.
            SqlBuilder.replaceTable(db, "folder_tree", folderTreeCreateSql);
            // The current playlist_view definition reads favorite_playlists, which this block
            // creates, so the view has to be rebuilt; music_view is rebuilt along with the quality
            // views.
            recreateMusicView = true;
            recreatePlaylistView = true;
        }
        // No schema change at this version; only the update request, and only when
        // LanguageFlags.isEnabled() returns true.
        if (oldVersion < 18) {
            if (LanguageFlags.isEnabled()) {
                DbUpdatePrefs.setDbUpdateRequired(context, true);
                updateDb = true;
                // DBアップグレードが必要
            }
        }
        // updateDb is true after an upgrade from below 11 or below 15, and after one from below 16
        // or below 18 when LanguageFlags.isEnabled() returned true.
        if (updateDb) {
            resetMusicDateModified(db);
        }
        if (recreateMusicView) {
            recreateMusicView(db);
            recreateQualityViews(db);
        }
        if (recreatePlaylistView) {
            recreatePlaylistView(db);
        }

        // Runs last so every table and column the sentinel rows touch already exists. Its version
        // 0 branch is not taken here, since SQLiteOpenHelper calls onCreate instead of onUpgrade
        // for a version 0 database.
        insertDefaultRows(db, oldVersion);
    }

    /**
     * Any downgrade discards all data: the schema is dropped and rebuilt at the current version,
     * and the boolean result of recreateDatabase is not checked here.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        recreateDatabase(db);
    }


    /**
     * getWritableDatabase first opens the file, running onCreate or onUpgrade if the stored
     * version calls for it, before the wipe; the result is false when the drop or rebuild threw.
     */
    boolean resetDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        return recreateDatabase(db);
    }

    /**
     * Drops every listed table and view and reruns onCreate inside one transaction; on any
     * exception the catch returns false, and because setTransactionSuccessful was never reached,
     * endTransaction in finally rolls the transaction back.
     */
    private boolean recreateDatabase(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (String table : tableNames) {
                dropTable(db, table);
            }
            for (String table : viewNames) {
                dropView(db, table);
            }
            // onCreate runs inside the same transaction, so the drops and the new schema commit
            // together.
            onCreate(db);    // recreate
            db.setTransactionSuccessful();
        } catch (final Exception ex) {
            // The finally block still runs endTransaction before false is returned.
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * IF EXISTS makes dropping an absent table a no-op, so recreateDatabase works whatever subset
     * of the listed tables a database has.
     */
    private void dropTable(final SQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    private void dropView(final SQLiteDatabase db, String view) {
        db.execSQL("DROP VIEW IF EXISTS " + view);
    }

    /**
     * The drop comes first because createMusicView uses IF NOT EXISTS and would otherwise keep the
     * old definition.
     */
    private void recreateMusicView(final SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS music_view");
        createMusicView(db);
    }


    private void recreatePlaylistView(final SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS playlist_view");
        createPlaylistView(db);
    }

    /**
     * Same drop-then-create pattern as recreateMusicView, for the three views built by
     * createQualityViews.
     */
    private void recreateQualityViews(final SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS hires_music_view");
        db.execSQL("DROP VIEW IF EXISTS cd_quality_music_view");
        db.execSQL("DROP VIEW IF EXISTS other_quality_music_view");
        createQualityViews(db);
    }

    /**
     * Hi-res predicate: any DSD row, MQA_FLAC above 48000 Hz, or PCM, WMA, FLAC, APE or ALAC with
     * either at least 16 bits above 48000 Hz or more than 16 bits at 44100 Hz or more. Example:
     * FLAC at 24 bits and 44100 Hz passes the second test (24 > 16, 44100 >= 44100); at 16 bits
     * and 44100 Hz it fails both, since 44100 is not above 48000 and 16 is not above 16.
     */
    static final String hiresMusicWhere =
            "(codec = " + AudioFormats.AudioCodec.DSD.getId() + " " +
            "OR (codec = " + AudioFormats.AudioCodec.MQA_FLAC.getId() + " AND samplingrate > 48000) " +
            "OR(" +
                    "(" +
                            "codec = " + AudioFormats.AudioCodec.PCM.getId() + " " +
                            "OR codec = " + AudioFormats.AudioCodec.WMA.getId() + " " +
                            "OR codec = " + AudioFormats.AudioCodec.FLAC.getId() + " " +
                            "OR codec = " + AudioFormats.AudioCodec.APE.getId() + " " +
                            "OR codec = " + AudioFormats.AudioCodec.ALAC.getId() +
                    ") AND (" +
                            "(bitspersample >= 16 AND samplingrate > 48000) " +
                            "OR (bitspersample > 16 AND samplingrate >= 44100)" +
                    ")" +
            ")" +
            ")";

    /**
     * SQL list literal of four codec ids joined by commas inside parentheses, each taken from
     * AudioFormats; cdQualityWhere and otherQualityWhere use it with IN and NOT IN.
     */
    static final String lossyCodecList = "(" + TextUtils.join(",",
            new String[]{
                    Integer.toString(AudioFormats.AudioCodec.PCM.getId()),
                    Integer.toString(AudioFormats.AudioCodec.FLAC.getId()),
                    Integer.toString(AudioFormats.AudioCodec.ALAC.getId()),
                    Integer.toString(AudioFormats.AudioCodec.APE.getId())
            }) + ")";

    /**
     * CD-quality predicate: MQA_FLAC at 48000 Hz or below or with no sampling rate, or a codec
     * from lossyCodecList at exactly 16 bits and 44100 to 48000 Hz. Example: ALAC at 16 bits and
     * 48000 Hz matches; at 24 bits and 48000 Hz it fails here and matches hiresMusicWhere through
     * its second test.
     */
    static final String cdQualityWhere =
            "((codec = " + AudioFormats.AudioCodec.MQA_FLAC.getId() + " AND (samplingrate <= 48000 OR samplingrate IS NULL)) OR " +
            "(codec IN " + lossyCodecList + " AND samplingrate >= 44100 AND samplingrate <= 48000 AND bitspersample = 16))";

    /**
     * Other-quality predicate: any codec outside lossyCodecList except DSD and MQA_FLAC, or a
     * listed codec whose rate is below 44100 Hz, whose bit depth is below 16, or whose rate or bit
     * depth is NULL. Example: FLAC at 24 bits and 32000 Hz misses both hi-res tests and the CD
     * range and lands here through samplingrate < 44100. A row with a NULL codec matches none of
     * the three predicates, since each codec comparison then yields NULL.
     */
    static final String otherQualityWhere =
            "((codec NOT IN " + lossyCodecList + " AND " +
                    "codec != " + AudioFormats.AudioCodec.DSD.getId() + " AND " +
                    "codec != " + AudioFormats.AudioCodec.MQA_FLAC.getId() + ") OR " +
            "(codec IN " + lossyCodecList + " AND " +
                    "(samplingrate < 44100 OR samplingrate IS NULL OR bitspersample < 16 OR bitspersample IS NULL))" +
            ")";

    /**
     * Each view selects the same columns as createMusicView from objects rows with media_type 2
     * and adds one of the predicates above; a column added to music_view has to be added to these
     * three lists too, and the onUpgrade flag that rebuilds music_view rebuilds these as well.
     */
    private void createQualityViews(final SQLiteDatabase db) {
        String hiresMusicQuery = "CREATE VIEW IF NOT EXISTS hires_music_view AS SELECT _id, "
                + "storage_uuid, _data, _size, format, parent, date_added, date_modified, mime_type, "
                + "title, title_key, title_index, normalized_title, normalized_title_kana, "
                + "normalized_title_abbreviated_kana, display_name, display_name_key, artist_id, album_id, is_compilation, track, "
                + "total_tracks, disc, total_discs, year, album_artist_id, album_artist_album_id, duration, date_last_played, "
                + "media_type, codec, channel, samplingrate, bitspersample, bitrate, genre_id, composer_id, is_video, contain_cover_art_hash, "
                + "start_time, scan_date, title_kana_order, crossfade_fade_in_start_time, crossfade_fade_out_end_time "
                + "FROM objects WHERE media_type=2 AND " + hiresMusicWhere;
        db.execSQL(hiresMusicQuery);

        String cdQualityQuery = "CREATE VIEW IF NOT EXISTS cd_quality_music_view AS SELECT _id, "
                + "storage_uuid, _data, _size, format, parent, date_added, date_modified, mime_type, "
                + "title, title_key, title_index, normalized_title, normalized_title_kana, "
                + "normalized_title_abbreviated_kana, display_name, display_name_key, artist_id, album_id, is_compilation, track, "
                + "total_tracks, disc, total_discs, year, album_artist_id, album_artist_album_id, duration, date_last_played, "
                + "media_type, codec, channel, samplingrate, bitspersample, bitrate, genre_id, composer_id, is_video, contain_cover_art_hash, "
                + "start_time, scan_date, title_kana_order, crossfade_fade_in_start_time, crossfade_fade_out_end_time "
                + "FROM objects WHERE media_type=2 AND " + cdQualityWhere;
        db.execSQL(cdQualityQuery);

        String otherQualityQuery =  "CREATE VIEW IF NOT EXISTS other_quality_music_view AS SELECT _id, "
                + "storage_uuid, _data, _size, format, parent, date_added, date_modified, mime_type, "
                + "title, title_key, title_index, normalized_title, normalized_title_kana, "
                + "normalized_title_abbreviated_kana, display_name, display_name_key, artist_id, album_id, is_compilation, track, "
                + "total_tracks, disc, total_discs, year, album_artist_id, album_artist_album_id, duration, date_last_played, "
                + "media_type, codec, channel, samplingrate, bitspersample, bitrate, genre_id, composer_id, is_video, contain_cover_art_hash, "
                + "start_time, scan_date, title_kana_order, crossfade_fade_in_start_time, crossfade_fade_out_end_time "
                + "FROM objects WHERE media_type=2 AND " + otherQualityWhere;
        db.execSQL(otherQualityQuery);
    }

    /**
     * The columns are listed explicitly, so a column added to objects shows up in the view only
     * after this text is edited and the view rebuilt through recreateMusicView.
     */
    private void createMusicView(final SQLiteDatabase db) {
        db.execSQL("CREATE VIEW IF NOT EXISTS music_view AS SELECT _id, "
                + "storage_uuid, _data, _size, format, parent, date_added, date_modified, mime_type, "
                + "title, title_key, title_index, normalized_title, normalized_title_kana, "
                + "normalized_title_abbreviated_kana, display_name, display_name_key, artist_id, album_id, is_compilation, track, "
                + "total_tracks, disc, total_discs, year, album_artist_id, album_artist_album_id, duration, date_last_played, "
                + "media_type, codec, channel, samplingrate, bitspersample, bitrate, genre_id, composer_id, is_video, contain_cover_art_hash, "
                + "start_time, scan_date, title_kana_order, crossfade_fade_in_start_time, crossfade_fade_out_end_time "
                + "FROM objects WHERE media_type = 2");
    }

    /**
     * playlist_type is 1 when the objects row has a _data value and 0 otherwise; is_favorite is 1
     * when the id appears in favorite_playlists. Both are computed at query time, so changing
     * favorites needs no write to objects.
     */
    private void createPlaylistView(final SQLiteDatabase db) {
        db.execSQL("CREATE VIEW IF NOT EXISTS playlist_view AS SELECT "
                + "_id, storage_uuid, _data, date_added, date_modified, display_name, display_name_key, "
                + "playlist_name, playlist_name_key, media_type, backup_id, playlist_name_index, playlist_name_kana_order,"
                + "CASE WHEN _data IS NOT NULL THEN 1 ELSE 0 END AS playlist_type,"
                + "CASE WHEN _id IN (SELECT playlist_id FROM favorite_playlists) THEN 1 ELSE 0 END AS is_favorite "
                + "FROM objects "
                + "WHERE media_type = 4");
    }

    /**
     * Every statement uses IF NOT EXISTS, so running this over an existing schema leaves present
     * tables, views and indexes as they are; recreateDatabase relies on tableNames and viewNames
     * to remove them first. The views come after the tables they read, objects and
     * favorite_playlists.
     */
    private void createTables(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS objects ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "storage_uuid TEXT,"
                + "_data TEXT,"
                + "_size INTEGER,"
                + "format INTEGER,"
                + "parent INTEGER,"
                + "date_added INTEGER,"
                + "date_modified INTEGER,"
                + "mime_type TEXT,"
                + "title TEXT,"
                + "title_key TEXT,"
                + "title_index TEXT,"
                + "title_kana_order TEXT,"
                + "normalized_title TEXT NOT NULL DEFAULT \"\","
                + "normalized_title_kana TEXT NOT NULL DEFAULT \"\","
                + "normalized_title_abbreviated_kana TEXT NOT NULL DEFAULT \"\","
                + "display_name TEXT,"
                + "display_name_key TEXT,"
                + "artist_id INTEGER,"
                + "album_id INTEGER,"
                + "is_compilation INTEGER NOT NULL DEFAULT 0,"
                + "track INTEGER,"
                + "total_tracks INTEGER,"
                + "disc TEXT,"
                + "total_discs INTEGER,"
                + "year INTEGER NOT NULL DEFAULT -1,"
                + "album_artist_id INTEGER,"
                + "album_artist_album_id INTEGER,"
                + "duration INTEGER,"
                + "date_last_played INTEGER,"
                + "playlist_name TEXT,"
                + "playlist_name_key TEXT,"
                + "playlist_name_index TEXT,"
                + "playlist_name_kana_order TEXT,"
                + "media_type INTEGER,"
                + "codec INTEGER,"
                + "channel INTEGER,"
                + "samplingrate INTEGER,"
                + "bitspersample INTEGER,"
                + "bitrate INTEGER,"
                + "backup_id INTEGER,"
                + "genre_id INTEGER,"
                + "composer_id INTEGER,"
                + "start_time INTEGER NOT NULL DEFAULT 0,"
                + "is_video INTEGER NOT NULL DEFAULT 0,"
                + "contain_cover_art_hash TEXT,"
                + "scan_date INTEGER NOT NULL DEFAULT -1,"
                + "crossfade_fade_in_start_time INTEGER,"
                + "crossfade_fade_out_end_time INTEGER"
                + ");");
        // media_id cascades with objects, so deleting a track removes it from every playlist;
        // playlist_id carries no foreign key.
        db.execSQL("CREATE TABLE IF NOT EXISTS playlists_map ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "playlist_id INTEGER NOT NULL,"
                + "media_id INTEGER NOT NULL REFERENCES objects(_id) ON DELETE CASCADE,"
                + "play_order INTEGER NOT NULL,"
                + "backup_member_id INTEGER NOT NULL DEFAULT -1"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_playlists ("
                + "playlist_id INTEGER PRIMARY KEY REFERENCES objects(_id) ON DELETE CASCADE,"
                + "playlist_order INTEGER NOT NULL"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS storages ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "storage_uuid TEXT NOT NULL,"
                + "last_mounted INTEGER NOT NULL"
                + ");");
        // artist_key is UNIQUE, so inserting a second artist with an existing key fails;
        // artist_item_type defaults to 10, while the sentinel rows from insertDefaultRows use 1100
        // and 1000.
        db.execSQL("CREATE TABLE IF NOT EXISTS artists ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "artist_key TEXT NOT NULL UNIQUE,"
                + "artist_index TEXT,"
                + "artist_kana_order TEXT,"
                + "artist TEXT,"
                + "normalized_artist TEXT NOT NULL DEFAULT \"\","
                + "normalized_artist_kana TEXT NOT NULL DEFAULT \"\","
                + "normalized_artist_abbreviated_kana TEXT NOT NULL DEFAULT \"\","
                + "artist_item_type INTEGER NOT NULL DEFAULT 10"
                + ");");
        // Unlike artists, album_key has no UNIQUE constraint, so several album rows can share a
        // key.
        db.execSQL("CREATE TABLE IF NOT EXISTS albums ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "album_key TEXT NOT NULL,"
                + "album_index TEXT,"
                + "album_kana_order TEXT,"
                + "album TEXT,"
                + "normalized_album TEXT NOT NULL DEFAULT \"\","
                + "normalized_album_kana TEXT NOT NULL DEFAULT \"\","
                + "normalized_album_abbreviated_kana TEXT NOT NULL DEFAULT \"\","
                + "album_item_type INTEGER NOT NULL DEFAULT 10"
                + ");");
        // Deleting an albums row cascades to its favorite entry, which needs the foreign keys
        // enabled in onConfigure.
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_albums ("
                + "album_id INTEGER PRIMARY KEY REFERENCES albums(_id) ON DELETE CASCADE,"
                + "album_order INTEGER NOT NULL"
                + ");");
        // media_id has no foreign key here, so deleting an objects row leaves play_queue entries
        // in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS play_queue ("
                + "_id INTEGER PRIMARY KEY,"
                + "media_id INTEGER NOT NULL,"
                + "selection_source_id INTEGER NOT NULL"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS play_queue_original_order ("
                + "_id INTEGER PRIMARY KEY,"
                + "original_order INTEGER NOT NULL"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS play_queue_play_order ("
                + "_id INTEGER PRIMARY KEY,"
                + "play_order INTEGER NOT NULL"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS genres ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name_key TEXT NOT NULL UNIQUE,"
                + "name_index TEXT,"
                + "name_kana_order TEXT,"
                + "name TEXT,"
                + "normalized_name TEXT NOT NULL DEFAULT \"\""
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS composers ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name_key TEXT NOT NULL UNIQUE,"
                + "name_index TEXT,"
                + "name_kana_order TEXT,"
                + "name TEXT,"
                + "normalized_name TEXT NOT NULL DEFAULT \"\""
                + ");");
        // Same definition that the version 17 upgrade passes to SqlBuilder.replaceTable, so new
        // and upgraded databases get an identical folder_tree.
        db.execSQL("CREATE TABLE IF NOT EXISTS folder_tree ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ancestor INTEGER NOT NULL REFERENCES objects(_id) ON DELETE CASCADE,"
                + "descendant INTEGER NOT NULL REFERENCES objects(_id) ON DELETE CASCADE,"
                + "distance INTEGER NOT NULL"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS folder_order ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "folder_order INTEGER NOT NULL"
                + ");");
        // media_id is the primary key, so a media object has at most one thumbnails row;
        // folder_jacket_id is -1 until set.
        db.execSQL("CREATE TABLE IF NOT EXISTS thumbnails ("
                + "media_id INTEGER PRIMARY KEY,"
                + "parent INTEGER,"
                + "hash TEXT,"
                + "folder_jacket_id INTEGER NOT NULL DEFAULT -1"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS folder_jackets ("
                + "_id INTEGER PRIMARY KEY,"
                + "storage_uuid TEXT,"
                + "_data TEXT,"
                + "folder_id INTEGER,"
                + "format INTEGER,"
                + "hash TEXT,"
                + "date_added INTEGER,"
                + "date_modified INTEGER"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS cue_sheets ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "album TEXT,"
                + "album_key TEXT,"
                + "album_index TEXT,"
                + "album_kana_order TEXT,"
                + "artist TEXT,"
                + "_data TEXT,"
                + "ape_id INTEGER,"
                + "ape_date_modified INTEGER,"
                + "storage_uuid TEXT,"
                + "date_added INTEGER,"
                + "date_modified INTEGER"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS cue_sheet_tracks ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "media_id INTEGER NOT NULL,"
                + "cue_sheet_id INTEGER NOT NULL,"
                + "track_order INTEGER NOT NULL"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS recently_added_albums ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "album_id INTEGER NOT NULL,"
                + "scan_date INTEGER NOT NULL"
                + ");");

        // Music View
        createMusicView(db);
        // Quality Music Views
        createQualityViews(db);
        // Folder View
        db.execSQL("CREATE VIEW IF NOT EXISTS folder_view AS SELECT "
                + "_id ,storage_uuid, _data, date_added, date_modified, display_name, display_name_key, media_type "
                + "FROM objects WHERE media_type = 6");
        // Playlist View
        createPlaylistView(db);
        // Favorite View
        db.execSQL("CREATE VIEW IF NOT EXISTS favorite_view AS SELECT "
                + "_id, storage_uuid, _data, date_added, date_modified, display_name, display_name_key, "
                + "playlist_name, playlist_name_key, media_type, backup_id, playlist_name_index, playlist_name_kana_order,"
                + "CASE WHEN _data IS NOT NULL THEN 1 ELSE 0 END AS playlist_type,"
                + "CASE WHEN _id IN (SELECT playlist_id FROM favorite_playlists) THEN 1 ELSE 0 END AS is_favorite "
                + "FROM objects "
                + "WHERE media_type = 5");


        // Index
        db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_parent ON objects (parent)");
        // Indexes cover the id columns of objects, the playlists_map columns also indexed by the
        // version 3 and 13 blocks, the key columns of artists, albums and genres, and both ends of
        // folder_tree.
        db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_album_id ON objects (album_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_album_artist_album_id ON objects (album_artist_album_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_artist_id ON objects (artist_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_album_artist_album_id ON objects (album_artist_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_genre_id ON objects (genre_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_composer_id ON objects (composer_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS objects_index_data ON objects (_data)");
        db.execSQL("CREATE INDEX IF NOT EXISTS playlist_map_index_playlist_id ON playlists_map (playlist_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS playlist_map_index_play_order ON playlists_map (play_order)");
        db.execSQL("CREATE INDEX IF NOT EXISTS playlist_map_index_backup_member_id ON playlists_map (backup_member_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS artists_key_index ON artists (artist_key)");
        db.execSQL("CREATE INDEX IF NOT EXISTS albums_key_index ON albums (album_key)");
        db.execSQL("CREATE INDEX IF NOT EXISTS genress_key_index ON genres (name_key)");
        db.execSQL("CREATE INDEX IF NOT EXISTS folder_tree_ancestor_index ON folder_tree(ancestor)");
        db.execSQL("CREATE INDEX IF NOT EXISTS folder_tree_descendant_index ON folder_tree(descendant)");
        db.execSQL("CREATE INDEX IF NOT EXISTS folder_order_index ON folder_order(folder_order)");

        // Created after objects, which both party tables reference.
        db.execSQL("CREATE TABLE IF NOT EXISTS party_queue_tracks ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "media_id INTEGER NOT NULL REFERENCES objects(_id) ON DELETE CASCADE,"
                + "play_order INTEGER NOT NULL"
                + ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS party_media_extras ("
                + "media_id INTEGER PRIMARY KEY REFERENCES objects(_id) ON DELETE CASCADE,"
                + "user_id TEXT,"
                + "user_name TEXT,"
                + "party_media_bpm INTEGER,"
                + "party_media_fade_in_start_time INTEGER,"
                + "party_media_fade_out_end_time INTEGER"
                + ");");
    }


    /**
     * oldVersion 0 means a fresh schema from onCreate; an upgrade passes the stored version, so
     * each branch adds only the rows a database of that age lacks. insertOrThrow turns a failed
     * insert, such as a clash with an existing key, into an exception instead of a -1 return.
     */
    private void insertDefaultRows(final SQLiteDatabase db, final int oldVersion) {
        // sentinel rows
        if (oldVersion == 0) {
            final ContentValues folderValue = new ContentValues();
            // The one objects row seeded here has media_type 5, the type favorite_view selects;
            // both timestamps are milliseconds from System.currentTimeMillis.
            folderValue.put("media_type", 5);
            folderValue.put("date_added", System.currentTimeMillis());
            folderValue.put("date_modified", System.currentTimeMillis());
            db.insertOrThrow("objects", null, folderValue);

            final ContentValues artistValue = new ContentValues();
            // The explicit -1 stays outside the positive ids that AUTOINCREMENT hands out.
            artistValue.put("_id", -1L);
            artistValue.put("artist_key", "999");
            artistValue.put("artist_item_type", 1100L);
            db.insertOrThrow("artists", null, artistValue);
            final ContentValues albumValue = new ContentValues();
            albumValue.put("_id", -1L); // _idが-1のアイテムはsentinel rowとして使用
            albumValue.put("album_key", "999");
            albumValue.put("album_item_type", 1100L);
            db.insertOrThrow("albums", null, albumValue);
            final ContentValues genreValue = new ContentValues();
            genreValue.put("_id", -1L);
            genreValue.put("name_key", "999");
            db.insertOrThrow("genres", null, genreValue);
        }
        // Runs for new databases and for upgrades from before version 6, matching the version 6
        // block that creates composers.
        if (oldVersion < 6) {
            final ContentValues composerValue = new ContentValues();
            composerValue.put("_id", -1L);
            composerValue.put("name_key", "999");
            db.insertOrThrow("composers", null, composerValue);
        }
        // The key 990 artist has no explicit _id and takes the next AUTOINCREMENT id; a second
        // insert would fail on the UNIQUE artist_key, which the version check prevents.
        if (oldVersion < 7) {
            final ContentValues otherItemTypeValue = new ContentValues();
            otherItemTypeValue.put("artist_key", "990");
            otherItemTypeValue.put("artist_item_type", 1000L);
            db.insertOrThrow("artists", null, otherItemTypeValue);
        }
        // The kana order columns of artists, albums and genres exist only after the version 11
        // block, which is why this branch runs at the end of onUpgrade rather than inside it.
        if (oldVersion < 11) {
            // _id = -1 の行を並び順の最後にする
            final ContentValues artistValue = new ContentValues();
            artistValue.put("artist_kana_order", "\uFFFF");
            db.update("artists", artistValue, "_id = -1", null);

            final ContentValues albumValue = new ContentValues();
            albumValue.put("album_kana_order", "\uFFFF");
            db.update("albums", albumValue, "_id = -1", null);

            final ContentValues genreValue = new ContentValues();
            genreValue.put("name_kana_order", "\uFFFF");
            db.update("genres", genreValue, "_id = -1", null);

            final ContentValues composerValue = new ContentValues();
            composerValue.put("name_kana_order", "\uFFFF");
            db.update("composers", composerValue, "_id = -1", null);
        }
    }

    /**
     * Sets date_modified to 0 on every objects row with media_type 2 and leaves other rows
     * untouched; onUpgrade calls it only when updateDb is set.
     */
    private void resetMusicDateModified(final SQLiteDatabase db) {
        final ContentValues values = new ContentValues();
        values.put("date_modified", 0);
        db.update("objects", values, "media_type = 2", null);
    }

    /**
     * Rebuilds albums through rename, create, copy and drop, all under the transaction
     * SQLiteOpenHelper opens for onUpgrade.
     */
    private void migrateAlbumItemType(final SQLiteDatabase db) {
        db.execSQL("ALTER TABLE albums RENAME TO temp_albums");
        db.execSQL("CREATE TABLE IF NOT EXISTS albums ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "album_key TEXT NOT NULL,"
                + "album TEXT,"
                + "normalized_album TEXT NOT NULL DEFAULT \"\","
                + "album_item_type INTEGER NOT NULL DEFAULT 10"
                + ");");
        // The insert is positional: the five values go into _id, album_key, album,
        // normalized_album and album_item_type in that order, with every copied row given 10. It
        // needs normalized_album from the version 2 block and leaves out album_index and
        // album_kana_order, which the version 11 block adds later.
        db.execSQL("INSERT INTO albums SELECT _id, album_key, album, normalized_album, 10"
                + " FROM temp_albums;");
        db.execSQL("DROP TABLE temp_albums;");
        // Any index on albums moved with the rename and went away with temp_albums, so it is
        // created again on the new table; creating it before the DROP would be skipped by IF NOT
        // EXISTS while the old index still held the name.
        db.execSQL("CREATE INDEX IF NOT EXISTS albums_key_index ON albums (album_key)");
        // Mark the _id = -1 album as a special item.
        final ContentValues valueUnknownAlbum = new ContentValues();
        valueUnknownAlbum.put("album_item_type", 1100L);
        db.update("albums", valueUnknownAlbum, "_id=-1", null);
    }

    /**
     * ADD COLUMN with a default gives every existing artist type 10; the update then sets 1100 on
     * the -1 row, the same type insertDefaultRows gives that row in a new database.
     */
    private void addArtistItemType(final SQLiteDatabase db) {
        db.execSQL("ALTER TABLE artists "
                + "ADD COLUMN artist_item_type INTEGER NOT NULL DEFAULT 10");
        // Mark the _id = -1 artist as a special item.
        final ContentValues valueUnknownArtist = new ContentValues();
        valueUnknownArtist.put("artist_item_type", 1100L);
        db.update("artists", valueUnknownArtist, "_id=-1", null);
    }
}

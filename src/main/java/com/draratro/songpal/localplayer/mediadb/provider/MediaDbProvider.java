/*
 * Maps each URI through MATCHER to a code. For reads, the code selects a SQL subquery that query
 * wraps with the caller's projection, selection and sort. Writes go straight to objects and the
 * name tables, or through BrareTixDao and PlayQueueStore; both are made on the first open and
 * share its database. Every query first refreshes the temporary volume_paths table. Each
 * successful write notifies its URI, plus the party or play queue members URI when those change as
 * a side effect.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The media database provider (authority com.draratro.songpal.dj.playback.mediadb.provider) over
 * localplayer.db. The party queue goes through BrareTixDao and the play queue through
 * PlayQueueStore; a play queue created from the party members follows later party changes.
 * Media uploaded by party guests are objects rows without a media_type and with parent -1, so the
 * library views never list them.
 */
public class MediaDbProvider extends ContentProvider {

    static final String AUTHORITY = "com.draratro.songpal.dj.playback.mediadb.provider";

    /**
     * Codes are grouped by tens. query and createPlayQueue rely on ALBUMS through
     * ARTIST_ALBUM_MEMBERS (40 to 48) being one unbroken range, all served by browseTable.
     */
    private static final int MEDIA = 1;
    private static final int MEDIA_ID = 2;
    private static final int PARTY_QUEUE = 10;
    private static final int PARTY_MEMBERS = 11;
    private static final int PARTY_MEMBER_ID = 12;
    private static final int PARTY_EXTRAS = 13;
    private static final int PARTY_EXTRAS_ID = 14;
    private static final int PARTY_GUEST_MEDIA = 15;
    private static final int PLAY_QUEUE = 20;
    private static final int PLAY_QUEUE_MEMBERS = 21;
    private static final int PLAY_QUEUE_SHUFFLE = 22;
    private static final int PLAY_QUEUE_EDITED = 23;
    private static final int FOLDERS = 30;
    private static final int FOLDER_ID = 31;
    private static final int PLAYLISTS = 32;
    private static final int PLAYLIST_ID = 33;
    private static final int CUE = 34;
    private static final int CUE_ID = 35;
    private static final int ALBUMS = 40;
    private static final int ALBUM_ID = 41;
    private static final int ALBUM_MEMBERS = 42;
    private static final int ARTISTS = 43;
    private static final int ARTIST_ID = 44;
    private static final int ARTIST_TRACKS = 45;
    private static final int ARTIST_ALBUMS = 46;
    private static final int ARTIST_ALBUM_ID = 47;
    private static final int ARTIST_ALBUM_MEMBERS = 48;

    /**
     * An unknown URI matches NO_MATCH, which gives a null table in query, null from insert and 0
     * from delete and update.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "audio/media", MEDIA);
        MATCHER.addURI(AUTHORITY, "audio/media/#", MEDIA_ID);
        MATCHER.addURI(AUTHORITY, "audio/party_queue", PARTY_QUEUE);
        MATCHER.addURI(AUTHORITY, "audio/party_queue/members", PARTY_MEMBERS);
        MATCHER.addURI(AUTHORITY, "audio/party_queue/members/#", PARTY_MEMBER_ID);
        MATCHER.addURI(AUTHORITY, "audio/party_queue/media_extras", PARTY_EXTRAS);
        MATCHER.addURI(AUTHORITY, "audio/party_queue/media_extras/#", PARTY_EXTRAS_ID);
        MATCHER.addURI(AUTHORITY, "audio/party_guest_media", PARTY_GUEST_MEDIA);
        MATCHER.addURI(AUTHORITY, "audio/play_queue", PLAY_QUEUE);
        MATCHER.addURI(AUTHORITY, "audio/play_queue/members", PLAY_QUEUE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "audio/play_queue/shuffle_mode", PLAY_QUEUE_SHUFFLE);
        MATCHER.addURI(AUTHORITY, "audio/play_queue/info/is_edited", PLAY_QUEUE_EDITED);
        MATCHER.addURI(AUTHORITY, "audio/folders", FOLDERS);
        MATCHER.addURI(AUTHORITY, "audio/folders/#", FOLDER_ID);
        MATCHER.addURI(AUTHORITY, "audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI(AUTHORITY, "audio/cue", CUE);
        MATCHER.addURI(AUTHORITY, "audio/cue/#", CUE_ID);
        MATCHER.addURI(AUTHORITY, "audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "audio/albums/#", ALBUM_ID);
        // In audio/albums/#/members the album id is path segment 2. In the artist forms, segment 2
        // is the artist and segment 4 the album.
        MATCHER.addURI(AUTHORITY, "audio/albums/#/members", ALBUM_MEMBERS);
        MATCHER.addURI(AUTHORITY, "audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "audio/artists/#", ARTIST_ID);
        MATCHER.addURI(AUTHORITY, "audio/artists/#/tracks", ARTIST_TRACKS);
        MATCHER.addURI(AUTHORITY, "audio/artists/#/albums", ARTIST_ALBUMS);
        MATCHER.addURI(AUTHORITY, "audio/artists/#/albums/#", ARTIST_ALBUM_ID);
        MATCHER.addURI(AUTHORITY, "audio/artists/#/albums/#/members", ARTIST_ALBUM_MEMBERS);
    }

    /**
     * Columns shared by the party and play queue views, read from the objects row aliased o, with
     * names from the joins. Any query using them must join objects as o and add TRACK_JOINS.
     */
    private static final String TRACK_COLUMNS = "o.title AS title, o._data AS _data, o._size AS _size, "
            + "o.duration AS duration, o.mime_type AS mime_type, o.format AS format, o.codec AS codec, "
            + "o.artist_id AS artist_id, o.album_id AS album_id, o.track AS track, o.year AS year, "
            + "o.samplingrate AS samplingrate, o.bitspersample AS bitspersample, o.storage_uuid AS storage_uuid, "
            + "o.crossfade_fade_in_start_time AS crossfade_fade_in_start_time, "
            + "o.crossfade_fade_out_end_time AS crossfade_fade_out_end_time, "
            + "ar.artist AS artist, al.album AS album";

    /**
     * The joins are LEFT joins, so a track whose artist or album id has no row still appears, with
     * that name NULL.
     */
    private static final String TRACK_JOINS = " LEFT JOIN artists ar ON ar._id = o.artist_id"
            + " LEFT JOIN albums al ON al._id = o.album_id";

    /**
     * Used both to let MEDIA_ITEM_TABLE find uploads and to delete all uploads in one statement.
     */
    private static final String GUEST_MEDIA_WHERE = "media_type IS NULL AND parent = -1";

    /**
     * Wraps a source of track rows, aliased o, in one subquery that adds the joined names, genre,
     * composer, a media_id copy of _id and full_path. mount_state 1, is_hires 0, is_favorites 0
     * and album_artist NULL are fixed for every row. full_path is the mounted path, a slash and
     * the relative _data, so /mnt/vol and Music/a.flac give /mnt/vol/Music/a.flac. When the
     * storage has no volume_paths row, the concatenation is NULL and full_path is _data alone.
     */
    private static String mediaTable(String source) {
        return "(SELECT o.*, o._id AS media_id, ar.artist AS artist, al.album AS album"
                + ", ar.normalized_artist AS normalized_artist, al.album_kana_order AS effective_album_kana_order"
                + ", COALESCE(v.path || '/' || o._data, o._data) AS full_path, 1 AS mount_state, o.album_id AS effective_album_id"
                + ", o.artist_id AS effective_artist_id, NULL AS album_artist, 0 AS is_hires, 0 AS is_favorites"
                + ", g.name AS genre, c.name AS composer"
                + " FROM " + source + " o" + TRACK_JOINS + " LEFT JOIN volume_paths v ON v.storage_uuid = o.storage_uuid"
                + " LEFT JOIN genres g ON g._id = o.genre_id"
                + " LEFT JOIN composers c ON c._id = o.composer_id)";
    }

    /**
     * The list URI reads music_view, while a single item by id reads MEDIA_ITEM_TABLE.
     */
    private static final String MEDIA_TABLE = mediaTable("music_view");

    /**
     * One medium by id also finds a guest upload, so the player can load the party queue's tracks.
     */
    private static final String MEDIA_ITEM_TABLE = mediaTable("(SELECT * FROM objects WHERE media_type = 2 OR ("
            + GUEST_MEDIA_WHERE + "))");

    /**
     * One row per party_queue_tracks entry. _id is the entry's id; the track's id is media_id. The
     * extras join is LEFT, so a track with no party_media_extras row still shows, with NULL user
     * and bpm.
     */
    private static final String PARTY_MEMBERS_TABLE = "(SELECT p._id AS _id, p.media_id AS media_id, "
            + "p.play_order AS play_order, " + TRACK_COLUMNS + ", e.user_id AS user_id, e.user_name AS user_name, "
            + "e.party_media_bpm AS party_media_bpm, e.party_media_fade_in_start_time AS party_media_fade_in_start_time, "
            + "e.party_media_fade_out_end_time AS party_media_fade_out_end_time"
            + " FROM party_queue_tracks p JOIN objects o ON o._id = p.media_id" + TRACK_JOINS
            + " LEFT JOIN party_media_extras e ON e.media_id = p.media_id)";

    /**
     * The two order tables are joined by the entry _id with inner joins. An entry missing from
     * either order table drops out of the result.
     */
    private static final String PLAY_QUEUE_MEMBERS_TABLE = "(SELECT q._id AS _id, q.media_id AS media_id, "
            + "q.selection_source_id AS selection_source_id, po.play_order AS play_order, "
            + "oo.original_order AS original_order, " + TRACK_COLUMNS
            + " FROM play_queue q JOIN play_queue_play_order po ON po._id = q._id"
            + " JOIN play_queue_original_order oo ON oo._id = q._id"
            + " JOIN objects o ON o._id = q.media_id" + TRACK_JOINS + ")";

    /**
     * media_id is exposed as _id, so PARTY_EXTRAS_ID selects by track id. The update of
     * PARTY_EXTRAS_ID matches media_id the same way.
     */
    private static final String PARTY_EXTRAS_TABLE = "(SELECT e.media_id AS _id, e.media_id AS media_id, "
            + "e.user_id AS user_id, e.user_name AS user_name, e.party_media_bpm AS party_media_bpm, "
            + "e.party_media_fade_in_start_time AS party_media_fade_in_start_time, "
            + "e.party_media_fade_out_end_time AS party_media_fade_out_end_time, " + TRACK_COLUMNS
            + " FROM party_media_extras e JOIN objects o ON o._id = e.media_id" + TRACK_JOINS + ")";


    /**
     * The library's tracks of a browse URI: those of the artist and album that its path names
     * (values bound as arguments), narrowed by its tracks_selection; albums and artists are the
     * groups of these tracks.
     */
    private static String browseTable(int code, Uri uri, List<String> args) {
        List<String> path = uri.getPathSegments();
        // The filter starts from an always-true 1 so each condition can be appended with AND.
        StringBuilder where = new StringBuilder("1");
        if (code == ALBUM_MEMBERS) {
            where.append(" AND album_id = ?");
            // For audio/albums/7/members the segments are audio, albums, 7, members, so segment 2
            // is 7.
            args.add(path.get(2));
        }
        // The artist filter also applies to ARTIST_ALBUMS and ARTIST_ALBUM_ID, so those album rows
        // count only that artist's tracks.
        if (code == ARTIST_TRACKS || code == ARTIST_ALBUMS || code == ARTIST_ALBUM_ID || code == ARTIST_ALBUM_MEMBERS) {
            where.append(" AND artist_id = ?");
            args.add(path.get(2));
        }
        if (code == ARTIST_ALBUM_MEMBERS) {
            where.append(" AND album_id = ?");
            args.add(path.get(4));
        }
        String tracksSelection = uri.getQueryParameter("tracks_selection");
        // The parameter is wrapped in parentheses so an OR inside it cannot widen the AND chain.
        // It brings no arguments of its own.
        if (tracksSelection != null) {
            where.append(" AND (").append(tracksSelection).append(")");
        }
        // Values go into args in the same order as their placeholders: the album for
        // ALBUM_MEMBERS, or the artist then the album for ARTIST_ALBUM_MEMBERS. These args come
        // before any the caller adds later.
        String tracks = "(SELECT * FROM " + MEDIA_TABLE + " WHERE " + where + ")";
        switch (code) {
            // Grouping the filtered tracks by album means an album with no matching track has no
            // row, and numsongs and total_duration count only matching tracks. Two tracks by
            // artist 5 give artist_id 5. Tracks by artists 5 and 8 give a distinct count of 2, so
            // artist_id and artist are NULL. is_favorite is 1 or 0 from the IN test.
            case ALBUMS:
            case ALBUM_ID:
            case ARTIST_ALBUMS:
            case ARTIST_ALBUM_ID:
                // An album of one artist's tracks names that artist; one of several names none.
                return "(SELECT al._id AS _id, al.album AS album, al.album_key AS album_key, "
                        + "al.album_kana_order AS album_kana_order, al.album_item_type AS album_item_type, "
                        + "al.normalized_album AS normalized_album, MAX(t.normalized_artist) AS normalized_artist, "
                        + "CASE WHEN COUNT(DISTINCT t.artist_id) = 1 THEN MAX(t.artist_id) END AS artist_id, "
                        + "CASE WHEN COUNT(DISTINCT t.artist_id) = 1 THEN MAX(t.artist) END AS artist, "
                        + "COUNT(*) AS numsongs, SUM(t.duration) AS total_duration, "
                        + "al._id IN (SELECT album_id FROM favorite_albums) AS is_favorite"
                        + " FROM albums al JOIN " + tracks + " t ON t.album_id = al._id GROUP BY al._id)";
            case ARTISTS:
            case ARTIST_ID:
                // Artists are grouped the same way. numalbums counts the distinct album ids among
                // the artist's matching tracks.
                return "(SELECT ar._id AS _id, ar.artist AS artist, ar.artist_key AS artist_key, "
                        + "ar.artist_kana_order AS artist_kana_order, ar.artist_item_type AS artist_item_type, "
                        + "ar.normalized_artist AS normalized_artist, COUNT(DISTINCT t.album_id) AS numalbums, "
                        + "COUNT(*) AS numsongs, SUM(t.duration) AS total_duration"
                        + " FROM artists ar JOIN " + tracks + " t ON t.artist_id = ar._id GROUP BY ar._id)";
            default:
                // The plain filtered track list, used for ALBUM_MEMBERS, ARTIST_TRACKS and
                // ARTIST_ALBUM_MEMBERS.
                return tracks;
        }
    }

    /**
     * Objects rows of one kind: folders (6) and playlists (4).
     */
    private static String objectsOfType(String where) {
        return "(SELECT * FROM objects WHERE " + where + ")";
    }

    private LocalPlayerDbHelper dbHelper;

    /**
     * playQueue and brareTix are both made on the first open and never replaced. Every entry point
     * calls open before using them.
     */
    private PlayQueueStore playQueue;

    private BrareTixDao brareTix;

    /**
     * Set by the setPartyUserInfo call and kept only in memory. The values are stamped on each
     * track added through PARTY_MEMBERS and are null until that call.
     */
    private String partyUserId;

    private String partyUserName;

    @Override
    public boolean onCreate() {
        // Only the helper is made here; the database is opened on the first request.
        dbHelper = new LocalPlayerDbHelper(getContext());
        return true;
    }

    /**
     * Synchronized, so concurrent first calls make only one PlayQueueStore and one BrareTixDao.
     * The CREATE TEMP TABLE runs on every call, but does nothing once the table exists on this
     * connection.
     */
    private synchronized SQLiteDatabase open() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("CREATE TEMP TABLE IF NOT EXISTS volume_paths (storage_uuid TEXT PRIMARY KEY, path TEXT)");
        if (playQueue == null) {
            playQueue = new PlayQueueStore(db, getContext());
            // BrareTixDao's change callback notifies the play queue members URI, so observers of
            // the play queue also see party changes that reach it.
            brareTix = new BrareTixDao(db, playQueue, () -> notifyChange(MediaDbProviderUtil.MediaContract.PlayQueueUris.PlayQueueMemberUris.getMembersUri()));
        }
        return db;
    }

    private void notifyChange(Uri uri) {
        // With a null observer, every registered observer of the URI is told, the caller included.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Covers the non-browse codes only. It gives null for the queue and guest-media URIs and for
     * NO_MATCH, and query then returns null.
     */
    private static String table(int code) {
        switch (code) {
            case FOLDERS:
            case FOLDER_ID:
                return objectsOfType("media_type = 6");
            case PLAYLISTS:
            case PLAYLIST_ID:
                return objectsOfType("media_type = 4");
            case CUE:
            case CUE_ID:
                return "cue_sheets";
            case MEDIA:
                return MEDIA_TABLE;
            case MEDIA_ID:
                return MEDIA_ITEM_TABLE;
            case PARTY_MEMBERS:
            case PARTY_MEMBER_ID:
                return PARTY_MEMBERS_TABLE;
            case PARTY_EXTRAS:
            case PARTY_EXTRAS_ID:
                return PARTY_EXTRAS_TABLE;
            case PLAY_QUEUE_MEMBERS:
                return PLAY_QUEUE_MEMBERS_TABLE;
            default:
                return null;
        }
    }

    /**
     * The URI's trailing id is appended as a literal, and the caller's selection is parenthesised.
     * Selection "a = 1 OR b = 2" with .../folders/9 becomes "(a = 1 OR b = 2) AND _id = 9".
     */
    private static String withId(String selection, Uri uri) {
        String idClause = "_id = " + ContentUris.parseId(uri);
        return selection == null ? idClause : "(" + selection + ") AND " + idClause;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = open();
        int code = MATCHER.match(uri);
        // Both URIs return a one-row, one-column cursor from PlayQueueStore. No SQL runs and no
        // notification URI is set.
        if (code == PLAY_QUEUE || code == PLAY_QUEUE_EDITED) {
            MatrixCursor c = new MatrixCursor(new String[]{"is_edited"});
            c.addRow(new Object[]{playQueue.isEdited() ? 1 : 0});
            return c;
        }
        // volume_paths is refreshed on every query before the table is read, so a storage mounted
        // since the last query already has a full_path.
        mountedVolumes(db);
        List<String> args = new ArrayList<>();
        // browseTable may add values for its own placeholders to args. They must come first
        // because its subquery comes before the WHERE clause in the SQL.
        String table = code >= ALBUMS && code <= ARTIST_ALBUM_MEMBERS ? browseTable(code, uri, args) : table(code);
        if (table == null) {
            return null;
        }
        // For id URIs the trailing id goes into the selection as a literal, and no argument is
        // added.
        if (code == MEDIA_ID || code == PARTY_MEMBER_ID || code == PARTY_EXTRAS_ID || code == FOLDER_ID
                || code == PLAYLIST_ID || code == CUE_ID) {
            selection = withId(selection, uri);
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        // These browse ids are bound instead, and the placeholder goes last in the selection. Its
        // value is therefore added after the caller's arguments.
        if (code == ALBUM_ID || code == ARTIST_ID || code == ARTIST_ALBUM_ID) {
            selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id = ?";
            args.add(uri.getLastPathSegment());
        }
        // distinct=true in the URI gives SELECT DISTINCT; any other value, or none, parses as
        // false.
        boolean distinct = Boolean.parseBoolean(uri.getQueryParameter("distinct"));
        // A sort order may carry its own LIMIT clause ("limit 1" with no column).
        String limit = null;
        // A sortOrder of "LIMIT 1" trims and lower-cases to a string starting with "limit ".
        // substring(6) then gives "1", and no ORDER BY is written.
        if (sortOrder != null && sortOrder.trim().toLowerCase().startsWith("limit ")) {
            limit = sortOrder.trim().substring(6);
            sortOrder = null;
        }
        Cursor c = db.rawQuery(SQLiteQueryBuilder.buildQueryString(distinct, table, projection, selection, null, null,
                sortOrder, limit), args.toArray(new String[0]));
        // The cursor is told of changes when notifyChange is called for this URI, as the write
        // methods do.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * The scan stores paths relative to their storage; a track's full path joins them to where the
     * storage is mounted now.
     */
    private void mountedVolumes(SQLiteDatabase db) {
        StorageManager2 volumes = StorageManager2.getInstance(getContext());
        for (String id : volumes.getVolumeIds()) {
            ContentValues row = new ContentValues();
            row.put("storage_uuid", id);
            row.put("path", volumes.getVolumePath(id));
            // Rows are upserted by storage_uuid, so a volume mounted at a new path replaces its
            // old row. Rows for volumes no longer listed stay.
            db.insertWithOnConflict("volume_paths", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = open();
        Uri result;
        switch (MATCHER.match(uri)) {
            case MEDIA: {
                // Names are turned into ids before the insert, because objects holds artist_id,
                // album_id and the like, not the names. media_type 2 marks a library track.
                resolveNames(db, values);
                values.put("media_type", 2);
                long id = db.insert("objects", null, values);
                // db.insert returns -1 on failure, which gives a null URI and no notification.
                result = id == -1 ? null : ContentUris.withAppendedId(uri, id);
                break;
            }
            case FOLDERS: {
                values.put("media_type", 6);
                long id = db.insert("objects", null, values);
                result = id == -1 ? null : ContentUris.withAppendedId(uri, id);
                break;
            }
            case PARTY_QUEUE:
                result = brareTix.createBrareTix();
                break;
            case PARTY_MEMBERS: {
                // values must carry media_id. The new entry's URI comes from BrareTixDao and is
                // null when it did not add the track.
                long mediaId = values.getAsLong("media_id");
                result = brareTix.addTrack2(mediaId);
                if (result != null) {
                    ContentValues extras = new ContentValues();
                    extras.put("media_id", mediaId);
                    extras.put("user_id", partyUserId);
                    extras.put("user_name", partyUserName);
                    // If a conflicting extras row already exists, it is kept as it is rather than
                    // overwritten with the host's user.
                    db.insertWithOnConflict("party_media_extras", null, extras, SQLiteDatabase.CONFLICT_IGNORE);
                }
                break;
            }
            case PARTY_GUEST_MEDIA: {
                // user_id and user_name belong in party_media_extras, not objects, so they are
                // removed before the objects insert.
                String userId = values.getAsString("user_id");
                String userName = values.getAsString("user_name");
                values.remove("user_id");
                values.remove("user_name");
                resolveNames(db, values);
                // Unlike MEDIA, no media_type is put, so the row takes the column's default.
                // parent is not set here either.
                long id = db.insert("objects", null, values);
                if (id == -1) {
                    // A failed insert returns at once, with no extras row and no notification.
                    return null;
                }
                ContentValues extras = new ContentValues();
                extras.put("media_id", id);
                extras.put("user_id", userId);
                extras.put("user_name", userName);
                db.insert("party_media_extras", null, extras);
                result = ContentUris.withAppendedId(uri, id);
                break;
            }
            case PLAY_QUEUE:
                result = createPlayQueue(PlayerMediaStore$Audio$PlayQueue$OperationParam$Create.fromContentValues(values));
                break;
            default:
                return null;
        }
        // Only the request URI is notified here; createPlayQueue notifies the members URI itself.
        if (result != null) {
            notifyChange(uri);
        }
        return result;
    }

    /**
     * The play queue is filled from the source URI's rows: (media_id, _id) of each row, so that
     * selection_source_id names the source row (a party member, or a track).
     */
    private Uri createPlayQueue(PlayerMediaStore$Audio$PlayQueue$OperationParam$Create param) {
        // The source URI is resolved as in query. For browse URIs, browseTable's bound values go
        // into args ahead of the caller's.
        int code = MATCHER.match(param.mUri);
        List<String> args = new ArrayList<>();
        String table = code >= ALBUMS && code <= ARTIST_ALBUM_MEMBERS ? browseTable(code, param.mUri, args) : table(code);
        if (table == null) {
            return null;
        }
        // The source audio/albums/7/members with selection "track > 2" and sort "track" gives
        // SELECT media_id, _id FROM (the tracks of album 7) WHERE track > 2 ORDER BY track, with
        // args [7].
        String sql = "SELECT media_id, _id FROM " + table
                + (param.mSelection != null ? " WHERE " + param.mSelection : "")
                + (param.mSortOrder != null ? " ORDER BY " + param.mSortOrder : "");
        // BrareTixDao's change notifications are switched on only when the queue comes from the
        // party members, and off for any other source.
        brareTix.setNotifyChanges(code == PARTY_MEMBERS);
        if (param.mSelectionArgs != null) {
            args.addAll(Arrays.asList(param.mSelectionArgs));
        }
        // When args is empty, the caller's own array is passed, which may be null.
        Uri result = playQueue.createPlayQueue(sql, args.isEmpty() ? param.mSelectionArgs : args.toArray(new String[0]), param.mShuffleMode,
                param.mFirstTrackSrcId, param.mLastTrackSrcId);
        // The members URI is notified even when creation returned null.
        notifyChange(MediaDbProviderUtil.MediaContract.PlayQueueUris.PlayQueueMemberUris.getMembersUri());
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = open();
        int count;
        switch (MATCHER.match(uri)) {
            case MEDIA_ID: {
                // A track that is gone leaves the party queue and the play queue with it.
                long id = ContentUris.parseId(uri);
                // Both queues drop the track before its objects row is deleted. Each members URI
                // is notified only if rows were removed; the request URI is notified afterwards if
                // the row itself was deleted.
                if (brareTix.deleteTracksForMedia(id) > 0) {
                    notifyChange(MediaDbProviderUtil.MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri());
                }
                if (playQueue.deleteTracksForMedia(id) > 0) {
                    notifyChange(MediaDbProviderUtil.MediaContract.PlayQueueUris.PlayQueueMemberUris.getMembersUri());
                }
                count = db.delete("objects", "_id = ?", new String[]{Long.toString(id)});
                break;
            }
            case FOLDER_ID:
            case PLAYLIST_ID:
                count = db.delete("objects", "_id = ?", new String[]{Long.toString(ContentUris.parseId(uri))});
                break;
            case CUE_ID:
                count = db.delete("cue_sheets", "_id = ?", new String[]{Long.toString(ContentUris.parseId(uri))});
                break;
            case PARTY_QUEUE:
                // The count of media_type=10 rows is taken before destroyBrareTix runs, so it
                // reflects the state beforehand.
                count = (int) SqlBuilder.queryLongValue(db, "objects", "COUNT(*)", "media_type=10", null, 0L);
                brareTix.destroyBrareTix();
                break;
            case PARTY_MEMBER_ID:
                // Deletes one party entry by its entry id and reports 1 or 0.
                count = brareTix.deleteTrack2(ContentUris.parseId(uri)) ? 1 : 0;
                break;
            case PARTY_EXTRAS:
                // The caller's selection is used unchanged, and a null selection deletes every
                // extras row.
                count = db.delete("party_media_extras", selection, selectionArgs);
                break;
            case PARTY_GUEST_MEDIA:
                // Deletes all guest uploads at once; the caller's selection is not used.
                count = db.delete("objects", GUEST_MEDIA_WHERE, null);
                break;
            default:
                return 0;
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = open();
        int count;
        switch (MATCHER.match(uri)) {
            case MEDIA_ID:
            case FOLDER_ID:
                // Names are turned into ids as on insert. An update that renames an artist
                // therefore points the track at another artist row rather than renaming the shared
                // one.
                resolveNames(db, values);
                count = db.update("objects", values, "_id = ?", new String[]{Long.toString(ContentUris.parseId(uri))});
                break;
            case PARTY_MEMBER_ID:
                // Moves the entry before the member named by before_member_id, which values must
                // carry.
                count = brareTix.moveTrack(ContentUris.parseId(uri), values.getAsLong("before_member_id")) ? 1 : 0;
                break;
            case PARTY_EXTRAS_ID:
                count = db.update("party_media_extras", values, "media_id = ?",
                        new String[]{Long.toString(ContentUris.parseId(uri))});
                break;
            case PLAY_QUEUE_SHUFFLE:
                // A missing or false shuffle_mode resets the order. true shuffles, passing on
                // first_member_id and last_member_id from values.
                if (Boolean.TRUE.equals(values.getAsBoolean("shuffle_mode"))) {
                    playQueue.shufflePlayOrder(values.getAsLong("first_member_id"), values.getAsLong("last_member_id"));
                } else {
                    playQueue.resetPlayOrder();
                }
                count = 1;
                // The notification goes to the members URI rather than the shuffle URI, because
                // the member order is what changed.
                uri = MediaDbProviderUtil.MediaContract.PlayQueueUris.PlayQueueMemberUris.getMembersUri();
                break;
            default:
                return 0;
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Artist, album, genre and composer names become ids of rows in their tables, found by sort
     * key or made; an empty name takes the "unknown" row (-1). A title gets its normalized form,
     * which the keyword search matches.
     */
    private static void resolveNames(SQLiteDatabase db, ContentValues values) {
        // normalized_title is set only when the values carry a title, so an update without one
        // keeps the stored form.
        if (values.getAsString("title") != null) {
            values.put("normalized_title", MediaDbProviderUtil.MediaContract.getPublicSortKey(values.getAsString("title")));
        }
        resolveName(db, values, "artist", "artists", "artist_key", "artist_id");
        resolveName(db, values, "album", "albums", "album_key", "album_id");
        resolveName(db, values, "genre", "genres", "name_key", "genre_id");
        resolveName(db, values, "composer", "composers", "name_key", "composer_id");
    }

    private static void resolveName(SQLiteDatabase db, ContentValues values, String column, String table,
                                    String keyColumn, String idColumn) {
        // A missing column is left alone, so an update without artist keeps the track's artist_id.
        // A present null or empty name sets the id to -1.
        if (!values.containsKey(column)) {
            return;
        }
        String name = values.getAsString(column);
        values.remove(column);
        long id = -1;
        if (name != null && !name.isEmpty()) {
            String key = MediaDbProviderUtil.MediaContract.getSortKey(name);
            // The lookup uses the sort key, not the raw name. Names with the same key share one
            // row, and that row keeps the name stored first.
            id = SqlBuilder.queryLongValue(db, table, "_id", keyColumn + " = ?", new String[]{key}, -1L);
            if (id == -1) {
                ContentValues row = new ContentValues();
                row.put(keyColumn, key);
                // Column names are derived from keyColumn: artist_key gives artist_kana_order and
                // normalized_artist, and name_key gives name_kana_order and normalized_name. The
                // name itself goes to name for genres and composers, and to artist or album
                // otherwise.
                row.put(keyColumn.replace("_key", "_kana_order"), key);
                // The keyword search matches the normalized names.
                row.put("normalized_" + keyColumn.replace("_key", ""), MediaDbProviderUtil.MediaContract.getPublicSortKey(name));
                row.put(keyColumn.equals("name_key") ? "name" : column, name);
                // If this insert fails it returns -1, so the track falls back to the unknown row.
                id = db.insert(table, null, row);
            }
        }
        values.put(idColumn, id);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            // The values stay in memory until the next call, and every track added to the party
            // after this is stamped with them.
            case "setPartyUserInfo":
                partyUserId = extras.getString("partyUserId");
                partyUserName = extras.getString("partyUserName");
                result.putBoolean("result", true);
                return result;
            case "getAlbumArtistModeSetting":
                // Album-artist mode is never switched on; the reply also tells that the database is ready.
                open();
                result.putBoolean("result", false);
                return result;
            case "optimize":
                // ANALYZE refreshes SQLite's statistics for the query planner. The reply Bundle is
                // empty.
                open().execSQL("ANALYZE");
                return result;
            case "cleanup_db": {
                // Names no track refers to any more go; the "unknown" rows (-1) stay.
                SQLiteDatabase db = open();
                for (String name : new String[]{"artist", "album", "genre", "composer"}) {
                    // For artist the statement deletes from artists where _id != -1 and _id is not
                    // in (select artist_id from objects where artist_id is not null). The NOT NULL
                    // filter matters because NOT IN against a list holding a NULL matches no row.
                    db.delete(name + "s", "_id != -1 AND _id NOT IN (SELECT " + name + "_id FROM objects WHERE " + name + "_id IS NOT NULL)", null);
                }
                return result;
            }
            case "createBackupFavorites":
                // The result is true when PlaylistEntity.createFavorite returned a non-null value.
                result.putBoolean("result", PlaylistEntity.createFavorite(getContext()) != null);
                return result;
            case "loadFavoriteAlbumsFromBackup":
                // open runs first so the database and the queue stores exist before the favourites
                // are restored through dbHelper.
                open();
                MediaType.createFavoriteOperations(MediaType.FavoriteType.ALBUM, getContext(), dbHelper).restoreFavorites();
                return result;
            case "loadFavoritePlaylistsFromBackup":
                open();
                MediaType.createFavoriteOperations(MediaType.FavoriteType.PLAYLIST, getContext(), dbHelper).restoreFavorites();
                return result;
            default:
                // An unknown method name gets null rather than an empty Bundle.
                return null;
        }
    }
}

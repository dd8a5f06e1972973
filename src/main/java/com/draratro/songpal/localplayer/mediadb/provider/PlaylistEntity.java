/*
 * Keeps playlists and their ordered members in the "playlists" and "playlist_members" SQLite
 * tables reached through MetadataDbHelper, with each member identified by a storage UUID and a
 * path relative to that volume. Static factories either insert a new row through saveMetadata or
 * load an existing one through find, which rebuilds M3U rows as the M3U subclass so its overrides
 * apply. The M3U subclass also mirrors members into an .m3u8 file on the volume and tells the
 * media scanner about file changes. Its DB changes run inside an outer transaction that commits
 * only after the file rewrite succeeds. An entity must be saved or loaded before member calls,
 * because they all filter on its row id.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.util.Pair;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;
import app.util.FileUtil;

/**
 * Holds one playlist row in memory; member operations go straight to the database, keyed by
 * playlistId.
 */
class PlaylistEntity {
    private final Context context;

    /**
     * Read-only indexed view of members; each pair's first is written to storage_uuid and its
     * second to relative_path.
     */
    abstract static class MemberList {
        abstract int getSize();
        abstract Pair<String, String> getMember(int index);
    }

    interface PlaylistCallback {  // Called by using forEachPlaylist
        void onPlaylist(long playlistId, PlaylistType type);
    }


    interface MemberCallback {  // Called for each member by forEachMember
        boolean onMember(long memberId, int order, String storageUuid, String relativePath);
    }

    /**
     * Playlist whose members are also kept in an .m3u8 file at storageUuid plus relativePath;
     * every member change it makes is limited to files under the volume's Music directory.
     */
    private static class M3uPlaylistEntity extends PlaylistEntity {

        /**
         * Relative-path prefix of the public Music directory, for example "Music/", used to pick
         * which member paths go into the file.
         */
        private static final String MUSIC_DIR_PREFIX = Environment.DIRECTORY_MUSIC + File.separator;

        /**
         * Kept separately because the base class's context field is private to it.
         */
        private final Context context;

        M3uPlaylistEntity(Context context) {
            super(context);
            this.context = context;
        }

        M3uPlaylistEntity(Context context, PlaylistType type,
                          String name, String storageUuid, String relativePath) {
            super(context, type, name, storageUuid, relativePath);
            this.context = context;
        }

        /**
         * Static entry point so the outer class can remove a playlist file without loading an
         * entity.
         */
        static boolean deleteM3uFileAt(Context context, String storageUuid, String relativePath) {
            return deleteM3uFile(context, storageUuid, relativePath);
        }

        /**
         * Makes sure the playlist file exists under the current name: an existing file with a
         * different base name is renamed, which also updates relativePath; a missing file is
         * created empty, with parent directories, and registered with the scanner. Returns false
         * only on directory, rename or I/O failure.
         */
        private boolean ensureM3uFile() {
            String volumePath = StorageManager2.getInstance(context).getVolumePath(getStorageUuid());
            String path = volumePath + File.separator + getRelativePath();
            File file = FileUtil.toFile(path);
            try {
                if (file.exists()) {
                    String baseName = AudioFormats.getBaseName(file.getPath());
                    if (!baseName.equals(getName())) {
                        return renameM3uFile(file, volumePath);
                    }
                } else {
                    // make directory
                    if (!file.getParentFile().exists()) {
                        // Without the parent directory createNewFile would throw, so the method
                        // gives up here instead.
                        if (!file.getParentFile().mkdirs()) {
                            return false;
                        }
                    }
                    // create empty playlist
                    if (file.createNewFile()) {
                        // Scanning only on a fresh create keeps a file that appeared in the
                        // meantime from being registered twice.
                        scanMediaFiles(context, file, null);
                    }
                }
            } catch (IOException e) {
                return false;
            }
            return true;
        }

        /**
         * A file that is already gone counts as success; the scanner is still told to drop its
         * path so media indexes forget it.
         */
        private static boolean deleteM3uFile(Context context, String storageUuid, String relativePath) {
            String volumePath = StorageManager2.getInstance(context).getVolumePath(storageUuid);
            String path = volumePath + File.separator + relativePath;
            File file = FileUtil.getStorageFile(context, path);
            if (file.exists()) {
                if (!file.delete()) {
                    return false;
                }
            }
            scanMediaFiles(context, null, file);
            return true;
        }

        /**
         * Keeps only members whose parent directory lies inside <volume>/Music. For volume
         * /storage/v, "Music/Rock/a.mp3" has parent "/storage/v/Music/Rock/", which starts with
         * "/storage/v/Music/" and is kept; "Download/a.mp3" is dropped. Each member resolves
         * against its own volume, so a member on another volume only passes if its full path falls
         * under this volume's Music directory.
         */
        private MemberList filterMusicMembers(MemberList members) {
            String storageUuid = getStorageUuid();
            String storagePath = StorageManager2.getInstance(context).getVolumePath(storageUuid);
            File musicDir = new File(storagePath, Environment.DIRECTORY_MUSIC);
            String musicDirPath = musicDir.getAbsolutePath() + File.separator;

            // Filled by the loop below before the wrapper is returned, so the wrapper sees the
            // finished list.
            final List<Pair<String, String>> list = new ArrayList<>();
            MemberList musicMembers = new MemberList() {
                @Override
                int getSize() {
                    return list.size();
                }

                @Override
                Pair<String, String> getMember(int index) {
                    return list.get(index);
                }
            };

            int total = members.getSize();
            for (int i = 0; i < total; i++) {
                Pair<String, String> member = members.getMember(i);
                String filePath = StorageManager2.getInstance(context).getVolumePath(member.first)
                        + File.separator + member.second;
                File file = FileUtil.toFile(filePath);
                // Appending the separator keeps a sibling directory such as "Music2" from matching
                // the "Music/" prefix.
                String dirPath = file.getParent() + File.separator;
                if (dirPath.startsWith(musicDirPath)) {
                    list.add(member);
                }
            }
            return musicMembers;
        }

        /**
         * Renames the file in place to the playlist name with an .m3u8 extension, whatever the old
         * extension was. Example: "/storage/v/Music/Old.m3u" with name "New" becomes
         * "/storage/v/Music/New.m3u8", and relativePath becomes "Music/New.m3u8". Refuses when the
         * target already exists, so another playlist file is not overwritten.
         */
        private boolean renameM3uFile(File file, String volumePath) {
            // rename file to the playlist name
            String oldPath = file.getPath();
            int index = oldPath.lastIndexOf('/');
            if (index >= 0) {
                // Moves past the slash so the directory part keeps its trailing separator.
                index++;
            }
            String newPath = oldPath.substring(0, index) + getName() + ".m3u8";
            File newFile = FileUtil.toFile(newPath);
            if (newFile.exists()) {
                return false;
            }
            if (!file.renameTo(newFile)) {
                AppLog.warn("PlaylistEntity", "rename failed");
                return false;
            }
            // Strips "<volume>/" so the stored path stays relative, matching how it is rebuilt
            // elsewhere.
            setRelativePath(newPath.substring((volumePath + File.separator).length()));
            // Reports both paths so the scanner registers the new name and forgets the old one.
            scanMediaFiles(context, newFile, file);
            return true;
        }

        /**
         * Brings the file in line with the DB: renames it when the name changed and records the
         * new path in the playlists row, then writes every member path in play_order. Must run
         * inside the caller's transaction so the row update commits or rolls back with the member
         * changes.
         */
        private boolean rewriteM3uPlaylist(SQLiteDatabase db) {
            String volumePath = StorageManager2.getInstance(context).getVolumePath(getStorageUuid());
            String path = volumePath + File.separator + getRelativePath();
            File playlistFile = FileUtil.toFile(path);
            if (playlistFile.exists() && AudioFormats.isPlaylistFormat(playlistFile.toString())
                    && !AudioFormats.getBaseName(playlistFile.getPath()).equals(getName())) {
                // The row update below needs the relativePath that the rename has just set.
                if (!renameM3uFile(playlistFile, volumePath)) {
                    return false;
                }
                ContentValues values = new ContentValues();
                values.put("relative_path", getRelativePath());
                db.update("playlists", values,
                        "_id = " + getId(),
                        null);
            }

            Cursor cursor = queryMembers(db);
            if (cursor == null) {
                return false;
            }

            List<String> memberFilePaths = new ArrayList<>();
            try {
                int index = cursor.getColumnIndex("relative_path");
                for (int i = 0; i < cursor.getCount(); i++) {
                    if (!cursor.moveToPosition(i)) {
                        return false;
                    }
                    memberFilePaths.add(cursor.getString(index));
                }
            } finally {
                cursor.close();
            }

            // The path is rebuilt here rather than reusing playlistFile, because the rename above
            // may have changed relativePath.
            return writeM3uFile(context,
                    FileUtil.toFile(StorageManager2.getInstance(context).getVolumePath(getStorageUuid()) + File.separator + getRelativePath()),
                    memberFilePaths);
        }

        /**
         * Tells media indexes that a file was added and/or removed; either argument may be null.
         * Above API 28 both paths are handed to MediaScannerConnection, which re-reads each one;
         * on older releases the MediaStore playlist row keyed by _data is deleted or inserted
         * directly.
         */
        private static void scanMediaFiles(Context context, File toAdd, File toDelete) {
            if (Build.VERSION.SDK_INT > 28) {
                if (toDelete != null) {
                    MediaScannerConnection.scanFile(context, new String[] { toDelete.getAbsolutePath() }, null, null);
                }
                // A path that is both added and removed is scanned once, since one scan already
                // picks up its new state.
                if (toAdd != null && !toAdd.equals(toDelete)) {
                    MediaScannerConnection.scanFile(context, new String[] { toAdd.getAbsolutePath() }, null, null);
                }
            } else {
                ContentResolver resolver = context.getContentResolver();
                if (toDelete != null) {
                    resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                            "_data = ?", new String[] { toDelete.getAbsolutePath() });
                }
                if (toAdd != null) {
                    ContentValues values = new ContentValues();
                    values.put("name", toAdd.getName());
                    values.put("_data", toAdd.getAbsolutePath());
                    resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                }
            }
        }

        /**
         * Overwrites the file with an extended M3U list: an "#EXTM3U" header, then for each member
         * under "Music/" an empty "#EXTINF:," line and its path relative to the Music directory.
         * Members outside Music are skipped, and a null or empty list leaves only the header.
         * Returns false on any I/O error.
         */
        public static boolean writeM3uFile(Context context, File file, List<String> memberFiles) {
            FileOutputStream fos = null;
            OutputStreamWriter writer = null;
            BufferedWriter bufferedWriter = null;
            try {
                // The result is ignored because an existing file is fine; the stream below
                // truncates it.
                file.createNewFile();

                fos = new FileOutputStream(file);
                writer = new OutputStreamWriter(fos, "UTF-8");
                bufferedWriter = new BufferedWriter(writer);

                // file format
                bufferedWriter.write("#EXTM3U");
                bufferedWriter.newLine();
                // write
                if (memberFiles != null && memberFiles.size() > 0) {
                    for (String fileName : memberFiles) {
                        String prefix = MUSIC_DIR_PREFIX;
                        if (fileName.startsWith(prefix)) {
                            bufferedWriter.write("#EXTINF:,");
                            bufferedWriter.newLine();
                            // For "Music/Rock/a.mp3" the path gains a leading separator,
                            // "/Music/Rock/a.mp3", and cutting prefix length plus one characters
                            // (6 + 1 = 7) leaves "Rock/a.mp3", assuming toFile keeps the string
                            // unchanged.
                            bufferedWriter.write(FileUtil.toFile(File.separator + fileName).toString().
                                    substring((prefix.length() + 1)));
                            bufferedWriter.newLine();
                        }
                    }
                }
                bufferedWriter.flush();
                // Passing the same file for both arguments makes older releases drop and re-insert
                // the MediaStore row, and newer ones rescan it once.
                scanMediaFiles(context, file, file);
            } catch (IOException e) {
                AppLog.error("PlaylistEntity", "writeAppLocalStorageId failed", e);
                return false;
            } finally {
                try {
                    // Closing the outermost writer also closes the streams it wraps, so only the
                    // first non-null one needs closing.
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    } else if (writer != null) {
                        writer.close();
                    } else if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
            }
            return true;
        }

        @Override // @see PlaylistEntity#saveMetadata
        boolean saveMetadata() {
            // The file is ensured first, and the row is written only if that succeeds, so a rename
            // done there is what gets stored in relative_path.
            return ensureM3uFile() && super.saveMetadata();
        }

        private interface TransactionBody {
            boolean run();
        }

        /**
         * Runs a DB change and the file rewrite in one outer transaction; the body's own nested
         * transactions commit only when this one is marked successful. A false result or an
         * exception from either step ends it unmarked, so the member changes are rolled back.
         */
        private boolean runTransaction(TransactionBody body) {
            SQLiteDatabase db = MetadataDbHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            try {
                if (!body.run()) {
                    return false;
                }
                if (!rewriteM3uPlaylist(db)) {
                    return false;
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                return false;
            } finally {
                db.endTransaction();
            }
            return true;
        }

        @Override // @see PlaylistEntity#setMembers
        boolean setMembers(MemberList members, boolean needRewrite) {
            // A null list is passed through unchanged, which makes the base method clear all
            // members.
            MemberList musicMembers = members == null ? null : filterMusicMembers(members);

            if (!needRewrite) {
                // Without a rewrite the DB changes alone and the file keeps its old content until
                // a later rewrite.
                return super.setMembers(musicMembers, false);
            } else {
                return runTransaction(new TransactionBody() {
                    @Override
                    public boolean run() {
                        return M3uPlaylistEntity.super.setMembers(musicMembers, true);
                    }
                });
            }
        }

        /**
         * Returns the number of member rows removed, and 0 both when nothing matched and on
         * failure. Nothing is committed and the file is not touched when no rows matched, or when
         * a requested rewrite fails.
         */
        int removeMembersInternal(MemberList members, boolean needRewrite) {
            SQLiteDatabase db = MetadataDbHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            try {
                int deleted = deleteMemberRows(db, members);
                if (deleted == 0) {
                    return 0;
                }
                if (needRewrite && !rewriteM3uPlaylist(db)) {
                    return 0;
                }
                db.setTransactionSuccessful();
                return deleted;
            } catch (Exception e) {
                return 0;
            } finally {
                db.endTransaction();
            }
        }

        @Override // @see PlaylistEntity#addMembers
        boolean addMembers(MemberList members) {
            // Unlike setMembers this always rewrites the file, so additions reach the file
            // immediately.
            MemberList musicMembers = filterMusicMembers(members);
            return runTransaction(new TransactionBody() {
                @Override
                public boolean run() {
                    return M3uPlaylistEntity.super.addMembers(musicMembers);
                }
            });
        }

        @Override // @see PlaylistEntity#deletePlaylist
        boolean deletePlaylist(Context context) {
            // Opened on this entity's context, which the base deletion inside relies on through
            // its own helper lookup.
            SQLiteDatabase db = MetadataDbHelper.getInstance(this.context).getWritableDatabase();
            db.beginTransaction();
            try {
                if (!super.deletePlaylist(context)) {
                    return false;
                }
                // Without a storage UUID and path no file can be found, so the transaction ends
                // unmarked rather than leaving a row-less file.
                if (getStorageUuid() == null || getRelativePath() == null) {
                    return false;
                }
                // If the file cannot be removed, the transaction is ended without being marked
                // successful.
                if (!deleteM3uFile(this.context, getStorageUuid(), getRelativePath())) {
                    return false;
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                AppLog.error("PlaylistEntity", "deletePlaylistEntity failed", e);
                return false;
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Removes rows and rewrites the file to match.
         */
        @Override  // @see PlaylistEntity#deleteMembers
        int deleteMembers(MemberList members) {
            return removeMembersInternal(members, true);
        }

        /**
         * Removes rows only; the file keeps the removed entries until a later rewrite.
         */
        @Override  // @see PlaylistEntity#deleteMembersNoSync
        int deleteMembersNoSync(MemberList members) {
            return removeMembersInternal(members, false);
        }
    }

    /**
     * The codes are what is stored in the "type" column, so changing them would misread existing
     * rows.
     */
    enum PlaylistType {
        USER(1), FAVORITE(2), M3U(3);

        private int code;

        PlaylistType(int code) {
            this.code = code;
        }

        /**
         * Returns null for a code with no matching constant, which callers pass on as a null type.
         */
        public static PlaylistType fromCode(int code) {
            for (PlaylistType type : PlaylistType.values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }

        static int toCode(PlaylistType type) {
            return type.code;
        }
    }

    /**
     * Leaves every field at its default until loadMetadata fills it; used only by find.
     */
    private PlaylistEntity(Context context) {
        this.context = context;
    }

    /**
     * Inserts a new row with no storage UUID or path; returns null when the insert fails.
     */
    static PlaylistEntity createFavorite(Context context) {
        return create(context, PlaylistType.FAVORITE, null, null, null);
    }

    static PlaylistEntity createUser(Context context, String displayName) {
        return create(context, PlaylistType.USER, displayName, null, null);
    }

    /**
     * Creates or renames the playlist file before the row is inserted; returns null when either
     * step fails.
     */
    static PlaylistEntity createM3u(Context context, String name, String storageUuid, String relativePath) {
        M3uPlaylistEntity entity = new M3uPlaylistEntity(context, PlaylistType.M3U, name, storageUuid, relativePath);
        if (entity.saveMetadata()) {
            return entity;
        }
        return null;
    }

    private static PlaylistEntity create(Context context, PlaylistType type, String name,
                                         String storageUuid, String relativePath) {
        PlaylistEntity entity = new PlaylistEntity(context, type, name, storageUuid, relativePath);
        if (entity.saveMetadata()) {
            return entity;
        }
        return null;
    }

    /**
     * Removes the file of every M3U playlist, ignoring individual failures, then deletes all M3U
     * rows in one statement. Member rows are not removed here.
     */
    static void deleteM3uPlaylists(Context context) {
        final String[] projection = {"storage_uuid", "relative_path"};
        final String selection = "type=" + PlaylistType.toCode(PlaylistType.M3U);

        MetadataDbHelper dbHelper = MetadataDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("playlists",
                projection, selection, null, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String storageUuid = cursor.getString(0);
                String relativePath = cursor.getString(1);
                M3uPlaylistEntity.deleteM3uFileAt(context, storageUuid, relativePath);
            }
        } finally {
            cursor.close();
        }
        db.delete("playlists", selection, null);
    }

    /**
     * Deletes user playlist rows only; favorite and M3U rows are left.
     */
    static void deleteUserPlaylists(Context context) {
        final String selection = "type=" + PlaylistType.toCode(PlaylistType.USER);

        MetadataDbHelper dbHelper = MetadataDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("playlists", selection, null);
    }

    /**
     * Calls back once per playlist row in table order; an exception thrown by the callback is
     * logged and ends the loop early.
     */
    static void forEachPlaylist(Context context, PlaylistCallback callback) {
        final String[] projection = {"_id", "type"};

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("playlists");
        Cursor cursor = builder.query(MetadataDbHelper.getInstance(context).getReadableDatabase(),
                projection, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                int type = cursor.getInt(1);
                callback.onPlaylist(cursor.getLong(0), PlaylistType.fromCode(type));
            }
        } catch (Exception e) {
            AppLog.error("PlaylistEntity", "doActionOnPlaylists failed", e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the first favorite row found, or null when there is none.
     */
    static PlaylistEntity findFavorite(Context context) {
        final String selection
                = "type=" + PlaylistType.toCode(PlaylistType.FAVORITE);
        return find(context, selection, null);
    }

    /**
     * For a playlist with no members MAX yields one NULL row, which getInt reads as 0, so appended
     * members start at play_order 1.
     */
    private int getMaxPlayOrder(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT MAX(play_order) FROM playlist_members WHERE playlist_id=" + playlistId, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Counts every playlist row, of all types.
     */
    static int countPlaylists(Context context) {
        MetadataDbHelper metadb = MetadataDbHelper.getInstance(context);
        SQLiteDatabase db = metadb.getReadableDatabase();
        String[] columns = new String[]{"_id"};
        Cursor cursor = db.query("playlists", columns,
                null, null, null, null, null);
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        } else {
            return 0;
        }
    }

    static PlaylistEntity findById(Context context, long playlistId) {
        String selection = "_id=" + playlistId;
        return find(context, selection, null);
    }

    /**
     * Loads once to learn the type; an M3U row is then loaded again into an M3U instance so its
     * file-syncing overrides apply. Returns null when no row matches or the second load fails.
     */
    private static PlaylistEntity find(Context context, String selection, String[] selectionArgs) {
        PlaylistEntity playlist = new PlaylistEntity(context);
        if (!playlist.loadMetadata(selection, selectionArgs)) {
            return null;
        }
        PlaylistEntity entity = null;
        if (playlist.getType() == PlaylistType.M3U) {
            M3uPlaylistEntity m3uEntity = new M3uPlaylistEntity(context);
            if (((PlaylistEntity) m3uEntity).loadMetadata(selection, selectionArgs)) {
                entity = m3uEntity;
            }
        } else {
            entity = playlist;
        }
        return entity;
    }

    /**
     * -1 marks an entity with no row yet; saveMetadata inserts while it is -1 and updates
     * afterwards.
     */
    private long playlistId = -1;
    private PlaylistType type;
    private String name;
    /**
     * Stored as given; only the setters below change these from 0.
     */
    private long dateAdded = 0;
    private long dateModified = 0;
    private String storageUuid;
    private String relativePath;

    private PlaylistEntity(Context context, PlaylistType type, String name,
                           String storageUuid, String relativePath) {
        this.context = context;
        this.type = type;
        this.name = name;
        this.storageUuid = storageUuid;
        this.relativePath = relativePath;
    }

    // inserts a new row or updates the existing one
    boolean saveMetadata() {
        final ContentValues values = new ContentValues();
        values.put("type", PlaylistType.toCode(type));
        values.put("name", name);
        values.put("date_added", dateAdded);
        values.put("date_modified", dateModified);
        values.put("storage_uuid", storageUuid);
        values.put("relative_path", relativePath);

        MetadataDbHelper metadb = MetadataDbHelper.getInstance(context);
        SQLiteDatabase db = metadb.getWritableDatabase();
        try {
            if (playlistId == -1) {  // New playlist
                playlistId = db.insert("playlists", null, values);
                return playlistId != -1;
            } else {
                return db.update("playlists", values, "_id = " + playlistId, null) > 0;
            }
        } catch (Exception e) {
            AppLog.error("PlaylistEntity", "saveMetadata filed", e);
            return false;
        }
    }

    // replaces all members
    boolean setMembers(MemberList members, boolean needRewrite) {
        SQLiteDatabase db = MetadataDbHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("playlist_members",
                    "playlist_id = " + playlistId, null);
            if (members == null) {
                db.setTransactionSuccessful();
                return true;
            }

            // Append mode after the delete above means MAX finds no rows, so three members get
            // play_order 1, 2 and 3.
            if (!insertMembers(db, false, members)) {
                return false;
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.error("PlaylistEntity", "setMembers filed", e);
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    // insert
    boolean addMembers(MemberList members) {
        SQLiteDatabase db = MetadataDbHelper.getInstance(context).getWritableDatabase();
        return insertMembers(db, false, members);
    }

    /**
     * Inserts members in list order. With first set, existing orders shift up by the count and new
     * rows take 0..count-1, so existing 1,2 with two new members become 3,4 and the new ones 0,1;
     * otherwise new rows follow the current maximum. Null pairs or parts are skipped but still use
     * their index, leaving gaps in play_order. Any failed insert rolls back the whole batch.
     */
    private boolean insertMembers(SQLiteDatabase db, boolean first, MemberList members) {
        db.beginTransaction();
        try {
            // A favorite holds each track at most once: its old rows are removed first, so adding
            // it again moves it to the end instead of duplicating it.
            if (type == PlaylistType.FAVORITE) {
                deleteMemberRows(db, members);
            }
            int count = members.getSize();
            int playOrder = 0;
            if (first) {
                String updateSql = "UPDATE playlist_members"
                        + " SET play_order = play_order + " + count
                        + " WHERE playlist_id = " + playlistId;
                db.execSQL(updateSql);
            } else {
                playOrder = getMaxPlayOrder(db);
                playOrder++;
            }

            for (int i = 0; i < count; i++) {
                Pair<String, String> entry = members.getMember(i);
                if (entry == null || entry.first == null || entry.second == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("playlist_id", playlistId);
                values.put("play_order", playOrder + i);
                values.put("storage_uuid", entry.first);
                values.put("relative_path", entry.second);
                long ret = db.insert("playlist_members",
                        null, values);
                if (ret == -1) {
                    return false;
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLog.error("PlaylistEntity", "insertMembers failed", e);
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * All columns, sorted by play_order; the caller must close the cursor and handle a null
     * result.
     */
    Cursor queryMembers(SQLiteDatabase db) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("playlist_members");
        return builder.query(db, null,
                "playlist_id=" + playlistId,
                null, null, null, "play_order");
    }

    @SuppressLint("Range")
    private boolean loadMetadata(String selection, String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("playlists");
        Cursor cursor = builder.query(MetadataDbHelper.getInstance(context).getReadableDatabase(),
                null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    playlistId = cursor.getLong(cursor.getColumnIndex("_id"));
                    PlaylistType code = PlaylistType.fromCode(cursor.getInt(cursor.getColumnIndex("type")));
                    type = code;
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                    dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
                    storageUuid = cursor.getString(cursor.getColumnIndex("storage_uuid"));
                    relativePath = cursor.getString(cursor.getColumnIndex("relative_path"));
                } else {
                    return false;
                }
            } catch (Exception e) {
                AppLog.error("PlaylistEntity", "loadMetadata filed", e);
                return false;
            } finally {
                cursor.close();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Removes only the playlists row and returns true even if no row matched; member rows stay.
     */
    boolean deletePlaylist(Context context) {
        String selection = "_id = " + playlistId;
        MetadataDbHelper metadb = MetadataDbHelper.getInstance(context);
        SQLiteDatabase db = metadb.getWritableDatabase();
        db.delete("playlists", selection, null);
        return true;
    }

    /**
     * Deletes each listed pair from this playlist and returns the total rows removed; duplicate
     * rows for one pair all count. Runs inside whatever transaction the caller holds.
     */
    int deleteMemberRows(SQLiteDatabase db, MemberList members) {
        String condition = "playlist_id = " + playlistId
                + " AND storage_uuid = ? AND relative_path = ?";
        String[] whereArgs = new String[2];
        int size = members.getSize();
        int deleted = 0;
        for (int i = 0; i < size; i++) {
            Pair<String, String> member = members.getMember(i);
            whereArgs[0] = member.first;
            whereArgs[1] = member.second;
            deleted += db.delete("playlist_members", condition, whereArgs);
        }
        return deleted;
    }

    /**
     * Runs the deletion in its own transaction; returns 0 on error.
     */
    int deleteMembers(MemberList members) {
        SQLiteDatabase db = MetadataDbHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            int deleted = deleteMemberRows(db, members);
            db.setTransactionSuccessful();
            return deleted;
        } catch (Exception e) {
            AppLog.error("PlaylistEntity", "deleteMembers filed", e);
            return 0;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same as deleteMembers here; only the M3U override skips the file rewrite.
     */
    int deleteMembersNoSync(MemberList members) {
        return deleteMembers(members);
    }

    @SuppressLint("Range")
    boolean forEachMember(MemberCallback callback) {
        SQLiteDatabase db = MetadataDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = queryMembers(db);
        if (cursor != null) {
            int rowIndex = 0;
            try {
                while (cursor.moveToNext()) {
                    long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                    String storageUuid = cursor.getString(cursor.getColumnIndex("storage_uuid"));
                    String relativePath = cursor.getString(cursor.getColumnIndex("relative_path"));
                    if (!callback.onMember(rowId, rowIndex++, storageUuid, relativePath)) {
                        return false;
                    }
                }
            } finally {
                cursor.close();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Counts the rows by running the full member query.
     */
    int getMemberCount() {
        SQLiteDatabase db = MetadataDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = queryMembers(db);
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        } else {
            return 0;
        }
    }

    /**
     * The setters change memory only; saveMetadata writes them to the row.
     */
    void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    void setName(String name) {
        this.name = name;
    }

    /**
     * Also called after a rename so the next saveMetadata or row update stores the new path.
     */
    void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    String getStorageUuid() {
        return storageUuid;
    }

    long getId() {
        return playlistId;
    }

    long getDateAdded() {
        return dateAdded;
    }

    long getDateModified() {
        return dateModified;
    }

    String getName() {
        return name;
    }

    PlaylistType getType() {
        return type;
    }

    String getRelativePath() {
        return relativePath;
    }
}

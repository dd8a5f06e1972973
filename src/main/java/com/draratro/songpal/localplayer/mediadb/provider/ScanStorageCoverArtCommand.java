/*
 * Rebuilds folder cover-art data in one ScanCommand run. It clears the app's thumbs directory and
 * unreferenced thumbnails, then loads known folder-jacket rows keyed by absolute path. It scans
 * each available folder for an image named after the folder, queuing inserts or updates for new or
 * changed files and deletes for rows whose file is gone. Thumbnail rows are then linked to their
 * folder's jacket, and missing thumbnail files are generated for each cover-art row while progress
 * is reported. All steps share pendingOperations, stop early when the thread is interrupted, and
 * send any exception to MediaDbNotifier after logging it.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;
import com.draratro.songpal.localplayer.mediadb.provider.FileUtils;

class ScanStorageCoverArtCommand extends ScanCommand<Void> {
    private static final String TAG = "a1";

    private final BatchExecutor batch = new BatchExecutor();
    private Context context;
    private String coverDir;

    private int totalCount = 0;
    private int processedCount = 0;

    private enum ScanResult2 {
        MAINTAIN,
        INSERT,
        UPDATE,
        NO_MEDIA
    }

    /**
     * Shared by all steps and recreated at the start of call. Each step applies it once it holds
     * 50 operations.
     */
    private ArrayList<ContentProviderOperation> pendingOperations;

    /**
     * The list is replaced only after a successful apply. On failure the same operations stay in
     * it and are sent again with the next batch.
     */
    private boolean applyPendingOperations() {
        boolean applied = batch.applyBatch2(context, pendingOperations);
        if (applied) {
            pendingOperations = new ArrayList<ContentProviderOperation>();
        }
        return applied;
    }

    ScanStorageCoverArtCommand(Context context) {
        super(10);
        this.context = context;
        coverDir = CoverArtThumbnails.getThumbnailDirectory(context);
    }

    @Override
    public Void call() {
        pendingOperations = new ArrayList<>();
        try {
            prepareThumbsDirectory();
            initializeStorage();

            // Checks between steps let an interrupted thread stop before the next pass; operations
            // still pending at that point are not applied here.
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }

            HashMap<String, UriEntry> existing = loadExistingEntries();
            scanFolderJackets(existing);

            if (Thread.currentThread().isInterrupted()) {
                return null;
            }

            deleteUnlinkedEntries(existing);

            if (Thread.currentThread().isInterrupted()) {
                return null;
            }

            // Flushes the remaining operations and waits for them, so syncThumbnailsTable reads
            // the inserted and updated jacket rows.
            applyPendingOperations();
            batch.awaitPending();

            syncThumbnailsTable();

            if (Thread.currentThread().isInterrupted()) {
                return null;
            }

            // Flushes the link updates before counting, so totalCount is taken after all writes.
            applyPendingOperations();
            batch.awaitPending();

            totalCount = countCoverRows();

            decodeCoverArts();
        } catch (Exception e) {
            AppLog.error(TAG, "ScanStorageCoverArtCommand failed", e);
            MediaDbNotifier.getInstance().postError(e);
        } finally {
            batch.shutdown();
        }
        context = null;
        return null;
    }

    private void prepareThumbsDirectory() {
        FileUtils.deleteRecursively(new File(context.getFilesDir(), "thumbs"));
    }

    /**
     * Rows with no storage_uuid, or whose path cannot be resolved to a volume path, are left out.
     * deleteUnlinkedEntries therefore never deletes them, and upsertFile treats their files as
     * unknown. Keys are volume-resolved absolute paths, matched later against canonical file
     * paths.
     */
    HashMap<String, UriEntry> loadExistingEntries() {
        HashMap<String, UriEntry> entries = new HashMap<String, UriEntry>();

        Uri jacketUri = MediaDbProviderUtil.MediaContract.FolderJacketUris.getFolderJacketsUri(true);
        String[] columns = { "_id", "storage_uuid", "_data", "date_modified" };
        StorageManager2 sm = StorageManager2.getInstance(context);

        Cursor cursor = context.getContentResolver().query(jacketUri, columns, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String uuid = cursor.getString(cursor.getColumnIndexOrThrow("storage_uuid"));
                    if (uuid == null) {
                        continue;
                    }
                    String relativePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    String absolutePath = sm.buildVolumePath(uuid, relativePath);
                    if (absolutePath == null) {
                        continue;
                    }
                    Uri uri = ContentUris.withAppendedId(jacketUri, cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));
                    entries.put(absolutePath, new UriEntry(uri, date));
                }
            } finally {
                cursor.close();
            }
        }

        return entries;
    }

    /**
     * Progress is counted before any skip, so skipped rows also advance it. Rows whose thumbnail
     * is null or exactly "TMP" are skipped. A thumbnail file that already exists under coverDir is
     * not generated again, and a row whose source path cannot be resolved is passed over.
     */
    void decodeCoverArts() {
        AppLog.debug(TAG, "decodeCoverArt");

        Cursor cursor = queryCoverRows();
        if (cursor == null) {
            return;
        }

        try {
            while (cursor.moveToNext()) {
                reportProgress();

                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                String small = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
                if (small == null) {
                    continue;
                } else if (small.equals("TMP")) {
                    continue;
                }

                File smallFile = FileUtils.toFile(coverDir + File.separator + small);
                if (smallFile.exists()) {
                    continue;
                }

                String storageUuid = cursor.getString(cursor.getColumnIndexOrThrow("storage_uuid"));
                String relativePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                String path = StorageManager2.getInstance(context).buildVolumePath(storageUuid, relativePath);
                if (path != null) {
                    CoverArtThumbnails.generateThumbnail(path, smallFile.getPath());
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Flagged rows are kept whatever the state of their file; the rest go through the checks
     * below. Deletes are applied in batches of 50.
     */
    void deleteUnlinkedEntries(HashMap<String, UriEntry> entries) {
        AppLog.debug(TAG, "deleteUnlinkedFolderJacketDBEntry()");

        for (Map.Entry<String, UriEntry> entry : entries.entrySet()) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            String path = entry.getKey();
            UriEntry value = entry.getValue();

            if (value.isFlagged()) {
                continue;
            }
            // Maintained since it is still available
            if (new File(path).exists() && AudioFormats.isImageFormat(path)) {
                continue;
            }

            // Not available: delete this entry
            pendingOperations.add(ContentProviderOperation.newDelete(value.uri).build());
            if (pendingOperations.size() >= 50) {
                applyPendingOperations();
            }
        }
    }

    void initializeStorage() {
        if (context == null) {
            return;
        }

        CoverArtThumbnails.deleteUnreferencedCoverArtThumbnails2(context);
    }

    Cursor queryCoverRows() {
        Uri jacketUri = MediaDbProviderUtil.MediaContract.CoverArtUris.getCoverArtUri();
        return context.getContentResolver().query(jacketUri,
                new String[] { "_id", "_data", "storage_uuid", "thumbnail" },
                null,
                null,
                null);
    }

    int countCoverRows() {
        Cursor countCursor = queryCoverRows();
        int jacketImages = 0;
        if (countCursor != null) {
            try {
                jacketImages = countCursor.getCount();
            } finally {
                countCursor.close();
            }
        }
        return jacketImages;
    }

    /**
     * A null file is never rescanned. A null map treats every file as new. Otherwise a file is
     * rescanned when its canonical path is unknown or StorageCompat reports it modified against
     * the entry's dateModified.
     */
    boolean needsRescan(HashMap<String, UriEntry> entries, File file) throws IOException {
        if (file == null) {
            return false;
        }

        if (entries == null) {
            return true;
        }

        String path = file.getCanonicalPath();
        return !entries.containsKey(path)
                || StorageCompat.isModifiedAfter(file, entries.get(path).dateModified);
    }

    /**
     * Stores the location as a volume id plus a path relative to that volume. loadExistingEntries
     * rebuilds absolute paths from the same two columns.
     */
    private ContentValues buildContentValues(File file) {
        ContentValues values = new ContentValues();
        StorageManager2 sm = StorageManager2.getInstance(context);
        values.put("storage_uuid", sm.getVolumeId(file));
        values.put("_data", sm.getRelativePath(file));
        values.put("format", AudioFormats.getContainerType(file.getAbsolutePath()).getId());
        values.put("date_modified", file.lastModified());
        return values;
    }

    /**
     * Unchanged files return MAINTAIN and add no operation. A file whose canonical path is in the
     * map becomes an update of that row's URI. Any other file becomes an insert with date_added
     * set to now. Both kinds store the folder id and the value from CoverArtThumbnails.sha1OfFile.
     */
    private ScanResult2 upsertFile(List<ContentProviderOperation> operations, HashMap<String, UriEntry> entries,
            long folderId, File file) throws IOException {

        ScanResult2 result = ScanResult2.MAINTAIN;
        String filePath = file.getCanonicalPath();

        if (!needsRescan(entries, file)) {
            return result;
        }

        ContentValues values = buildContentValues(file);
        values.put("hash", CoverArtThumbnails.sha1OfFile(file));
        values.put("folder_id", folderId);

        if (entries.containsKey(filePath)) {
            result = ScanResult2.UPDATE;

            Uri itemUri = entries.get(filePath).uri;
            ContentProviderOperation operation = ContentProviderOperation
                    .newUpdate(itemUri).withValues(values).build();
            operations.add(operation);
        } else {
            result = ScanResult2.INSERT;

            values.put("date_added", System.currentTimeMillis());

            Uri insertUri = MediaDbProviderUtil.MediaContract.FolderJacketUris.getFolderJacketsUri(false);
            ContentProviderOperation operation = ContentProviderOperation
                    .newInsert(insertUri).withValues(values).build();
            operations.add(operation);
        }

        return result;
    }

    /**
     * Takes only image-format regular files whose name without extension equals the folder name,
     * ignoring case. In folder "Blue", "BLUE.jpg" matches but "cover.jpg" does not. An error on
     * one image is logged and the scan moves on to the next.
     */
    void scanFolderJackets(HashMap<String, UriEntry> entries) {
        AppLog.debug(TAG, "scanFolderJackets");

        Uri uri = MediaDbProviderUtil.MediaContract.FolderJacketUris.getAvailableFoldersUri();
        String[] projection = { "_id", "full_path" };

        Cursor cursor = context.getContentResolver()
                .query(uri, projection, null, null, null);

        if (cursor == null) {
            return;
        }

        try {
            while (cursor.moveToNext()) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                long folderId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                final String folderPath = cursor.getString(cursor.getColumnIndexOrThrow("full_path"));

                // Rows with an empty path, or whose path is not currently a directory, are
                // skipped.
                if (TextUtils.isEmpty(folderPath)) {
                    continue;
                }

                File dirFile = FileUtils.toFile(folderPath);
                if (!dirFile.isDirectory()) {
                    continue;
                }

                final String folderName = dirFile.getName().toLowerCase(Locale.ENGLISH);
                File[] imageFiles = dirFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (!AudioFormats.isImageFormat(pathname.getPath())) {
                            return false;
                        }

                        String imageName = pathname.getName().substring(0, pathname.getName().lastIndexOf('.'));
                        imageName = imageName.toLowerCase(Locale.ENGLISH);

                        if (!imageName.equals(folderName)) {
                            return false;
                        }

                        return pathname.isFile();
                    }
                });

                // listFiles returns null when the directory cannot be listed.
                if (imageFiles == null) {
                    continue;
                }

                for (File image : imageFiles) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    try {
                        upsertFile(pendingOperations, entries, folderId, image);
                        if (pendingOperations.size() >= 50) {
                            applyPendingOperations();
                        }
                    } catch (Exception e) {
                        AppLog.error(TAG, "scan error occurred", e);
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Links thumbnail rows in a jacket's folder that still have a null hash and folder_jacket_id
     * -1. Jackets are read ordered by folder_id and then format. The update only matches unlinked
     * rows, and the first update sets folder_jacket_id, so when a folder has several jackets the
     * first one in that order wins.
     */
    void syncThumbnailsTable() {
        AppLog.debug(TAG, "syncThumbnailsTable");

        Uri thumbnailsUri = MediaDbProviderUtil.MediaContract.FolderJacketUris.getFolderJacketsUri(true);
        String[] projection = { "_id", "folder_id", "hash" };

        Cursor cursor = context.getContentResolver().query(thumbnailsUri, projection,
                null, null, "folder_id,format");

        if (cursor == null) {
            return;
        }

        try {
            while (cursor.moveToNext()) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                Long folderId = cursor.getLong(cursor.getColumnIndexOrThrow("folder_id"));
                // Jackets whose folder_id is -1 are skipped and link nothing.
                if (-1L == folderId) {
                    continue;
                }

                String hash = cursor.getString(cursor.getColumnIndexOrThrow("hash"));
                long jacketId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

                String where = "parent = " + folderId
                        + " AND hash IS NULL AND folder_jacket_id = -1";

                ContentValues values = new ContentValues();
                values.put("hash", hash);
                values.put("folder_jacket_id", jacketId);

                Uri updateUri = MediaDbProviderUtil.MediaContract.ThumbnailUris.getThumbnailsUri();
                ContentProviderOperation operation = ContentProviderOperation.newUpdate(updateUri)
                        .withValues(values).withSelection(where, null).build();
                pendingOperations.add(operation);

                if (pendingOperations.size() >= 50) {
                    applyPendingOperations();
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Reports processed rows as a percentage: 3 of 12 gives 25. If no rows were counted it reports
     * 100. call sets totalCount before decodeCoverArts begins.
     */
    void reportProgress() {
        processedCount++;
        if (totalCount > 0) {
            setProgress(processedCount * 100 / totalCount);
        } else {
            setProgress(100);
        }
    }
}

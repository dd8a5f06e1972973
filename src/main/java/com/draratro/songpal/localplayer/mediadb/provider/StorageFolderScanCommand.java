/*
 * Scans the folders registered for one storage volume and writes audio file metadata to the media
 * provider. call() first loads every known row for the volume into uriEntries keyed by absolute
 * path, then walks the registered folders with countFiles to build a post-order folder list and a
 * total for progress. scanFolders hands each audio file to ScanBatch, which extracts metadata on
 * two pool threads and applies inserts and updates in batches. Each entry matched by a scanned
 * file is flagged, and after the scan deleteUnlinkedEntries deletes the non-folder rows left
 * unflagged. Interrupting the thread stops the work early.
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;
import com.draratro.songpal.localplayer.mediadb.provider.FileUtils;

/**
 * ストレージをスキャンして、メディアファイルのMetaデータをDBに格納します。<br>
 */
class StorageFolderScanCommand extends ScanCommand<Void> {

    private final static String TAG = "ScanStorageCommand";

    private Context context;
    private String mountPoint;

    /**
     * Folders already listed by countFiles or already passed by the
     * NoMediaChecker.isInsideNoMediaDir test in shouldSkipPath, which reads and writes this set
     * under this object's lock.
     */
    private final HashSet<String> scannedPaths = new HashSet<String>();

    private List<String> changedPaths = new ArrayList<>();
    List<String> pendingPaths = new ArrayList<>();
    private final MetadataExtractor extractor = new MetadataExtractor();

    private final BatchExecutor batchExecutor = new BatchExecutor();

    /**
     * Known rows keyed by absolute path (mount point plus the stored relative _data); a set flag
     * marks a row as matched this run, and unflagged non-folder rows are deleted at the end.
     */
    HashMap<String, UriEntry> uriEntries;
    /**
     * Queued deletes from deleteUnlinkedEntries; replaced by a fresh list only after a successful
     * flush.
     */
    ArrayList<ContentProviderOperation> pendingOps;
    private PlaybackHistoryDao historyDao;
    /**
     * totalFiles is the sum of the countFiles results and processedFiles counts folders handled by
     * scanFolders; reportProgress turns the pair into a percentage.
     */
    private int totalFiles = 0;
    private int processedFiles = 0;

    private MountListener mountListener;

    private ReadingHelper.ReadingGenerator readingGenerator;

    ScanBatch batch;

    private enum ScanAction {
        MAINTAIN, INSERT, UPDATE, NO_MEDIA
    }

    private NoMediaChecker.RootedFileLister lister;

    /**
     * Filled by countFiles: folders in post-order, subfolders before their parent, and for each
     * folder the names of its non-directory entries.
     */
    final ArrayList<String> folders = new ArrayList<String>();
    final HashMap<String, HashSet<String>> folderFiles = new HashMap<String, HashSet<String>>();

    /**
     * UriEntry that also keeps the row's ape_date_modified; loadFileEntries creates these.
     */
    private static class ApeUriEntry extends UriEntry {
        long apeDateModified;

        ApeUriEntry(Uri uri, long dateModified, long apeDateModified) {
            super(uri, dateModified);
            this.apeDateModified = apeDateModified;
        }
    }

    /**
     * The mount point is canonicalized so path keys built from it use the resolved form; if that
     * fails the given string is used as is.
     */
    StorageFolderScanCommand(Context context, String mountPoint, String threadName) {
        super(threadName, 50);
        this.context = context;

        try {
            this.mountPoint = new File(mountPoint).getCanonicalPath();
        } catch (IOException ignore) {
            this.mountPoint = mountPoint;
        }

        this.lister = new NoMediaChecker.RootedFileLister(this.mountPoint);
    }

    /**
     * Runs one full scan. Setup has to follow this order: the mount listener feeds the
     * ReadingGenerator, which ScanBatch needs along with uriEntries. A null folder cursor returns
     * early; any exception is logged and posted to MediaDbNotifier. The finally block shuts
     * batchExecutor down and releases the history DAO and the listener on every path, the early
     * return included.
     */
    @Override
    public Void call() {
        AppLog.info(TAG, "call() Storage=" + mountPoint +
                ", Country=" + Locale.getDefault().getCountry() +
                ", Language=" + Locale.getDefault().getLanguage());

        try {
            mountListener = createMountListener();
            mountListener.onStart();
            readingGenerator = new ReadingHelper.ReadingGenerator(mountListener);
            extractor.setReadingGenerator(readingGenerator);
            historyDao = new PlaybackHistoryDao(this.context);
            pendingOps = new ArrayList<>();

            this.uriEntries = loadExistingEntries();
            this.batch = new ScanBatch(this.context, this.readingGenerator, this.uriEntries, this.timestamp);

            if (!collectFolders()) {
                return null;
            }
            this.scanFolders();
            this.batch.finish();

            // After an interrupt not every file has been reached and flagged, so deleting
            // unflagged rows then would remove rows whose files were simply not visited.
            if (!Thread.currentThread().isInterrupted()) {
                this.deleteUnlinkedEntries();
            }

            // Sends any deletes still below the 60-operation threshold, then waits for batches
            // already handed to batchExecutor.
            this.flushOperations();
            this.batchExecutor.awaitPending();
        } catch (Exception e) {
            AppLog.error(TAG, "ScanStorageCommand failed", e);
            MediaDbNotifier.getInstance().postError(e);
        } finally {
            batchExecutor.shutdown();
            if (this.historyDao != null) {
                this.historyDao.release();
            }
            if (this.mountListener != null) {
                this.mountListener.onStop();
            }
        }
        this.context = null;
        return null;
    }

    void deleteUnlinkedEntries() {
        String logStr = "deleteUnlinkedDBEntry()";
        AppLog.info(TAG, logStr);

        // マウントが外れている場合に何もしない。
        StorageManager2 sm = StorageManager2.getInstance(this.context);
        // Without the mount no file is found, so every row would look unlinked and be deleted.
        if (!sm.isMounted(mountPoint)) {
            return;
        }
        // Rows under the folders URI are never deleted here, even when no file flagged them.
        String foldersPath = MediaDbProviderUtil.MediaContract.FolderUris.getFoldersUri(false).getPath();

        for (Map.Entry<String, UriEntry> entry : uriEntries.entrySet()) {
            // Stopping on interrupt leaves the remaining rows in place; deletes already queued are
            // still flushed by call().
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            UriEntry uriEntry = entry.getValue();
            // Flagged rows were matched this run by a scanned file or as the parent folder of one.
            if (uriEntry.isFlagged()) {
                continue;
            }
            Uri uri = uriEntry.uri;
            if (uri == null) {
                continue;
            }
            if (uri.getPath() != null && uriEntry.uri.getPath().startsWith(foldersPath)) {
                continue;
            }

            // Each delete carries skip_updating_favorite_members=true as a query parameter.
            uri = uriEntry.uri.buildUpon().appendQueryParameter(
                    "skip_updating_favorite_members",
                    String.valueOf(true)).build();
            this.pendingOps.add(ContentProviderOperation.newDelete(uri).build());

            // Flushing every 60 deletes keeps each provider batch bounded.
            if (this.pendingOps.size() >= 60) {
                this.flushOperations();
            }
        }
    }

    /**
     * Returns true when there is nothing to send. If applyBatch2 reports failure, pendingOps keeps
     * its operations, so the next call sends them again together with newer ones.
     */
    private boolean flushOperations() {
        boolean updated = false;
        if (!pendingOps.isEmpty()) {
            updated = batchExecutor.applyBatch2(context, pendingOps);
            if (updated) {
                MediaDbNotifier.getInstance().markContentChanged();
                pendingOps = new ArrayList<>();
            }
        } else {
            updated = true;
        }
        return updated;
    }

    /**
     * Builds the path-to-row map for this volume from four provider URIs, all filtered by
     * storage_uuid. A later load overwrites an earlier one for the same path, so folder and
     * playlist rows win over ignored-media and cue rows. Playlist rows without _data are left out.
     */
    private HashMap<String, UriEntry> loadExistingEntries() {
        StorageManager2 sm = StorageManager2.getInstance(this.context);
        String volumeId = sm.getVolumeId(new File(this.mountPoint));
        String selection = "storage_uuid=?";
        String[] selectionArgs = {
                volumeId
        };
        String dataSelection = selection + " AND " +
                "_data" + " IS NOT NULL";

        HashMap<String, UriEntry> map = new HashMap<String, UriEntry>();
        loadFolderEntries(map, MediaDbProviderUtil.MediaContract.MediaFileUris.getIgnoredMediaUri(), selection, selectionArgs);
        loadFileEntries(map, MediaDbProviderUtil.MediaContract.CueUris.getCueUri(false), selection, selectionArgs);
        loadFolderEntries(map, MediaDbProviderUtil.MediaContract.FolderUris.getFoldersUri(false), selection, selectionArgs);
        loadFolderEntries(map, MediaDbProviderUtil.MediaContract.PlaylistUris.getPlaylistsUri(false), dataSelection, selectionArgs);
        return map;
    }

    /**
     * Reads _id, _data, date_modified and ape_date_modified per row. With mount point /mnt/vol,
     * _data Music/a.mp3 is keyed as /mnt/vol/Music/a.mp3, and an empty _data is keyed as /mnt/vol
     * itself.
     */
    private void loadFileEntries(Map<String, UriEntry> map, Uri baseUri, String selection, String[] selectionArgs) {
        String[] projection = {
                "_id",
                "_data",
                "date_modified",
                "ape_date_modified"
        };
        Cursor cursor = context.getContentResolver().query(baseUri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long itemId = cursor.getLong(0);
                    Uri uri = ContentUris.withAppendedId(baseUri, itemId);
                    String path = cursor.getString(1);
                    if (!TextUtils.isEmpty(path)) {
                        path = mountPoint + File.separator + path;
                    } else {
                        path = mountPoint;
                    }
                    long dateModified = cursor.getLong(2);
                    long apeDateModified = cursor.getLong(3);
                    // needsScan passes the row's date_modified to StorageCompat.isModifiedAfter.
                    ApeUriEntry uriEntry = new ApeUriEntry(uri, dateModified,
                            apeDateModified);
                    map.put(path, uriEntry);
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Same keying as loadFileEntries but without ape_date_modified, so plain UriEntry objects are
     * stored.
     */
    private void loadFolderEntries(Map<String, UriEntry> map, Uri baseUri, String selection, String[] selectionArgs) {
        String[] projection = {
                "_id",
                "_data",
                "date_modified"
        };
        Cursor cursor = context.getContentResolver().query(baseUri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long itemId = cursor.getLong(0);
                    Uri uri = ContentUris.withAppendedId(baseUri, itemId);
                    String path = cursor.getString(1);
                    if (!TextUtils.isEmpty(path)) {
                        path = mountPoint + File.separator + path;
                    } else {
                        path = mountPoint;
                    }
                    long dateModified = cursor.getLong(2);
                    UriEntry uriEntry = new UriEntry(uri, dateModified);
                    map.put(path, uriEntry);
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Common provider columns for a file or folder. Folders use their full name as display_name;
     * files use AudioFormats.getBaseName of the path. Being static, ScanBatch tasks call it on
     * pool threads.
     */
    private static ContentValues buildFileValues(Context context, File file) {
        StorageManager2 storageManager = StorageManager2.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("storage_uuid", storageManager.getVolumeId(file));
        values.put("_data", storageManager.getRelativePath(file));
        values.put("_size", file.length());
        values.put("display_name", file.isDirectory() ? file.getName() : AudioFormats.getBaseName(file.getPath()));
        values.put("date_modified", file.lastModified());
        return values;
    }

    /**
     * Uses the cached row when the folder path is known; otherwise getOrCreateEntryUri inserts a
     * folder row and caches it, so later files in the same folder reuse it.
     */
    private long getParentId(File parent, String directory) {
        final long parentId;
        if (this.uriEntries.containsKey(directory)) {
            UriEntry uriEntry = this.uriEntries.get(directory);
            parentId = uriEntry.getRowId();
        } else {
            Uri folderUri = getOrCreateEntryUri(parent);
            parentId = ContentUris.parseId(folderUri);
        }
        return parentId;
    }

    private ContentValues buildValues(File file) {
        return buildFileValues(context, file);
    }

    /**
     * Extracts metadata for audio files on a fixed pool of two threads and turns each result into
     * a provider operation. submit and finish are called from call()'s thread, and only they and
     * the methods they call touch entries; pool tasks use values captured at submit time.
     */
    private static final class ScanBatch {

        /**
         * operation is null for MAINTAIN and NO_MEDIA.
         */
        static class FileScanResult {
            final File file;
            final ScanAction action;
            final ContentProviderOperation operation;

            FileScanResult(File file,
                           ScanAction action,
                           ContentProviderOperation operation) {
                this.file = file;
                this.action = action;
                this.operation = operation;
            }
        }

        private static class ScanThreadFactory implements ThreadFactory {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r);
            }
        }

        final Context context;
        final ReadingHelper.ReadingGenerator readingGenerator;
        /**
         * Two core and two maximum threads with an unbounded queue, so submit never waits for a
         * free thread; the 60-future threshold in submit bounds how much piles up.
         */
        final ThreadPoolExecutor executor;
        final ArrayList<Future<FileScanResult>> futures;
        final ArrayList<ContentProviderOperation> operations;
        final HashMap<String, UriEntry> entries;
        final long timestamp;

        ScanBatch(Context context,
                  ReadingHelper.ReadingGenerator readingGenerator,
                  HashMap<String, UriEntry> entries,
                  long timestamp) {
            this.executor = new ThreadPoolExecutor(2, 2,
                    0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                    new ScanThreadFactory());
            this.futures = new ArrayList<>();
            this.operations = new ArrayList<>();

            this.context = context;
            this.readingGenerator = readingGenerator;
            this.entries = entries;
            this.timestamp = timestamp;
        }

        /**
         * changed, uri and date are computed here on the calling thread before the task is queued,
         * so pool threads never read entries.
         */
        void submit(final File file, final long parent) {
            final String path = file.getPath();
            final UriEntry entry = entries.get(path);
            final boolean changed = needsScan(file, entries);
            final Uri uri;
            final Long date;
            if (entry != null) {
                uri = entry.uri;
                // An existing entry whose dateModified is 0 gets no scan_date on update. A new file
                // always gets the batch timestamp.
                date = (entry.dateModified != 0) ? timestamp : null;
            } else {
                uri = null;
                date = timestamp;
            }

            Callable<FileScanResult> task = () -> {
                ScanAction scanAction;
                ContentProviderOperation operation;

                // An unchanged file still returns MAINTAIN, so collectResults flags its row and
                // keeps it from deletion.
                if (!changed) {
                    scanAction = ScanAction.MAINTAIN;
                    operation = null;
                } else {
                    // A new MetadataExtractor per task, so the two pool threads share only
                    // readingGenerator.
                    MetadataExtractor extractor = new MetadataExtractor();
                    extractor.setReadingGenerator(readingGenerator);
                    ContentValues values = extractor.extract(file);
                    // A null extraction result means NO_MEDIA: nothing is written and the row
                    // stays unflagged, so an existing row for this path is deleted by a completed
                    // scan.
                    if (values == null) {
                        scanAction = ScanAction.NO_MEDIA;
                        operation = null;
                    } else {
                        // Filesystem columns are added after extraction and overwrite any
                        // extractor value with the same key; both crossfade columns are then reset
                        // to null.
                        values.putAll(buildFileValues(this.context, file));
                        values.put("parent", parent);
                        values.put("mime_type", AudioFormats.getMimeType(path));
                        values.put("crossfade_fade_in_start_time", (Integer) null);
                        values.put("crossfade_fade_out_end_time", (Integer) null);
                        adjustValues(values);
                        if (uri != null) {
                            scanAction = ScanAction.UPDATE;
                            if (date != null) {
                                values.put("scan_date", date);
                            }
                            operation = ContentProviderOperation.newUpdate(uri).withValues(values).build();
                        } else {
                            scanAction = ScanAction.INSERT;
                            // A date_added from the extractor is kept; otherwise the current time
                            // is used.
                            if (!values.containsKey("date_added")) {
                                values.put("date_added", System.currentTimeMillis());
                            }
                            values.put("scan_date", date);
                            operation = ContentProviderOperation.newInsert(MediaDbProviderUtil.MediaContract.MediaFileUris.getMediaUri(false)).withValues(values).build();
                        }
                    }
                }
                return new FileScanResult(file, scanAction, operation);
            };

            try {
                // A submission the executor rejects is logged and that file gets no result this
                // run.
                futures.add(executor.submit(task));
            } catch (RuntimeException e) {
                AppLog.error(TAG, "submitting a task failed.", e);
            }

            // At 60 pending futures, operations gathered in the previous round are applied first,
            // then the current futures are drained into operations, which are applied at the next
            // threshold or in finish.
            if (futures.size() >= 60) {
                applyOperations();
                collectResults();
            }
        }

        /**
         * Stops taking tasks, drains every remaining future, then applies what was gathered. When
         * interrupted, shutdownNow cancels queued work and both the drain and the apply return
         * without using results.
         */
        void finish() {
            if (Thread.currentThread().isInterrupted()) {
                executor.shutdownNow();
            } else {
                executor.shutdown();
            }
            collectResults();
            applyOperations();
        }

        void collectResults() {
            // Futures are read in submission order and get() blocks until each task ends. The list
            // is cleared even when the loop breaks, so results not yet read are dropped.
            for (Future<FileScanResult> future : futures) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                try {
                    FileScanResult res = future.get();
                    // Any result but NO_MEDIA flags both the file's row and its parent folder's
                    // row, keeping both from deletion.
                    if (res.action != ScanAction.NO_MEDIA) {
                        final String parentPath = res.file.getParent();
                        final UriEntry parentEntry = entries.get(parentPath);
                        if (parentEntry != null) {
                            parentEntry.setFlagged(true);
                        }

                        final String selfPath = res.file.getPath();
                        final UriEntry selfEntry = entries.get(selfPath);
                        if (selfEntry != null) {
                            selfEntry.setFlagged(true);
                        }
                    }

                    if (res.operation != null) {
                        operations.add(res.operation);
                    }
                } catch (ExecutionException e) {
                    // A failed task only loses that file; the loop goes on with the next future.
                    AppLog.error(TAG, "audio file task execution failed.", e);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the checks up to call() see it and stop.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            futures.clear();
        }

        /**
         * Applies all gathered operations in one applyBatch on MediaDbProvider.AUTHORITY. A
         * failure is logged and the list is still cleared, so those operations are not sent again.
         */
        void applyOperations() {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            if (operations.isEmpty()) {
                return;
            }

            try {
                context.getContentResolver()
                        .applyBatch(MediaDbProvider.AUTHORITY, operations);
                MediaDbNotifier.getInstance().markContentChanged();
            } catch (Exception e) {
                AppLog.error(TAG, "applyBatch failed", e);
            }
            operations.clear();
        }
    }

    /**
     * Directories are never hidden here. A file is hidden when NoMediaChecker.isHiddenPath says so
     * or its name starts with ._, as in /mnt/vol/._song.mp3 where the last / is followed by ._.
     */
    private boolean isHiddenFile(String path) {
        File f = FileUtils.toFile(path);
        if (f.isDirectory()) {
            return false;
        }
        if (NoMediaChecker.isHiddenPath(path)) {
            return true;
        }

        // Check Apple double file
        int separatorIndex = path.lastIndexOf('/');
        // separatorIndex + 2 < length requires both characters after the last / to exist before
        // regionMatches compares them.
        if (separatorIndex >= 0 &&
                separatorIndex + 2 < path.length() &&
                path.regionMatches(separatorIndex + 1, "._", 0, 2)) {
            return true;
        }

        return false;
    }

    private boolean isSkippedPath(String path) {
        return false;
    }

    private static boolean isPendingPath(String path) {
        return false;
    }

    /**
     * Returns the cached URI for a known folder. Otherwise inserts a folder row with date_added
     * and date_modified both set to now, replacing the lastModified value from buildValues, and
     * caches it under the folder path. A null insert result throws; scanFolder logs that and moves
     * to the next file.
     */
    private Uri getOrCreateEntryUri(File dir) {
        Uri uri;
        String path = dir.getPath();
        if (this.uriEntries.containsKey(path)) {
            UriEntry uriEntry = this.uriEntries.get(path);
            uri = uriEntry.uri;
        } else {
            ContentValues values = buildValues(dir);
            long now = System.currentTimeMillis();
            values.put("date_added", now);
            values.put("date_modified", now);
            uri = context.getContentResolver().
                    insert(MediaDbProviderUtil.MediaContract.FolderUris.getFoldersUri(false), values);
            if (uri == null) {
                throw new RuntimeException();
            }
            UriEntry uriEntry = new UriEntry(uri, now);
            this.uriEntries.put(path, uriEntry);
        }
        return uri;
    }

    /**
     * A path with no known row always needs a scan.
     */
    private static boolean needsScan(File file, Map<String, UriEntry> map) {
        String filePath = file.getPath();
        if (map.containsKey(filePath)) {
            UriEntry uriEntry = map.get(filePath);
            return StorageCompat.isModifiedAfter(file, uriEntry.dateModified);
        }
        return true;
    }

    boolean needsUpdate(File file) {
        return needsScan(file, uriEntries);
    }

    private static void adjustValues(ContentValues values) {
        // No adjustments are made.
    }

    /**
     * Recursively lists dir through lister and records folders in post-order, subfolders before
     * dir itself. Each visited folder adds 1, so a folder with two subfolders gives 3 when no file
     * is counted. A folder the lister cannot read gives 0 and is not recorded, nor are any of its
     * subfolders.
     */
    int countFiles(File dir) {
        File[] files = lister.listFilesInRoot(dir);
        if (files == null) {
            return 0;
        }

        final HashSet<File> subFolders = new HashSet<File>();
        final HashSet<String> names = new HashSet<String>();

        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                subFolders.add(file);

            } else {
                names.add(file.getName());

                String path = file.getPath();
                if (isSkippedPath(path) && needsUpdate(file)) {
                    count++;

                } else if (isPendingPath(path)) {
                    count++;
                }
            }
        }

        for (File subFolder : subFolders) {
            count += countFiles(subFolder);
        }

        String path = dir.getPath();
        folders.add(path);
        folderFiles.put(path, names);
        // Recording the folder here lets a later shouldSkipPath call skip its
        // NoMediaChecker.isInsideNoMediaDir test for it.
        scannedPaths.add(path);

        return count + 1;
    }

    /**
     * Decides whether a registered folder is left out. Null is never skipped and a hidden path
     * always is; a path whose only / is at index 0, such as /mnt, is otherwise kept without
     * further checks.
     */
    private boolean shouldSkipPath(String path) {
        if (path == null) {
            return false;
        }

        if (NoMediaChecker.isHiddenPath(path)) {
            return true;
        }

        int separatorIndex = path.lastIndexOf('/');
        if (separatorIndex <= 0) {
            return false;
        }

        // The isInsideNoMediaDir test runs for a parent path until it passes once; only passing
        // paths are recorded. The lock guards scannedPaths.
        synchronized (this) {
            File pathFile = FileUtils.toFile(path);
            // For a directory the path itself is tested, for a file its parent.
            String parentPath = pathFile.isDirectory() ? pathFile.getPath() : pathFile.getParent();
            if (parentPath != null && !scannedPaths.contains(parentPath)) {
                if (NoMediaChecker.isInsideNoMediaDir(new File(parentPath))) {
                    return true;
                }
                scannedPaths.add(parentPath);
            }
        }

        return isHiddenFile(path);
    }

    /**
     * Audio files go to the ScanBatch with their parent folder's row id, and getParentId may
     * insert that folder row first. Other files never reach the batch.
     */
    private void processFile(File file, List<ContentProviderOperation> ops) {
        ScanAction action = ScanAction.NO_MEDIA;
        String path = file.getPath();
        if (AudioFormats.isAudioFormat(path)) {
            File parent = file.getParentFile();
            String parentPath = parent.getPath();
            long parentId = getParentId(parent, parentPath);
            this.batch.submit(file, parentId);
            return;
        } else if (isSkippedPath(path)) {
            if (!needsUpdate(file)) {
                action = ScanAction.MAINTAIN;
            } else {
                this.changedPaths.add(path);
                if (uriEntries.containsKey(path)) {
                    action = ScanAction.UPDATE;
                } else {
                    action = ScanAction.INSERT;
                }
            }
        } else if (isPendingPath(path)) {
            pendingPaths.add(path);
        }

        // Flagging the existing row keeps it from deleteUnlinkedEntries.
        if (action != ScanAction.NO_MEDIA) {
            if (uriEntries.containsKey(path)) {
                UriEntry uriEntry = uriEntries.get(path);
                uriEntry.setFlagged(true);
            }
        }
    }

    /**
     * MediaDbException and MediaProviderException end the whole scan through call(); any other
     * exception skips only this file.
     */
    private void scanFolder(String dir, HashSet<String> files) {
        for (String name : files) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            try {
                File file = new File(dir, name);
                if (isHiddenFile(file.getPath())) {
                    continue;
                }
                this.processFile(file, this.pendingOps);
            } catch (MediaDbException e) {
                throw e;
            } catch (MediaProviderException e) {
                throw e;
            } catch (Exception e) {
                AppLog.error(TAG, "scan error occurred", e);
            }
        }
    }

    /**
     * Visits folders in the post-order built by countFiles. Only folders whose resolved root
     * equals this mount point are scanned, but every folder advances the progress.
     */
    private void scanFolders() {
        AppLog.info(TAG, "scanFolders()");
        for (String dir : this.folders) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            StorageManager2 manager = StorageManager2.getInstance(this.context);
            boolean inRoot = this.mountPoint.equals(manager.resolveRoot(new File(dir)));
            if (inRoot) {
                HashSet<String> files = this.folderFiles.get(dir);
                if (files != null) {
                    this.scanFolder(dir, files);
                }
            }
            this.reportProgress();
        }
    }

    /**
     * Integer percent of processedFiles over totalFiles: 3 of 12 gives 25. With totalFiles 0 it
     * reports 100 instead of dividing by zero.
     */
    private void reportProgress() {
        processedFiles++;
        if (this.totalFiles > 0) {
            this.setProgress(this.processedFiles * 100 / this.totalFiles);
        } else {
            this.setProgress(100);
        }
    }

    private MountListener createMountListener() {
        return ReadingHelper.createDefaultConverter(this.context);
    }

    @Override
    public String toString() {
        return "ScanStorageCommand [mMountPoint=" + mountPoint + "]";
    }

    /**
     * Queries the registered scan folders for this volume and runs countFiles on each to fill
     * folders, folderFiles and totalFiles. A null cursor returns false, which makes call() stop
     * before scanning.
     */
    private boolean collectFolders() {
        StorageManager2 sm2 = StorageManager2.getInstance(context);
        String volumeId = sm2.getVolumeId(new File(mountPoint));
        Cursor cursor = context.getContentResolver().query(
                MediaFolderContract.ScanFolders.CONTENT_URI,
                new String[]{"FULL_PATH"},
                "STORAGE_UUID",
                new String[]{volumeId},
                null);
        if (cursor == null) {
            return false;
        }
        try {
            HashSet<String> folderSet = new HashSet<String>();
            while (cursor.moveToNext()) {
                String folder = cursor.getString(0);
                boolean exists = false;
                // Accepted folders are stored with a trailing /, so a later /mnt/a/b counts as
                // covered by /mnt/a while /mnt/ab does not. Only folders that come after an
                // accepted ancestor in cursor order are skipped this way.
                for (String f : folderSet) {
                    if (folder.startsWith(f)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // A skipped folder is not added to folderSet, so its subfolders are still
                    // checked on their own.
                    if (!shouldSkipPath(folder)) {
                        File file = FileUtils.toFile(folder);
                        this.totalFiles += countFiles(file);
                        folderSet.add(folder + "/");
                    }
                }
            }
        } finally {
            cursor.close();
        }

        return true;
    }
}

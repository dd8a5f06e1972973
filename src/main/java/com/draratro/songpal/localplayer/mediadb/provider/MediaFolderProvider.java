/*
 * Serves folder information for media scanning under two URIs. media_folders (code 1) lists the
 * subfolders of a parent, or the mounted storage roots. scan_folders (code 2) lists, adds and
 * removes user-set scan paths kept in a UserSetPathStore. Queries parse the comma-separated
 * selection with Selection, gather File paths, optionally filter them by scan type, and turn each
 * path into a MatrixCursor row through buildRow. A successful insert or delete notifies observers
 * of both the ScanFolders and MediaFolders URIs. update and getType do nothing but log.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

/**
 * MediaFolderProvider offers the folder information for file scan.
 */
public class MediaFolderProvider extends ContentProvider {
    private static final String TAG = MediaFolderProvider.class.getSimpleName();

    /**
     * Match codes 1 (media_folders) and 2 (scan_folders) are compared as raw numbers in query,
     * insert and delete.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.draratro.songpal.dj.playback.mediadb.provider.MediaFolder", "media_folders", 1);
        uriMatcher.addURI("com.draratro.songpal.dj.playback.mediadb.provider.MediaFolder", "scan_folders", 2);
    }

    /**
     * Default column set, used when a caller passes a null projection.
     */
    private static final String[] projection = new String[] {
            "STORAGE_TYPE_ID",
            "STORAGE_UUID",
            "RELATIVE_PATH",
            "NAME",
            "PARENT",
            "FULL_PATH",
            "SCAN_TYPE_ID"
    };

    /**
     * Created in onCreate. It holds the user-set paths, keyed by storage type value and relative
     * path, and reports each path's scan type.
     */
    private UserSetPathStore helper;


    @Override
    public boolean onCreate() {
        helper = new UserSetPathStore(getContext());
        return true;
    }

    /**
     * Fills the columns in the order the caller's projection lists them, and puts null for unknown
     * names so each row matches the cursor's width. With a null fullPath, STORAGE_UUID, PARENT and
     * FULL_PATH are null. NAME is the last segment of relPath: "Music/Pop" gives "Pop", and ""
     * gives "".
     */
    private Object[] buildRow(final MediaFolderContract.StorageLevel storageType,final String relPath,
                              final File fullPath, final String[] proj) {
        Context context = getContext();
        Object[] ret = new Object[proj.length];

        for (int i = 0; i < proj.length; i++) {
            String column = proj[i];

            if ("STORAGE_TYPE_ID".equals(column)) {
                ret[i] = storageType.value;
            } else if ("STORAGE_UUID".equals(column)) {
                ret[i] = (fullPath != null ? StorageManager2.getInstance(context).getVolumeId(fullPath) : null);
            } else if ("RELATIVE_PATH".equals(column)) {
                ret[i] = relPath;
            } else if ("NAME".equals(column)) {
                ret[i] = new File(relPath).getName();
            } else if ("PARENT".equals(column)) {
                if (fullPath != null) {
                    // PARENT is the parent within the path's mounted root. It is null when the
                    // path lies under no mounted root.
                    String root = StorageManager2.getInstance(getContext()).findMountedRoot(fullPath.getPath());
                    if (root != null) {
                        NoMediaChecker.RootedFileLister lister = new NoMediaChecker.RootedFileLister(root);
                        ret[i] = lister.getParentWithinRoot(fullPath);
                    } else {
                        ret[i] = null;
                    }
                } else {
                    ret[i] = null;
                }
            } else if ("FULL_PATH".equals(column)) {
                ret[i] = (fullPath != null ? fullPath.getPath() : null);
            } else if ("SCAN_TYPE_ID".equals(column)) {
                // The scan type is looked up from storage type and relative path alone, so it is
                // filled even when no full path is known.
                ret[i] = helper.getPathType(storageType.value, relPath).value;
            } else {
                ret[i] = null;
            }
        }

        return ret;
    }

    /**
     * Returns null when the path belongs to no known volume, and toCursor then drops that path.
     */
    private Object[] buildRowForFile(final File fullPath, final String[] proj) {
        String relPath = StorageManager2.getInstance(getContext()).getRelativePath(fullPath);
        if (relPath != null) {
            MediaFolderContract.StorageLevel type = getStorageType(fullPath);
            return buildRow(type, relPath, fullPath, proj);
        } else {
            return null;
        }
    }

    /**
     * Keeps the paths whose stored scan type is one of scanTypes, in their original order. Paths
     * without a relative path are dropped.
     */
    private List<File> filterByScanType(final List<File> paths, final Integer[] scanTypes) {
        final List<Integer> scanTypeList = Arrays.asList(scanTypes);
        List<File> ret = new ArrayList<>();
        for (File fullPath : paths) {
            MediaFolderContract.StorageLevel storageType = getStorageType(fullPath);
            String relPath = StorageManager2.getInstance(getContext()).getRelativePath(fullPath);
            if (relPath != null) {
                int type = helper.getPathType(storageType.value, relPath).value;
                if (scanTypeList.contains(type)) {
                    ret.add(fullPath);
                }
            }
        }
        return ret;
    }

    /**
     * Rows that buildRowForFile cannot build are skipped, so the cursor can have fewer rows than
     * there are paths.
     */
    private Cursor toCursor(final List<File> paths, final String[] proj) {
        String[] columns = (proj != null ? proj : projection);
        MatrixCursor cursor = new MatrixCursor(columns);

        for(File fullPath : paths) {
            Object[] row = buildRowForFile(fullPath, columns);
            if (row != null) {
                cursor.addRow(row);
            }
        }

        return cursor;
    }

    /**
     * Returns PRIMARY only when a mount root is found and it is the primary storage. A missing
     * root, or an IOException from the check, gives SECONDARY.
     */
    private MediaFolderContract.StorageLevel getStorageType(final File file) {
        StorageManager2 sm2 = StorageManager2.getInstance(getContext());
        String mountPoint = sm2.findMountedRoot(file.getPath());
        try {
            if ((mountPoint != null) && StorageCompat.isPrimaryStorage(getContext(), mountPoint)) {
                return MediaFolderContract.StorageLevel.PRIMARY;
            } else {
                return MediaFolderContract.StorageLevel.SECONDARY;
            }
        } catch (IOException e) {
            AppLog.error(TAG, "", e);
            // 取り合えずSECONDARYで良い？
            return MediaFolderContract.StorageLevel.SECONDARY;
        }
    }

    /**
     * Case-insensitive name order: "alpha" sorts before "Beta".
     */
    private static int compareByName(final File lhs, final File rhs) {
        return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
    }

    /**
     * Returns null on any failure: an unresolvable parent, a parent outside every mounted root, or
     * a listing that fails. A parse failure is not a failure here: it just means no parent and no
     * scan-type filter.
     */
    private Cursor queryMediaFolders2(final String[] fields, final String selection, final String[] selectionArgs) {
        Selection selection2 = Selection.parse(selection, selectionArgs);
        String parentDirPath = null;
        Integer[] scanTypes = null;

        if (selection2 != null) {
            parentDirPath = selection2.getString("PARENT");
            scanTypes = selection2.getIntegerArray("SCAN_TYPE_ID");
        }

        List<File> children;

        if (parentDirPath != null) {
            File parentDir;
            try {
                // Selection.parse has already canonicalised PARENT, so this mainly produces the
                // File and catches an IOException.
                parentDir = new File(parentDirPath).getCanonicalFile();

            } catch (IOException e) {
                AppLog.error(TAG, "getCanonicalFile() failed.", e);

                return null;
            }

            String root = StorageManager2.getInstance(getContext()).findMountedRoot(parentDir.getPath());
            if (root == null) {
                AppLog.warn(TAG, "queryMediaFolders() failed by illegal arguments.");

                return null;
            }

            NoMediaChecker.RootedFileLister lister = new NoMediaChecker.RootedFileLister(root);
            File[] entries = lister.listScannableDirs(parentDir);
            if (entries == null) {
                return null;
            }

            children = Arrays.asList(entries);
            // Arrays.asList returns a fixed-size list, which can still be sorted in place.
            Collections.sort(children, (f1, f2) -> compareByName(f1, f2));
        } else { // no parent given: list the mounted storage roots, primary first
            // Primary roots are inserted at index 0, so with several primaries the last one seen
            // comes first. Example: ["/a", "/p"] with /p primary gives [/p, /a]. If the primary
            // check throws, the root counts as non-primary.
            StorageManager2 sm2 = StorageManager2.getInstance(getContext());
            List<String> paths = sm2.getMountedPaths();
            children = new ArrayList<>();
            for(String path: paths) {
                boolean isPrimary = false;
                try {
                    isPrimary = StorageCompat.isPrimaryStorage(getContext(), path);
                } catch (IOException e) {
                    AppLog.error(TAG, "isPrimaryStorage() failed.", e);
                }
                if (isPrimary) {
                    children.add(0, new File(path));
                } else {
                    children.add(new File(path));
                }
            }
        }

        // The scan-type filter applies to both branches.
        if (scanTypes != null) {
            children = filterByScanType(children, scanTypes);
        }

        return toCursor(children, fields);
    }

    /**
     * sourceRelPath receives the STORAGE_UUID value from the selection and is resolved to a volume
     * path. An unknown value returns null.
     */
    private Cursor queryScanFolders2(final String[] fields, final String sourceRelPath, final Integer[] scanTypes,
                                     final String sortOrder) {
        String rootDirPath = StorageManager2.getInstance(getContext()).getVolumePath(sourceRelPath);
        if (rootDirPath == null) {
            AppLog.warn(TAG, "queryScanFolders() failed by illegal arguments.");

            return null;
        }

        MediaFolderContract.StorageLevel storageType = getStorageType(new File(rootDirPath));
        // A null scanTypes is passed on unchanged. The result is then sorted in case-sensitive
        // String order.
        List<String> relPaths = helper.getPaths(storageType.value, scanTypes);

        Collections.sort(relPaths);
        List<File> filePaths = new ArrayList<>();

        for (String relPath : relPaths) {
            // Example: root "/storage/X" with "Music" gives "/storage/X/Music".
            if (!TextUtils.isEmpty(relPath)) {
                filePaths.add(new File(rootDirPath, relPath));
            } else { // an empty relative path stands for the volume root
                filePaths.add(new File(rootDirPath));
            }
        }
        return toCursor(filePaths, fields);
    }

    /**
     * With a STORAGE_UUID in the selection, it lists that volume's scan folders with full paths.
     * Otherwise it lists every stored path with its storage type, and those rows have no full
     * path, so STORAGE_UUID, PARENT and FULL_PATH are null.
     */
    private Cursor queryStorageTypes(final String[] fields, final String selection, final String[] selectionArgs,
                                     final String sortOrder) {
        Selection selection2 = Selection.parse(selection, selectionArgs);
        String sourceUuid = null;
        Integer[] scanTypes = null;

        if (selection2 != null) {
            sourceUuid = selection2.getString("STORAGE_UUID");
            scanTypes = selection2.getIntegerArray("SCAN_TYPE_ID");
        }

        if (sourceUuid != null) {
            return queryScanFolders2(fields, sourceUuid, scanTypes, sortOrder);
        }

        String[] columns = (fields != null ? fields : projection);
        List<Pair<Integer, String>> list = helper.getPathsWithStorageType(scanTypes);
        MatrixCursor cursor = new MatrixCursor(columns);

        for (Pair<Integer, String> typePath : list) {
            MediaFolderContract.StorageLevel type = MediaFolderContract.StorageLevel.fromValue(typePath.first);
            String relPath = typePath.second;
            Object[] row = buildRow(type, relPath, null, columns);
            cursor.addRow(row);
        }

        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        AppLog.warn(TAG, "update() is not supported.");
        return 0;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Only scan_folders accepts deletes. A null selection clears every user-set path.
        // Otherwise both STORAGE_TYPE_ID and RELATIVE_PATH are required, or nothing is removed and
        // 0 is returned.
        int matched = uriMatcher.match(uri);
        if (matched != 2) {
            AppLog.warn(TAG, "delete() failed by illegal arguments.");

            return 0;
        }

        int ret = 0;

        if (selection != null) {
            Selection selection2 = Selection.parse(selection, selectionArgs);
            if (selection2 == null) {
                AppLog.warn(TAG, "delete() failed by illegal arguments.");

                return 0;
            }

            Integer storageType = selection2.getInteger("STORAGE_TYPE_ID");
            String relPath = selection2.getString("RELATIVE_PATH");
            if ((storageType != null) && (relPath != null)) {
                ret = helper.removeUserSetPath(storageType, relPath);
            }
        } else {
            ret = helper.clearUserSetPaths();
        }

        // Observers are notified only when the store reports a non-zero count.
        if (ret != 0) {
            getContext().getContentResolver().
                    notifyChange(MediaFolderContract.ScanFolders.CONTENT_URI, null);
            getContext().getContentResolver().
                    notifyChange(MediaFolderContract.MediaFolders.CONTENT_URI, null);
        }

        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Prefers STORAGE_TYPE_ID with RELATIVE_PATH. Otherwise it derives both from FULL_PATH,
        // and with neither present it returns null. On success it returns the ScanFolders content
        // URI rather than a per-row URI.
        if ((uriMatcher.match(uri) != 2) || (values == null)) {
            AppLog.warn(TAG, "insert() failed by illegal arguments.");

            return null;
        }

        Integer storageTypeId = null;
        String relPath = null;

        if (values.containsKey("STORAGE_TYPE_ID") &&
                values.containsKey("RELATIVE_PATH")) {
            storageTypeId = values.getAsInteger("STORAGE_TYPE_ID");
            relPath = values.getAsString("RELATIVE_PATH");
        } else if (values.containsKey("FULL_PATH")) {
            File fullPath = new File(values.getAsString("FULL_PATH"));
            storageTypeId = getStorageType(fullPath).value;
            relPath = StorageManager2.getInstance(getContext()).getRelativePath(fullPath);
        }

        // Short-circuiting keeps the store from being called with a null type or path.
        boolean added = ((storageTypeId != null) && (relPath != null) &&
                helper.addUserSetPath(storageTypeId, relPath));

        if (added) {
            getContext().getContentResolver().
                    notifyChange(MediaFolderContract.ScanFolders.CONTENT_URI, null);
            getContext().getContentResolver().
                    notifyChange(MediaFolderContract.MediaFolders.CONTENT_URI, null);

            return MediaFolderContract.ScanFolders.CONTENT_URI;
        } else {
            AppLog.warn(TAG, "insert() failed by illegal arguments.");

            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        AppLog.warn(TAG, "getType() is not supported.");

        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] fields, String selection, String[] selectionArgs, String sortOrder) {
        Cursor ret = null;

        // An unmatched URI leaves ret null, so the caller gets no cursor.
        switch (uriMatcher.match(uri)) {
            case 1: // media_folders
                ret = queryMediaFolders2(fields, selection, selectionArgs);
                break;
            case 2: // scan_folders
                ret = queryStorageTypes(fields, selection, selectionArgs, sortOrder);
                break;
            default:
        }

        if (ret != null) {
            // Registers the cursor on the queried URI so that the notifyChange calls in insert and
            // delete can reach it.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

    /**
     * Lets the nested Selection class log under this provider's tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Help to parse the "selection" text and its args.
     */
    private static class Selection {
        /**
         * The selection is a comma-separated list of column names, with one arg per name. Example:
         * "STORAGE_TYPE_ID,RELATIVE_PATH" with ["1", "Music"] gives {STORAGE_TYPE_ID: 1,
         * RELATIVE_PATH: "Music"}. A null selection, or a count mismatch, gives null. A
         * non-numeric arg for an integer column throws NumberFormatException.
         */
        private static Selection parse(final String selection, final String[] selectionArgs) {
            if (selection == null) {
                return null;
            }

            // Names are not trimmed, so "A, B" yields " B", which matches no case and is ignored.
            String[] fields = TextUtils.split(selection, ",");
            if ((selectionArgs == null) || (fields.length != selectionArgs.length)) {
                return null;
            }

            Selection ret = new Selection();
            List<Integer> scanTypeIds = new ArrayList<>();
            for (int i = 0; i < fields.length; i ++) {
                switch (fields[i]) {
                    case "STORAGE_TYPE_ID":
                        // A repeated key overwrites the earlier value, except SCAN_TYPE_ID, which
                        // collects every occurrence.
                        ret.putInteger(fields[i], Integer.parseInt(selectionArgs[i]));
                        break;
                    case "STORAGE_UUID":
                    case "RELATIVE_PATH":
                    case "NAME":
                        ret.putString(fields[i], selectionArgs[i]);
                        break;
                    case "PARENT":
                    case "FULL_PATH":
                        try {
                            // PARENT and FULL_PATH are stored as canonical paths. An IOException
                            // here fails the whole parse.
                            ret.putString(fields[i], new File(selectionArgs[i]).getCanonicalPath());
                        } catch (IOException e) {
                            AppLog.error(MediaFolderProvider.getTag(), "", e);
                            return null;
                        }
                        break;
                    case "SCAN_TYPE_ID":
                        scanTypeIds.add(Integer.parseInt(selectionArgs[i]));
                        break;
                    default:
                }
            }

            // The array is stored only when at least one SCAN_TYPE_ID was given, so
            // getIntegerArray returning null means no scan-type filter.
            if (!scanTypeIds.isEmpty()) {
                ret.putIntegerArray("SCAN_TYPE_ID",
                        scanTypeIds.toArray(new Integer[0]));
            }

            return ret;
        }

        /**
         * Each typed getter returns null when the key is missing or holds a value of another type.
         */
        final HashMap<String, Object> values = new HashMap<>();

        Integer getInteger(final String key) {
            Object value = values.get(key);
            return ((value instanceof Integer) ? (Integer) value : null);
        }

        Integer[] getIntegerArray(final String key) {
            Object value = values.get(key);
            return ((value instanceof Integer[]) ? (Integer[]) value : null);
        }

        String getString(final String key) {
            Object value = values.get(key);
            return ((value instanceof String) ? (String) value : null);
        }

        void putInteger(final String key, final int value) {
            values.put(key, value);
        }

        void putString(final String key, final String value) {
            values.put(key, value);
        }

        void putIntegerArray(final String key, final Integer[] value) {
            values.put(key, value);
        }
    }
}

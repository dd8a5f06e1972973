/*
 * Wraps storage queries that differ by Android API level. From API 30 it asks StorageManager about
 * volumes; below that it falls back to Environment and path comparison.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;

final class StorageCompat {
    static File getPrimaryStorageDirectory(Context context) {
        // Null when the StorageManager service is unavailable on API 30 and later.
        if (Build.VERSION.SDK_INT < 30) {
            return Environment.getExternalStorageDirectory();
        }
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        return sm != null ? sm.getPrimaryStorageVolume().getDirectory() : null;
    }

    static StorageVolume getStorageVolume(Context context, File path) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        return sm != null ? sm.getStorageVolume(path) : null;
    }

    /**
     * Below API 30 the path must equal the canonical external storage path exactly, so "/x/"
     * compared with "/x" fails. getCanonicalPath may throw IOException.
     */
    static boolean isPrimaryStorage(Context context, String path) throws IOException {
        if (Build.VERSION.SDK_INT >= 30) {
            StorageVolume vol = getStorageVolume(context, new File(path));
            return vol != null && vol.isPrimary();
        } else {
            return path.equals(Environment.getExternalStorageDirectory().getCanonicalPath());
        }
    }

    /**
     * Internal means primary and not removable. Below API 30, removability is read from
     * Environment only after the primary check passes.
     */
    static boolean isInternalStorage(Context context, String path) throws IOException {
        if (Build.VERSION.SDK_INT >= 30) {
            StorageVolume vol = getStorageVolume(context, new File(path));
            return vol != null && vol.isPrimary() && !vol.isRemovable();
        } else if (isPrimaryStorage(context, path)) {
            return !Environment.isExternalStorageRemovable();
        } else {
            return false;
        }
    }

    /**
     * Each check compares with 0, the PERMISSION_GRANTED value. Legacy storage or an API below 30
     * needs write access. API 33 and later needs all three media read permissions, and API 30 to
     * 32 needs read access.
     */
    static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageLegacy()) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
        } else if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == 0 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == 0 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == 0;
        } else {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == 0;
        }
    }

    /**
     * For example "a/../b" and "a/./b" fail through "./", while "a/b..c" passes; null is rejected.
     */
    static boolean isSafePath(String path) {
        if (path == null) {
            return false;
        }
        // rejects paths containing relative segments
        return !path.contains("./") && !path.equals("..") && !path.endsWith("/..");
    }

    /**
     * For example, time 10000 with lastModified 12001 gives true and with 12000 gives false. A
     * missing file reports 0, so it gives false for any non-negative time.
     */
    static boolean isModifiedAfter(File file, long time) {
        // modification times within 2 seconds of the given time are not counted
        return time + 2000L < file.lastModified();
    }
}

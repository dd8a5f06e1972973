/*
 * Helpers that delete a file tree, turn a path string into a File through a file: URI, and, below
 * API 30, rewrite a path on a non-emulated storage volume from /storage/ to its /mnt/media_rw/
 * mount point.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.net.URI;

public class FileUtil {

    public static boolean deleteRecursively(File file) {
        if (!file.exists())   {
            return true;
        } else if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File toRemove : children) {
                    // Results for the children are ignored. If any child remains, the final delete
                    // of the directory fails and the method returns false.
                    deleteRecursively(toRemove);
                }
            }
            return file.delete();
        }
        else {
            // This branch is reached when the path exists but is neither a regular file nor a
            // directory.
            return false;
        }
    }

    public static File getStorageFile(Context context, String filename) {
        File file = toFile(filename);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return file;
        }

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null) {
            return file;
        }
        StorageVolume volume = sm.getStorageVolume(file);
        if (volume == null || volume.isEmulated()) {
            return file;
        }
        // Below API 30, non-emulated volumes are reached through their raw mount point.
        return new File(file.getPath().replaceFirst("^/storage/", "/mnt/media_rw/"));
    }

    public static File toFile(String filename) {
        Uri.Builder uriBuilder = new Uri.Builder().scheme("file").path(filename);
        Uri uri = uriBuilder.build();
        // Uri.Builder percent-encodes characters such as spaces, so URI.create accepts the string.
        // File(URI) decodes them again and throws IllegalArgumentException when the URI is not an
        // absolute hierarchical file URI.
        URI filenameUri = URI.create(uri.toString());
        return new File(filenameUri);
    }
}

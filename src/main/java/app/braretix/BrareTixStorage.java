/*
 * Keeps copied queue files in a flat folder: buildPath copies a source in and returns the copy's
 * path, listFiles returns the files there, resolveName deletes one, and reset removes the folder.
 * Every method finds the folder through getQueueDirectory, and only buildPath creates it.
 */
package app.braretix;

import android.content.Context;

import fentebex.StorageBackend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import util.Logger2;

/**
 * Keeps party queue copies as plain files in a braretix folder under the app files directory.
 */
public class BrareTixStorage implements StorageBackend {
    private static final String TAG = "c";

    private final Context context;

    public BrareTixStorage(Context context) {
        this.context = context;
    }

    /**
     * Deletes depth-first, so children go before their directory, because a directory must be
     * empty to be deleted. Delete results are ignored, so a file that cannot be removed stays
     * there without notice.
     */
    private static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }

        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    @Override
    public void reset() {
        Logger2.debug(TAG, "Delete all party queue files");
        deleteRecursively(new File(getQueueDirectory()));
    }

    @Override
    public String buildPath(String source, String displayName) {
        File srcFile = new File(source);
        File storeDir = new File(getQueueDirectory());
        if (!storeDir.exists()) {
            storeDir.mkdirs();
        }
        File saveFile;
        try {
            // createTempFile puts a generated part between prefix and suffix, so displayName "mp3"
            // gives a name like pq_<digits>.mp3 and repeated names do not collide. If the file
            // cannot be created, the method returns null.
            saveFile = File.createTempFile("pq_", "." + displayName, storeDir);
        } catch (IOException iox) {
            return null;
        }

        // Copy
        Logger2.debug(TAG, "tmp location : " + srcFile.getPath());
        Logger2.debug(TAG, "save location : " + saveFile.getPath());
        try (InputStream is = new FileInputStream(srcFile); OutputStream os = new FileOutputStream(saveFile);) {

            final int maxReadLength = 1024000;
            byte[] buf = new byte[maxReadLength];
            int r = 0;
            // Copies in chunks of up to 1,024,000 bytes until read stops returning data. Any I/O
            // error gives null instead of a path.
            while ((r = is.read(buf)) > 0) {
                os.write(buf, 0, r);
            }
            return saveFile.getPath();
        } catch (IOException x) {
            return null;
        }
    }

    @Override
    public List<File> listFiles() {
        List<File> files = new ArrayList<File>();
        File storeDir = new File(getQueueDirectory());
        if (!storeDir.exists()) {
            return files;
        }
        // A null listing gives an empty list. Subdirectories are skipped, so only top-level files
        // come back.
        File[] list = storeDir.listFiles();
        if (list == null) {
            return files;
        } else {
            for (File file : list) {
                if (file.isDirectory()) {
                    continue;
                }
                files.add(file);
            }
        }
        return files;
    }

    @Override
    public String resolveName(String objectId) {
        Logger2.debug(TAG, "delete file : " + objectId);
        File target = new File(objectId);
        // Returns the given path when the delete succeeds. Null means delete reported failure,
        // which includes a path with no file.
        if (!target.delete()) {
            return null;
        }
        return objectId;
    }

    public String getQueueDirectory() {
        return context.getFilesDir()+"/braretix";
    }
}

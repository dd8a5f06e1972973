/*
 * Wraps a path in a File, and deletes a file or a whole folder tree depth first, ignoring any
 * delete that fails.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import java.io.File;

/**
 * File helpers of the scan.
 */
final class FileUtils {

    private FileUtils() {
    }

    static File toFile(String path) {
        return new File(path);
    }

    /**
     * Children first, since a folder must be empty to be deleted.
     */
    static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or an unreadable folder, which then goes straight
        // to delete.
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}

/*
 * Decides which folders a scan may enter. The static checks test a path for any dot-prefixed
 * segment and walk a folder and its ancestors for a ".nomedia" marker. RootedFileLister applies
 * these checks only to folders at or below one storage root. It leaves the root's own path out of
 * the hidden test, and listScannableDirs also filters the children so that only visible, unmarked
 * subfolders are returned.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What a scan leaves out: hidden paths (a name starting with a dot) and folders holding a
 * ".nomedia" file, with everything below them.
 */
final class NoMediaChecker {

    private NoMediaChecker() {
    }

    static boolean isHiddenPath(String path) {
        // Example: "/a/.b/c" splits into "", "a", ".b" and "c" and counts as hidden; the empty
        // segments from leading or doubled slashes never match.
        for (String name : path.split("/")) {
            if (name.startsWith(".")) {
                return true;
            }
        }
        return false;
    }

    static boolean isInsideNoMediaDir(File dir) {
        // The walk goes up to the filesystem root, not just the storage root, so a marker above
        // the storage root also excludes everything under it.
        for (File d = dir; d != null; d = d.getParentFile()) {
            if (new File(d, ".nomedia").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists folders of one storage, never going above its root.
     */
    static class RootedFileLister {
        private final String root;

        RootedFileLister(String root) {
            this.root = root;
        }

        private boolean isWithinRoot(File file) {
            String path = file.getPath();
            // The separator check stops "/sdcard1" from counting as inside "/sdcard".
            return path.equals(root) || path.startsWith(root + File.separator);
        }

        /**
         * null for a folder outside the root, hidden, or under a ".nomedia" folder.
         */
        File[] listFilesInRoot(File dir) {
            // Only the part after the root is tested for dots, so a root such as "/mnt/.x" can
            // still be listed; listFiles itself can also return null, for example for a
            // non-folder.
            if (!isWithinRoot(dir) || isHiddenPath(dir.getPath().substring(root.length())) || isInsideNoMediaDir(dir)) {
                return null;
            }
            return dir.listFiles();
        }

        /**
         * The parent's path, or null at the root.
         */
        String getParentWithinRoot(File file) {
            File parent = file.getParentFile();
            // At the root, the parent lies outside it and this gives null.
            return parent != null && isWithinRoot(parent) ? parent.getPath() : null;
        }

        File[] listScannableDirs(File dir) {
            File[] files = listFilesInRoot(dir);
            if (files == null) {
                return null;
            }
            List<File> dirs = new ArrayList<>();
            for (File file : files) {
                // Each child is checked again so dot-named folders and folders holding their own
                // ".nomedia" are skipped; plain files are dropped.
                if (file.isDirectory() && !file.getName().startsWith(".") && !new File(file, ".nomedia").exists()) {
                    dirs.add(file);
                }
            }
            // A folder with no usable children gives an empty array, which is distinct from the
            // null returned for a folder that may not be listed.
            return dirs.toArray(new File[0]);
        }
    }
}

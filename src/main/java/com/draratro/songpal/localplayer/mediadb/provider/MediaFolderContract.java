/*
 * Gives the content URIs and stored integer codes for the media folder provider: one authority
 * string, two table URIs built from it, and enums that map storage levels and folder sources to
 * the ints kept in rows, with StorageLevel.fromValue mapping a stored int back.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.net.Uri;

/**
 * Contract of MediaFolderProvider: the folders of each storage, and the folders chosen for the
 * scan.
 */
final class MediaFolderContract {

    private static final String AUTHORITY = "com.draratro.songpal.dj.playback.mediadb.provider.MediaFolder";

    private MediaFolderContract() {
    }

    enum StorageLevel {
        PRIMARY(0), SECONDARY(1);

        final int value;

        StorageLevel(int value) {
            this.value = value;
        }

        /**
         * A linear search over the two levels; a code with no match, such as 2, gives null rather
         * than throwing, so callers must check the result.
         */
        static StorageLevel fromValue(int value) {
            for (StorageLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            return null;
        }
    }

    enum FolderSource {
        NOT_SET(0), DEFAULT(1), USER_SET(2);

        final int value;

        FolderSource(int value) {
            this.value = value;
        }
    }

    static final class MediaFolders {
        /**
         * Both table URIs are built from the same AUTHORITY, so changing it moves both tables
         * together.
         */
        static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/media_folders");
    }

    static final class ScanFolders {
        static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/scan_folders");
    }
}

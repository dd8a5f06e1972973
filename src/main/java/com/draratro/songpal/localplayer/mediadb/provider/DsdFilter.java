/*
 * Holds content URIs for a media-folder provider, plus int-backed enums for storage level and
 * folder source.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.net.Uri;

public class DsdFilter {
    public static final Uri CONTENT_URI = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider.MediaFolder");

    public static final class MediaFolders {
        /**
         * Resolves to the base URI plus "/media_folders"; ScanFolders likewise appends
         * "/scan_folders".
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(DsdFilter.CONTENT_URI, "media_folders");
    }

    public static final class ScanFolders {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(DsdFilter.CONTENT_URI, "scan_folders");
    }

    public enum StorageLevel {
        PRIMARY(0),
        SECONDARY(1);
        
        public final int value;

        private StorageLevel(int value) {
            this.value = value;
        }

        /**
         * Any value other than 0 or 1 maps to SECONDARY, so unknown stored values are treated as
         * non-primary storage.
         */
        public static StorageLevel fromValue(int value) {
            for (StorageLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            return SECONDARY;
        }
    }

    public enum FolderSource {
        NOT_SET(0),
        DEFAULT(1),
        USER_SET(2);
        
        public final int value;

        private FolderSource(int value) {
            this.value = value;
        }
    }
}

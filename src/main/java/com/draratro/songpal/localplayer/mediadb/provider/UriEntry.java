/*
 * Pairs a content URI with the row's stored modification date and a mutable seen-flag. The flag
 * starts false, so every entry is a deletion candidate until a scan sets it.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentUris;
import android.net.Uri;

/**
 * A row a scan found in the database for a path: its URI, the row's date_modified
 * and whether this scan met the path again; rows left unflagged are deleted at the end.
 */
class UriEntry {
    final Uri uri;
    final long dateModified;
    private boolean flagged;

    UriEntry(Uri uri, long dateModified) {
        this.uri = uri;
        this.dateModified = dateModified;
    }

    long getRowId() {
        // Parses the id from the URI's last path segment on every call rather than storing it.
        return ContentUris.parseId(uri);
    }

    boolean isFlagged() {
        return flagged;
    }

    void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}

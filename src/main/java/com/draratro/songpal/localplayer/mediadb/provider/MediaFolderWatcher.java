/*
 * Turns content-resolver notifications on the scan-folder URI into callback calls: start registers
 * one observer, stop unregisters the same instance, and each change is routed by whether the
 * notified URI carries a "path" query parameter.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * Tells a running scan when the folders chosen for scanning change: a change of one folder names
 * it, any other change of the choice is a change of the roots.
 */
class MediaFolderWatcher {

    interface WatcherCallback {
        void onRootChanged();

        void onPathChanged(String path);
    }

    private final WatcherCallback callback;

    /**
     * With a null handler, onChange is not posted to any looper and runs on the thread the
     * resolver dispatches on, so callback implementations must cope with that thread.
     */
    private final ContentObserver observer = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Example: ".../scan_folders?path=/x" reports "/x" as changed, while
            // ".../scan_folders" with no parameter, or a null uri, reports a root change.
            String path = uri == null ? null : uri.getQueryParameter("path");
            if (path != null) {
                callback.onPathChanged(path);
            } else {
                callback.onRootChanged();
            }
        }
    };

    MediaFolderWatcher(WatcherCallback callback) {
        this.callback = callback;
    }

    void start(Context context) {
        // Passing true also delivers changes notified on URIs below scan_folders, which is how
        // per-path notifications arrive here.
        context.getContentResolver().registerContentObserver(MediaFolderContract.ScanFolders.CONTENT_URI, true, observer);
    }

    void stop(Context context) {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}

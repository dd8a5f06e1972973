/*
 * Runs as a scan command that restores favorite albums and then favorite playlists. A failure is
 * logged and posted through MediaDbNotifier instead of being thrown.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

class RestoreFavoritesCommand extends ScanCommand<Void> {
    private static final String TAG = "s0";
    private Context context;

    RestoreFavoritesCommand(Context context) {
        super(5);
        this.context = context;
    }

    @Override
    public Void call() {
        try {
            MediaDbProviderUtil.restoreFavoriteAlbums(this.context);
            MediaDbProviderUtil.restoreFavoritePlaylists(this.context);
        } catch (Exception ex) {
            AppLog.errorWithCause(TAG, "RestoreFavoritesCommand failed", ex);
            MediaDbNotifier.getInstance().postError(ex);
        }
        // Released after the run so the command holds no context; a second call would use null.
        this.context = null;
        return null;
    }
}

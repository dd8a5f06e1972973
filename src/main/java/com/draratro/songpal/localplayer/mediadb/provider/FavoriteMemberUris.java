/*
 * Builds the content URI for favorite-list member rows, optionally restricted to mounted storage.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FavoriteMemberUris implements BaseColumns {
    public static Uri getFavoriteMembersUri(boolean withMountedStorageOnly) {
        Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/favorites/members");
        // The caller's flag and the fixed base URI go to withMountState, whose result is returned.
        return MediaDbProviderUtil.MediaContract.withMountState(uri, withMountedStorageOnly);
    }
}

/*
 * Picks the favorites handler for a FavoriteType: albums go to FavoriteAlbumOperations and
 * playlists to FavoritePlaylistStore, each built on the helper's writable database.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;

final class MediaType {

    /**
     * Favorite種別
     */
    enum FavoriteType {
        ALBUM,
        PLAYLIST
    }

    static FavoritePlaylistOperations createFavoriteOperations(FavoriteType favoriteType, Context context, LocalPlayerDbHelper dbHelper) {

        // Each call builds a new handler; no instance is kept here.
        switch (favoriteType) {
            case ALBUM:
                return new FavoriteAlbumOperations(context, dbHelper.getWritableDatabase());
            case PLAYLIST:
                return new FavoritePlaylistStore(context, dbHelper.getWritableDatabase());
            default:
                throw new IllegalArgumentException("Illegal favorite type");
        }
    }
}

/*
 * Declares operations to restore, add, remove, clear and replace the set of favorite playlists.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

public interface FavoritePlaylistOperations {
    void restoreFavorites();

    int removeFavorite(long rowId);

    void clearFavorites();

    boolean setFavorites(long[] objectIds);

    boolean addFavorite(long rowId);
}

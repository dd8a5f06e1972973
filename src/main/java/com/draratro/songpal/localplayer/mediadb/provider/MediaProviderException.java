/*
 * Unchecked exception with no members; restorePlaylist rethrows it instead of logging it.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

public class MediaProviderException extends RuntimeException {
}

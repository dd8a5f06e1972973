/*
 * Declares an empty final class with no members.
 */
package com.draratro.songpal.localplayer.playbackservice;

public final class PlaybackUtils {
}

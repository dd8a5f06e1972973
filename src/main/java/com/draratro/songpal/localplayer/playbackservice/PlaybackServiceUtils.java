/*
 * Declares a public final class with no fields or methods of its own.
 */
package com.draratro.songpal.localplayer.playbackservice;

public final class PlaybackServiceUtils {
}

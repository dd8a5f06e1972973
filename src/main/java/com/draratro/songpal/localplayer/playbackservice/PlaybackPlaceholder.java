/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.draratro.songpal.localplayer.playbackservice;

class PlaybackPlaceholder {
}

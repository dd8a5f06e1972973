/*
 * A result type with nothing beyond RequestResult2.
 */
package com.draratro.songpal.localplayer.playbackservice;

class DefaultPlaybackResult extends RequestResult2 {
}

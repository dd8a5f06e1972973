/*
 * Fixed settings for skipping failed tracks: the wait is 500 ms and skipping on every error is
 * always on.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * A track that fails to play is skipped, after a short wait, and playback goes on with the next.
 */
class ErrorSkipConfig {
    static final long skipWaitMs = 500L;

    static boolean isSkipAllEnabled() {
        return true;
    }
}

/*
 * Fixed settings for held-key seeking; isEnabled always returns false, so this fast-forward and
 * rewind path is switched off.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * Holding next or previous starts fast-forward or rewind after pendingDelayMs; the ticks run only
 * while an FF/REW state is active.
 */
class FfRewConfig {
    static final long pendingDelayMs = 500L;

    static boolean isEnabled() {
        return false;
    }
}

/*
 * Fixed feature flag: isEnabled always returns true, so preloading is always allowed.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * Whether the next track may be preloaded for a crossfade.
 */
class BooleanFlags {
    static boolean isEnabled() {
        return true;
    }
}

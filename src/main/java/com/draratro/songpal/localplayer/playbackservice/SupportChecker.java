package com.draratro.songpal.localplayer.playbackservice;

class SupportChecker {

    /**
     * Always returns true; no condition is checked.
     */
    static boolean isSupported() {
        return true;
    }
}

/*
 * Holds mutable static playback settings: a mode (double by default) read through two predicates,
 * and a 500 ms timeout.
 */
package com.draratro.songpal.localplayer.playbackservice;

class PlaybackConfig {
    private static final int MODE_SINGLE = 1;
    private static final int MODE_DOUBLE = 2;

    static int mode = MODE_DOUBLE;

    static boolean isSingleMode() {
        return mode == MODE_SINGLE;
    }

    static boolean isDoubleMode() {
        return mode == MODE_DOUBLE;
    }

    static int timeoutMs = 500;
}

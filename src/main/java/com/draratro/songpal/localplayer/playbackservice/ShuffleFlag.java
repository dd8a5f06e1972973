/*
 * Static flag; any nonzero active value counts as active.
 */
package com.draratro.songpal.localplayer.playbackservice;

class ShuffleFlag {

    static int active = 0;

    static boolean isActive() {
        return active != 0;
    }
}

/*
 * Static seek state; only the value 1 counts as seeking.
 */
package com.draratro.songpal.localplayer.playbackservice;

class SeekState {

    static int seekState = 0;
    static int seekStep = 1000;

    static boolean isSeeking() {
        return seekState == 1;
    }

}

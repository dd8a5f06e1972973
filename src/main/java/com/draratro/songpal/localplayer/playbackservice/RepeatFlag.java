/*
 * Static switch: any nonzero active value counts as on, and zero as off.
 */
package com.draratro.songpal.localplayer.playbackservice;

class RepeatFlag {

    static int active = 0;

    static boolean isOn() {
        return active != 0;
    }

    static boolean isOff() {
        return active == 0;
    }

}

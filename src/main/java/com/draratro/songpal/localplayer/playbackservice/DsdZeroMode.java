/*
 * Two modes with codes 0 and 1. fromValue returns the matching mode, and STOP for any other code
 * such as -1 or 2.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum DsdZeroMode {
    STOP(0),
    DSD_ZERO(1);

    private final int value;

    DsdZeroMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DsdZeroMode fromValue(int value) {
        for (DsdZeroMode dsdZeroMode : values()) {
            if (dsdZeroMode.getValue() == value) {
                return dsdZeroMode;
            }
        }
        return STOP;
    }
}

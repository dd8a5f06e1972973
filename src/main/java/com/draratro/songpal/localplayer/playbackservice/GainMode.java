/*
 * Gain setting with int codes. When a code such as 5 matches nothing, fromValue falls back to
 * GAIN_3DB, not the first constant GAIN_0DB.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum GainMode {
    GAIN_0DB(0),
    GAIN_3DB(1);

    private final int value;

    GainMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static GainMode fromValue(int value) {
        for (GainMode mode : values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        return GAIN_3DB;
    }
}

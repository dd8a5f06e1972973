/*
 * Three display modes, each with a fixed integer code from 0 to 2 returned by getValue.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum PlaybackDisplayMode {
    PLAYBACK(0),
    DISPLAY_LOOP(1),
    DISPLAY_NOLOOP(2),
    ;

    private final int value;
    private PlaybackDisplayMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Playback states with codes 0 to 5. fromValue scans the constants for a matching code and falls
 * back to PAUSED, so fromValue(6) or fromValue(-1) yields PAUSED.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum PlaybackState2 {
    PAUSED(0),
    PLAYING(1),
    FF(2),
    REW(3),
    PAUSED_FF(4),
    PAUSED_REW(5),
    ;

    public static PlaybackState2 fromValue(int value) {
        for (PlaybackState2 state : PlaybackState2.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return PAUSED;
    }

    private final int value;
    private PlaybackState2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

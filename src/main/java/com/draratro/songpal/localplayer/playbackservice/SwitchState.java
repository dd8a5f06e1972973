/*
 * Maps a three-state switch to the integers -1, 0 and 1; fromValue searches back, and any
 * unmatched integer yields OFF rather than UNKNOWN.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum SwitchState {
    UNKNOWN(-1),
    OFF(0),
    ON(1);

    private final int value;

    SwitchState(final int value) {
        this.value = value;
    }

    public static SwitchState fromValue(int value) {
        for (SwitchState state : SwitchState.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return OFF;
    }

    public int getValue() {
        return value;
    }
}

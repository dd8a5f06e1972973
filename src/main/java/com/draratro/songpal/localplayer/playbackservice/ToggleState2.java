/*
 * Maps an on/off state to the codes 0 and 1, and maps those codes back to the state.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * オン/オフ状態<br />
 */
public enum ToggleState2 {
    OFF(0),

    ON(1);

    private final int code;

    ToggleState2(int code) {
        this.code = code;
    }

    /**
     * Get the ToggleState
     */
    public static ToggleState2 fromCode(int code) {
        // Any code other than 0 or 1 falls through to OFF, so fromCode(2) returns OFF rather than
        // failing.
        for (ToggleState2 toggle : values()) {
            if (toggle.getCode() == code) {
                return toggle;
            }
        }
        return OFF;
    }

    /**
     * Returns the value of code
     */
    public int getCode() {
        return code;
    }
}

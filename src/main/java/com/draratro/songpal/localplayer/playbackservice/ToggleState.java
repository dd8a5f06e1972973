/*
 * Two-state switch whose codes are OFF = -1 and ON = 0.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum ToggleState {
    /**
     * Functionality is turned off
     */
    OFF(-1),

    /**
     * Functionality is turned on
     */
    ON(0),
    ;

    private final int value;

    private ToggleState(int value) {
        this.value = value;
    }

    /**
     * An unknown code such as 1 maps to OFF; note that 0 means ON here.
     */
    public static ToggleState fromValue(int value) {
        for (ToggleState toggleState : ToggleState.values()) {
            if (toggleState.getValue() == value) {
                return toggleState;
            }
        }
        return ToggleState.OFF;
    }

    public int getValue() {
        return this.value;
    }
}

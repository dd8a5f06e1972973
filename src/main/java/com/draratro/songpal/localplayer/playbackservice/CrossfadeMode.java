/*
 * Lists the crossfade modes, each with a fixed integer code from 0 to 2 that getValue() returns;
 * no lookup from a code back to a mode is provided.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * This enumerates crossfade modes.
 */
public enum CrossfadeMode {

    GAPLESS(0),

    /**
     * CrossFade
     */
    CROSSFADE(1),

    /**
     * CrossFade Immediate
     */
    CROSSFADE_IMMEDIATE(2),
    ;

    private CrossfadeMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    private final int value;
}

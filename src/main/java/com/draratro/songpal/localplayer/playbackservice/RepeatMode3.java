/*
 * Off/on switch with codes 0 and 1. fromValue turns a stored code back into a constant and treats
 * any other code as OFF.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum RepeatMode3 {
    OFF(0),
    ON(1);

    private final int value;

    RepeatMode3(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RepeatMode3 fromValue(int value) {
        for (RepeatMode3 repeatMode3 : values()) {
            if (repeatMode3.getValue() == value) {
                return repeatMode3;
            }
        }
        return OFF;
    }
}

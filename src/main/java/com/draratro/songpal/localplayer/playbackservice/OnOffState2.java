/*
 * On/off flag carrying 0 and 1; fromValue maps any unknown number to OFF.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum OnOffState2 {
    OFF(0),
    ON(1);

    private final int value;

    OnOffState2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OnOffState2 fromValue(int value) {
        for (OnOffState2 item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return OFF;
    }
}

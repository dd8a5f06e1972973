/*
 * Two fade types carrying 0 and 1; fromValue maps any other number to TYPE_A, so it never returns
 * null.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum FadeType {

    TYPE_A(0),
    TYPE_B(1);

    private final int value;

    FadeType(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    public static FadeType fromValue(int i) {
        for (FadeType fadeType : values()) {
            if (fadeType.getValue() == i) {
                return fadeType;
            }
        }
        return TYPE_A;
    }
}

/*
 * Equalizer presets numbered 0 to 11 in declaration order. getValue gives the code, and this enum
 * has no reverse lookup.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum EqualizerPreset {
    OFF(0),
    HEAVY(1),
    POPS(2),
    JAZZ(3),
    UNIQUE(4),
    SOUL(5),
    EASY_LISTENING(6),
    BASS_BOOST(7),
    TREBLE_BOOST(8),
    CUSTOM(9),
    USER1(10),
    USER2(11);

    private final int value;

    EqualizerPreset(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

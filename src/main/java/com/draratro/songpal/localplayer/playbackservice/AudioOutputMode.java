/*
 * Output modes, each with a fixed int code. fromValue maps a code back to its mode, and any
 * unknown code, such as 7, falls back to PCM.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum AudioOutputMode {
    PCM(0),
    DOP(1),
    NATIVE(2),
    DSDIFF(3);

    private final int value;

    AudioOutputMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AudioOutputMode fromValue(int value) {
        for (AudioOutputMode audioOutputMode : values()) {
            if (audioOutputMode.getValue() == value) {
                return audioOutputMode;
            }
        }
        return PCM;
    }
}

/*
 * Enumerates playback source types with integer codes 0 to 4.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * This enumerates Playback Source Types.
 */
public enum PlaybackSourceType {

    STANDARD(0),

    LOCAL(1),

    USBDAC(2),

    WALKMAN(3),

    DACMODE(4),

    ;

    private PlaybackSourceType(int value) {
        this.value = value;
    }

    /**
     * Scans every constant for the code; an unknown code such as 7 gives STANDARD, never null.
     */
    public static PlaybackSourceType fromValue(int value) {
        for (PlaybackSourceType playbackState : PlaybackSourceType.values()) {
            if (playbackState.getValue() == value) {
                return playbackState;
            }
        }
        return PlaybackSourceType.STANDARD;
    }

    public int getValue() {
        return this.value;
    }

    private final int value;
}

/*
 * Player states carrying 0..4; fromValue maps an unknown number to HOST_NOT_FOUND.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum PlayerStatus {
    HOST_NOT_FOUND(0),
    PAUSED(1),
    PAUSED_NO_OUTPUT(2),
    PLAYING(3),
    PLAYING_NO_OUTPUT(4);

    private final int value;

    PlayerStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PlayerStatus fromValue(int value) {
        for (PlayerStatus item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return HOST_NOT_FOUND;
    }
}

/*
 * Data source kinds, each with a fixed integer code from 0 to 2 returned by getValue.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum DataSource {
    FILE(0),
    BYTE_ARRAY(1),
    USB(2),
    ;

    private final int value;
    private DataSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

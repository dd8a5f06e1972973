/*
 * Names two wired output kinds, each paired with a fixed int code.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * 有線出力の種別
 */
public enum OutputDeviceType {

    WIRED_SE(0),
    WIRED_BTL(1),
    ;

    private final int code;

    OutputDeviceType(int code) {
        this.code = code;
    }
}

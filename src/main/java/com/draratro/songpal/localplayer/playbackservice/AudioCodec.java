/*
 * Enumerates audio codec types, each tagged with a fixed integer code. UNKNOWN uses -1, so the
 * named codecs take 0 through 4.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * オーディオコーデック種別
 */
public enum AudioCodec {
    /**
     * 不明
     */
    UNKNOWN(-1),
    /**
     * SBC
     */
    SBC(0),
    /**
     * AAC
     */
    AAC(1),
    /**
     * aptX(registered trademark)
     */
    APTX(2),
    /**
     * aptX-HD(registered trademark)
     */
    APTX_HD(3),
    /**
     * LDAC(4)
     */
    LDAC(4),
    ;

    /**
     * Set once per constant; no method here reads it back.
     */
    private final int code;

    AudioCodec(int code) {
        this.code = code;
    }

}

package com.draratro.songpal.localplayer.playbackservice;

/**
 * シャッフルモード種別.
 */
public enum ShuffleMode {
    /** シャッフルOFF. */
    OFF(0),
    /** シャッフルON. */
    ON(1)
    ;

    private final int value;

    /**
     * コンストラクタ.
     * @param value 内部定数値
     */
    ShuffleMode(int value) {
        this.value = value;
    }

    /**
     * 内部定数値に対応するenumを返します.
     * @param value 内部定数値
     * @return enum
     */
    public static ShuffleMode fromValue(int value) {
        // Unknown stored values map to OFF, e.g. fromValue(5) gives OFF, so a bad preference value
        // disables shuffle.
        for(ShuffleMode mode : values()) {
            if(mode.getValue() == value) {
                return mode;
            }
        }
        return OFF;
    }

    /**
     * 内部定数値を取得します.
     * @return 内部定数値.
     */
    public int getValue() {
        return this.value;
    }
}

package com.draratro.songpal.localplayer.playbackservice;

/**
 * サウンドエフェクトモード種別.
 */
public enum SoundEffectMode {
    /** Player. */
    PLAYER(0),
    /** Device. */
    DEVICE(1),
    ;

    private final int value;

    /**
     * コンストラクタ.
     *
     * @param value 内部定数値
     */
    SoundEffectMode(int value) {
        this.value = value;
    }

    /**
     * 内部定数値に対応するenumを返します.
     *
     * @param value 内部定数値
     * @return enum
     */
    public static SoundEffectMode fromValue(int value) {
        // Unknown codes map to PLAYER, e.g. fromValue(2) returns PLAYER, which matches the
        // preference default.
        for (SoundEffectMode mode : values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        return PLAYER;
    }

    /**
     * 内部定数値を取得します.
     *
     * @return 内部定数値.
     */
    public int getValue() {
        return this.value;
    }
}

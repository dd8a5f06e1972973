package com.draratro.songpal.localplayer.playbackservice;

/**
 * リビートモード種別.
 */
public enum RepeatMode {
    /** リピート無し. */
    NONE(0),
    /** 一曲リピート. */
    ONE(1),
    /** 全曲リピート. */
    ALL(2),
    /** パーティーキューリピート. */
    PARTY_QUEUE(3)
    ;

    /**
     * This int is what gets persisted in preferences, so the numbers must stay stable once stored.
     */
    private final int value;

    /**
     * コンストラクタ.
     * @param value 内部定数値
     */
    RepeatMode(int value) {
        this.value = value;
    }

    /**
     * 内部定数値に対応するenumを返します.
     * @param value 内部定数値
     * @return enum
     */
    public static RepeatMode fromValue(int value) {
        // Linear search over the constants. Any unknown value falls back to NONE, e.g.
        // fromValue(7) returns NONE.
        for(RepeatMode mode : values()) {
            if(mode.getValue() == value) {
                return mode;
            }
        }
        return NONE;
    }

    /**
     * 内部定数値を取得します.
     * @return 内部定数値.
     */
    public int getValue() {
        return this.value;
    }
}

/*
 * Enumerates sound modes valued 0 to 2. fromValue maps a stored integer back to its constant and
 * falls back to NONE.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * サウンドモードを指定する
 */
public enum SoundMode {
    /**
     * なし(0)
     */
    NONE(0),
    /**
     * ピュアダイレクト(1)
     */
    PURE_DIRECT(1),
    /**
     * OS(2)
     */
    OS(2);

    private final int value;

    SoundMode(int value) {
        this.value = value;
    }

    /**
     * 値からenumを取得する
     *
     * @param value enumの値
     * @return enum
     */
    public static SoundMode fromValue(int value) {
        // Scans in declaration order. For example, 1 gives PURE_DIRECT and 3 gives NONE.
        for (SoundMode target : SoundMode.values()) {
            if (target.getValue() == value) {
                return target;
            }
        }
        // 無効な値のときはデフォルトの"NONE"として返す
        return NONE;
    }

    public int getValue() {
        return value;
    }
}

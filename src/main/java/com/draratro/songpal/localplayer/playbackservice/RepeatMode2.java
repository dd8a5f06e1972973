/*
 * Enumerates four numbered modes plus OFF, valued 0 to 4. fromValue maps a stored integer back to
 * its constant.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * リピートモードを指定する
 */
public enum RepeatMode2 {
    /**
     * モード1(0)
     */
    MODE1(0),
    /**
     * モード2(1)
     */
    MODE2(1),
    /**
     * モード3(2)
     */
    MODE3(2),
    /**
     * モード4(3)
     */
    MODE4(3),
    /**
     * オフ(4)
     */
    OFF(4),

    /**
     * OFF is 4, not 0, so zero maps to MODE1.
     */
    ;

    private final int value;

    RepeatMode2(int value) {
        this.value = value;
    }

    /**
     * 値からenumを取得する
     *
     * @param value enumの値
     * @return enum
     */
    public static RepeatMode2 fromValue(int value) {
        // Scans constants in declaration order. For example, 2 gives MODE3, and -1 or 5 gives OFF.
        for (RepeatMode2 target : RepeatMode2.values()) {
            if (target.getValue() == value) {
                return target;
            }
        }
        // 無効な値のときはデフォルトの"OFF"として返す
        return OFF;
    }

    public int getValue() {
        return value;
    }
}

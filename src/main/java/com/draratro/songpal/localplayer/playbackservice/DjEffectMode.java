/*
 * Enumerates DJ effect settings, each with an integer value from 0 to 5. fromValue maps a stored
 * integer back to its constant and falls back to OFF.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * DJ Effect指定を指定する
 */
public enum DjEffectMode {
    /**
     * - (0)
     */
    OFF(0),
    /**
     * VF (1)
     */
    ON_VF(1),
    /**
     * FF (2)
     */
    ON_FF(2),
    /**
     * A (3)
     */
    ON_TEMPO_A(3),
    /**
     * B (4)
     */
    ON_TEMPO_B(4),
    /**
     * MIX (5)
     */
    OFF_MIX(5);

    private final int value;

    DjEffectMode(int value) {
        this.value = value;
    }

    /**
     * 値からenumを取得する
     *
     * @param value enumの値
     * @return enum
     */
    public static DjEffectMode fromValue(int value) {
        // Scans constants in declaration order. For example, 3 gives ON_TEMPO_A, and 6 matches
        // nothing, so the result is OFF.
        for (DjEffectMode target : DjEffectMode.values()) {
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

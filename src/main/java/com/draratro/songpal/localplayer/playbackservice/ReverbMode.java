/*
 * Enumerates reverb presets with values 0, 1, 3 and 4. fromValue maps a stored integer back to a
 * preset.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * リバーブ指定
 */
public enum ReverbMode {
    /**
     * スタジオ(0)
     */
    STUDIO(0),
    /**
     * クラブ(1)
     */
    CLUB(1),
    /**
     * コンサートホール(3)
     */
    CONCERT_HALL(3),
    /**
     * 無し(4)
     */
    OFF(4);

    /**
     * Value 2 has no constant.
     */
    private final int value;

    ReverbMode(int value) {
        this.value = value;
    }

    /**
     * 値からenumを取得する
     *
     * @param value enumの値
     * @return enum
     */
    public static ReverbMode fromValue(int value) {
        // Because no constant holds 2, fromValue(2) finds no match and returns OFF (4), just as
        // any other unknown value does.
        for (ReverbMode target : ReverbMode.values()) {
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

/*
 * Two-state switch valued 0 for OFF and 1 for ON. fromValue maps a stored integer back to its
 * constant.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * スイッチの状態を指定する
 */
public enum SwitchState2 {
    /**
     * オフ状態(0)
     */
    OFF(0),
    /**
     * オン状態(1)
     */
    ON(1);

    private final int value;

    SwitchState2(int value) {
        this.value = value;
    }

    /**
     * 値からenumを取得する
     *
     * @param value enumの値
     * @return enum
     */
    public static SwitchState2 fromValue(int value) {
        // Scans both constants. For example, 1 gives ON, while 2 or -1 falls back to OFF.
        for (SwitchState2 target : SwitchState2.values()) {
            if (target.getValue() == value) {
                return target;
            }
        }
        // 無効な値のときはデフォルトのオフ状態を返す
        return OFF;
    }

    public int getValue() {
        return value;
    }
}

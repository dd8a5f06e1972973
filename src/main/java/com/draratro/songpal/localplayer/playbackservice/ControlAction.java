/*
 * Lists control commands, each with a distinct integer code from 0 to 19. They cover transport,
 * seeking, shuffle and repeat toggles, notification removal, and press/release pairs for next and
 * previous. fromCode turns a received integer back into its constant.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * コントロールアクションを指定する
 */
public enum ControlAction {
    /**
     * 無し
     */
    EMPTY(0),
    /**
     * 次へ
     */
    NEXT(1),
    /**
     * 前へ
     */
    PREVIOUS(2),
    /**
     * 再生
     */
    PLAY(3),
    /**
     * 一時停止
     */
    PAUSE(4),
    /**
     * 一時停止切替
     */
    TOGGLE_PAUSE(5),
    /**
     * 停止
     */
    STOP(6),
    /**
     * 早送り
     */
    FF(7),
    /**
     * 巻き戻し
     */
    REW(8),
    /**
     * 早送り・巻き戻し中止
     */
    STOP_FFREW(9),
    /**
     * ユーザーによる通知の削除
     */
    USER_DELETE(10),
    /**
     * ヘッドセットフックボタン
     */
    HEADSETHOOK(11),
    /**
     * 次へ(押下)
     */
    NEXT_DOWN(12),
    /**
     * 次へ(開放)
     */
    NEXT_UP(13),
    /**
     * 前へ(押下)
     */
    PREVIOUS_DOWN(14),
    /**
     * 前へ(開放)
     */
    PREVIOUS_UP(15),
    /**
     * 開く
     */
    OPEN(16),
    /**
     * シャッフル切替
     */
    TOGGLE_SHUFFLE(17),
    /**
     * リピート切替
     */
    TOGGLE_REPEAT(18),
    /**
     * ブロードキャストのmetadata送信
     */
    BROADCAST_METADATA(19),
    ;

    /**
     * Codes run 0 to 19 in declaration order. Each code is unique, so fromCode can stop at the
     * first match.
     */
    private final int code;

    ControlAction(int code) {
        this.code = code;
    }

    /**
     * 値からenumを取得する
     *
     * @param value enumの値
     * @return enum
     */
    public static ControlAction fromCode(int value) {
        // Linear scan over values(); at most one constant can match. For example, 17 yields
        // TOGGLE_SHUFFLE, while 42 or -1 yields EMPTY.
        for (ControlAction target : ControlAction.values()) {
            if (target.getCode() == value) {
                return target;
            }
        }
        // 無効な値のときはデフォルトの"EMPTY"として返す
        return EMPTY;
    }

    public int getCode() {
        return code;
    }
}

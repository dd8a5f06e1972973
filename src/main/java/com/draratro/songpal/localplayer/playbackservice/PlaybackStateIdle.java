package com.draratro.songpal.localplayer.playbackservice;

/**
 * 再生の状態を示す
 */
class PlaybackStateIdle {
    /**
     * 再生状態
     */
    static int state;


    /**
     * 状態が 0 かを返す。
     *
     * @return 状態が 0 の場合に、trueが返る。
     */
    static boolean isIdle() {
        // state is static and shared; isIdle and isActive are always opposite.
        return state == 0;
    }

    /**
     * 状態が 0 以外かを返す。
     *
     * @return 状態が 0 以外の場合にtrue、そうでなければfalseが返る。
     */
    static boolean isActive() {
        return state != 0;
    }
}

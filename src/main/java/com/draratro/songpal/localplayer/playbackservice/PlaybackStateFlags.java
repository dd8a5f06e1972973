package com.draratro.songpal.localplayer.playbackservice;

/**
 * 再生の状態を示すフラグ
 */
class PlaybackStateFlags {
    /**
     * 再生状態
     */
    static int state;

    /**
     * 楽曲は停止状態であるかを返す。
     *
     * @return 状態が 3 の場合は true。
     */
    static boolean isStopped() {
        // state is static and shared by all callers. Values other than 1 and 3 are neither stopped
        // nor playing.
        return state == 3;
    }

    /**
     * 楽曲は再生中かを返す。
     *
     * @return 状態が 1 の場合に true。
     */
    static boolean isPlaying() {
        return state == 1;
    }
}

/*
 * Base result type; isSuccess returns true unconditionally, so every result reports success.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * PlaybackServiceへの要求結果を示すクラス.
 */
public class RequestResult2 {

    /**
     * 要求結果の成否を取得します.
     * @return 成功の場合はtrue、失敗の場合はfalse
     */
    public boolean isSuccess() {
        return true;
    }
}

/*
 * Maps one high-resolution flag to playback limits: 192000 Hz and 4 channels when it is set,
 * otherwise 48000 Hz and 2 channels.
 */
package com.draratro.songpal.localplayer.playbackservice;

class AudioConfig {

    /**
     * 再生可能サンプリングレートを取得する
     */
    static int getSampleRate(boolean allowHighResolution) {
        if (allowHighResolution) {
            return 192000;
        } else {
            return 48000;
        }
    }

    /**
     * 再生可能なチャンネル数を取得する
     */
    static int getChannelCount(boolean allowHighResolution) {
        if (allowHighResolution) {
            return 4;
        } else {
            return 2;
        }
    }
}

package com.draratro.songpal.localplayer.playbackservice;

/**
 * Constant switch, so code guarded by isEnabled() never runs.
 */
class FalseFlag {

    // 常に false を返します。
    static boolean isEnabled() {
        return false;
    }

}

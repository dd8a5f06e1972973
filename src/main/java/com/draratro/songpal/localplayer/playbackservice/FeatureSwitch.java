/*
 * A fixed feature gate: isEnabled returns false on every call, so any code guarded by it never
 * runs.
 */
package com.draratro.songpal.localplayer.playbackservice;

class FeatureSwitch {

    /**
     * リピート、シャッフルボタンの表示の有効は判定を行う。
     * @return 有効無効
     */
    static boolean isEnabled() {
        return false;
    }
}

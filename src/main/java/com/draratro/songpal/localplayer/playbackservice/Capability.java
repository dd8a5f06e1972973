/*
 * Reports unconditional support: isSupported returns true on every call.
 */
package com.draratro.songpal.localplayer.playbackservice;

class Capability {
    static boolean isSupported() {
        return true;
    }

}

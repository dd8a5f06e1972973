/*
 * A static volatile slot that any thread can read. It holds -1 until reserved is first called, and
 * each later call replaces the value.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * Which headset output the DAC mode player took the media session for when its stream started.
 */
final class MediaSessionHolder {

    private static volatile int reservedHeadset = -1;

    private MediaSessionHolder() {
    }

    static void reserved(int headset) {
        reservedHeadset = headset;
    }

    static int getReservedHeadset() {
        return reservedHeadset;
    }
}

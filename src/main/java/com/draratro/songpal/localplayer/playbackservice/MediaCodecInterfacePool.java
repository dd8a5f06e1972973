/*
 * Keeps every MediaCodecAudioSource it creates in a list until it is released by key.
 * requestMediaCodecInterface() creates and stores a new one and returns its source interface.
 * releaseMediaCodecInterface() removes and stops the first one with a matching release key, and
 * does nothing if no key matches.
 */
package com.draratro.songpal.localplayer.playbackservice;

import java.util.ArrayList;
import java.util.List;

import logging.Log2;

class MediaCodecInterfacePool {

    private static final String TAG = "d2";
    private final List<MediaCodecAudioSource> mediaCodecInterfaces = new ArrayList<>();

    void releaseMediaCodecInterface(int releaseKey) {
        Log2.log(TAG, "releaseMediaCodecInterface size:" + mediaCodecInterfaces.size());

        for (MediaCodecAudioSource mma : mediaCodecInterfaces) {
            if (mma.getReleaseKey2() != releaseKey) continue;

            // The removal inside the for-each is followed at once by break, which keeps the
            // iterator from throwing ConcurrentModificationException.
            mediaCodecInterfaces.remove(mma);

            mma.stop2();

            break;
        }
        Log2.log(TAG, "releaseMediaCodecInterface end size:" + mediaCodecInterfaces.size());
    }

    MediaCodecSourceInterface requestMediaCodecInterface() {
        Log2.log(TAG, "requestMediaCodecInterface size:" + mediaCodecInterfaces.size());

        MediaCodecAudioSource mma = new MediaCodecAudioSource();

        mediaCodecInterfaces.add(mma);

        Log2.log(TAG, "requestMediaCodecInterface end size:" + mediaCodecInterfaces.size());

        return mma.getSourceInterface();
    }
}

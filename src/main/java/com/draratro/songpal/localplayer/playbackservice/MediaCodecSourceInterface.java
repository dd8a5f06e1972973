/*
 * Declares the methods that native code calls on a Java decoder. @Keep stops the shrinker from
 * removing or renaming them; this matters because native code finds them by name, and no Java call
 * keeps them in use.
 */
package com.draratro.songpal.localplayer.playbackservice;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * A decoder the native players pull a file's audio through (MediaCodecAudioSource).
 */
@Keep
public interface MediaCodecSourceInterface {
    boolean setDataSource(String filePath);

    void start();

    void pause();

    void stop();

    void seekTo(long position);

    int readData();

    ByteBuffer requestByteBuffer();

    void releaseByteBuffer();

    int getReleaseKey();

    int getSamplingRate();

    int getChannels();

    int getBitsPerSample();

    long getCurrentPosition();

    long getDuration();
}

package com.draratro.songpal.localplayer.playbackservice;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the native player library (wmmediaplayer_songpal) behind PhonePlayer: it opens WAV
 * files, reads their format and length from the RIFF header, and keeps a play position that runs on
 * the device clock while playing. It decodes no audio and never crossfades on its own (a fade-out
 * request is refused, so the service skips to the next track itself). The other native calls keep
 * their defaults.
 */
@Implements(className = "com.draratro.songpal.localplayer.playbackservice.PhonePlayer")
public class ShadowPhonePlayer {

    private int sampleRate;
    private int channels;
    private int durationMs;
    private int positionMs;
    private long startedAt = -1;

    @Implementation
    protected int nativeSetDataSource(String pathName, int type) {
        try (RandomAccessFile file = new RandomAccessFile(pathName, "r")) {
            byte[] header = new byte[44];
            file.readFully(header);
            if (header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F') {
                return ErrorCode.InvalidFormat.getValue();
            }
            channels = le16(header, 22);
            sampleRate = le32(header, 24);
            int bytesPerMs = sampleRate * channels * le16(header, 34) / 8 / 1000;
            durationMs = bytesPerMs == 0 ? 0 : le32(header, 40) / bytesPerMs;
            positionMs = 0;
            startedAt = -1;
            return ErrorCode.OK.getValue();
        } catch (IOException e) {
            return ErrorCode.FileNotFound.getValue();
        }
    }

    @Implementation
    protected int nativeGetSamplingRate() {
        return sampleRate;
    }

    @Implementation
    protected int nativeGetChannels() {
        return channels;
    }

    @Implementation
    protected int nativeGetAudioFormat() {
        return SampleType.Int16LSB.getValue();
    }

    @Implementation
    protected int nativeGetDuration() {
        return durationMs;
    }

    @Implementation
    protected int nativePlay() {
        if (startedAt < 0) {
            startedAt = SystemClock.uptimeMillis();
        }
        return 0;
    }

    @Implementation
    protected int nativePause() {
        positionMs = nativeGetCurrentPosition();
        startedAt = -1;
        return 0;
    }

    @Implementation
    protected int nativeReset() {
        positionMs = 0;
        startedAt = -1;
        return 0;
    }

    @Implementation
    protected int nativeSeekTo(int position) {
        positionMs = position;
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
        }
        return 0;
    }

    @Implementation
    protected int nativeGetCurrentPosition() {
        long played = startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt;
        return (int) Math.min(durationMs, positionMs + played);
    }

    @Implementation
    protected int nativeFadeOutImmediate() {
        return ErrorCode.Cancel.getValue();
    }

    private static int le16(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8;
    }

    private static int le32(byte[] b, int offset) {
        return le16(b, offset) | le16(b, offset + 2) << 16;
    }
}

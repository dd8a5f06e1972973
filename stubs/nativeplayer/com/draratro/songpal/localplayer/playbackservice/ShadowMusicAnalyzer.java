package com.draratro.songpal.localplayer.playbackservice;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native track analyzer of the player library (wmmediaplayer_songpal) behind
 * MusicAnalyzer. It reads 16-bit PCM WAV files on a thread of its own: the fade-in start is the
 * first and the fade-out end the last moment the sound rises above silence (-40 dBFS, in 10 ms
 * frames); the tempo comes from the autocorrelation of the onset envelope (rises in frame energy)
 * between 60 and 200 BPM, for the whole track (typical) and for 10-second windows (their most
 * frequent and highest value). Its callbacks reach the listener on the main looper.
 */
@Implements(className = "com.draratro.songpal.localplayer.playbackservice.MusicAnalyzer")
public class ShadowMusicAnalyzer {

    private static final int FRAME_MS = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MusicAnalyzer.JniMusicAnalyzerListener listener;
    private volatile Thread worker;
    private volatile int typicalBpm;
    private volatile int modeBpm;
    private volatile int maxBpm;
    private volatile int startMs;
    private volatile int endMs;

    @Implementation
    protected int nativeRegisterListener(MusicAnalyzer.JniMusicAnalyzerListener listener) {
        this.listener = listener;
        return 0;
    }

    @Implementation
    protected int nativeUnregisterListener() {
        listener = null;
        return 0;
    }

    @Implementation
    protected int nativeStart(String path, int containerType) {
        double[] energy;
        try {
            energy = frameEnergies(path);
        } catch (IOException e) {
            return ErrorCode.FileNotFound.getValue();
        }
        if (energy == null) {
            return ErrorCode.InvalidFormat.getValue();
        }
        Thread thread = new Thread(() -> analyze(energy));
        worker = thread;
        thread.start();
        return 0;
    }

    @Implementation
    protected int nativeStop() {
        worker = null;
        return 0;
    }

    @Implementation
    protected int nativeGetModeBpm() {
        return modeBpm;
    }

    @Implementation
    protected int nativeGetTypicalBpm() {
        return typicalBpm;
    }

    @Implementation
    protected int nativeGetMaxBpm() {
        return maxBpm;
    }

    @Implementation
    protected int nativeGetStartPosition() {
        return startMs;
    }

    @Implementation
    protected int nativeGetEndPosition() {
        return endMs;
    }

    private void post(Runnable callback) {
        Thread self = Thread.currentThread();
        main.post(() -> {
            if (worker == self && listener != null) {
                callback.run();
            }
        });
    }

    private void analyze(double[] energy) {
        post(() -> listener.onAnalyzeBegin());
        int first = -1;
        int last = -1;
        for (int i = 0; i < energy.length; i++) {
            if (energy[i] > 0.01) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        startMs = first < 0 ? 0 : first * FRAME_MS;
        endMs = last < 0 ? -1 : (last + 1) * FRAME_MS;
        double[] onset = new double[energy.length];
        for (int i = 1; i < energy.length; i++) {
            onset[i] = Math.max(0, energy[i] - energy[i - 1]);
        }
        typicalBpm = tempo(onset, 0, onset.length);
        Map<Integer, Integer> counts = new HashMap<>();
        int max = 0;
        for (int from = 0; from + 1000 <= onset.length; from += 500) {
            int bpm = tempo(onset, from, from + 1000);
            counts.merge(bpm, 1, Integer::sum);
            max = Math.max(max, bpm);
            float progress = (float) (from + 1000) / onset.length;
            post(() -> listener.onAnalyzeProgress(progress));
        }
        maxBpm = max == 0 ? typicalBpm : max;
        modeBpm = counts.isEmpty() ? typicalBpm : counts.entrySet().stream()
                .max(Map.Entry.comparingByValue()).get().getKey();
        post(() -> listener.onAnalyzeEnd());
        post(() -> listener.onCompletion());
    }

    /** The beat period (in frames) whose onsets line up best, as beats per minute; 0 if none. */
    private static int tempo(double[] onset, int from, int to) {
        int best = 0;
        double bestSum = 0;
        for (int lag = 60000 / 200 / FRAME_MS; lag <= 60000 / 60 / FRAME_MS; lag++) {
            double sum = 0;
            for (int i = from; i + lag < to; i++) {
                sum += onset[i] * onset[i + lag];
            }
            if (sum > bestSum * 1.01) {
                bestSum = sum;
                best = lag;
            }
        }
        return best == 0 ? 0 : Math.round(60000f / (best * FRAME_MS));
    }

    /** RMS of each 10 ms frame of a 16-bit PCM WAV file, full scale 1; null if it is none. */
    private static double[] frameEnergies(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] riff = new byte[12];
            file.readFully(riff);
            if (riff[0] != 'R' || riff[1] != 'I' || riff[2] != 'F' || riff[3] != 'F') {
                return null;
            }
            int channels = 0;
            int rate = 0;
            int bits = 0;
            byte[] head = new byte[8];
            while (file.getFilePointer() + 8 <= file.length()) {
                file.readFully(head);
                String id = new String(head, 0, 4, "US-ASCII");
                int size = le(head, 4, 4);
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[size];
                    file.readFully(fmt);
                    channels = le(fmt, 2, 2);
                    rate = le(fmt, 4, 4);
                    bits = le(fmt, 14, 2);
                } else if (id.equals("data") && bits == 16 && channels > 0) {
                    byte[] data = new byte[(int) Math.min(size, file.length() - file.getFilePointer())];
                    file.readFully(data);
                    int frameSamples = rate * FRAME_MS / 1000;
                    int samples = data.length / 2 / channels;
                    double[] energy = new double[samples / frameSamples];
                    for (int f = 0; f < energy.length; f++) {
                        double sum = 0;
                        for (int s = f * frameSamples; s < (f + 1) * frameSamples; s++) {
                            double v = 0;
                            for (int c = 0; c < channels; c++) {
                                v += (short) le(data, (s * channels + c) * 2, 2) / 32768.0;
                            }
                            sum += (v / channels) * (v / channels);
                        }
                        energy[f] = Math.sqrt(sum / frameSamples);
                    }
                    return energy;
                } else {
                    file.seek(file.getFilePointer() + size + (size & 1));
                }
            }
            return null;
        }
    }

    private static int le(byte[] b, int offset, int length) {
        int v = 0;
        for (int i = length - 1; i >= 0; i--) {
            v = v << 8 | (b[offset + i] & 0xff);
        }
        return v;
    }
}

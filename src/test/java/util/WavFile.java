/*
 * Writes sample arrays as mono 16-bit PCM WAV files at RATE samples per second, for tests that
 * need real audio on disk.
 */
package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Audio files for tests: mono 8 kHz 16-bit WAV. */
public final class WavFile {
    public static final int RATE = 8000;

    private WavFile() {
    }

    public static File write(File file, short[] samples) throws IOException {
        // Two bytes per 16-bit sample; 30 s gives 240000 samples and 480000 bytes.
        int dataSize = samples.length * 2;
        // A 44-byte header followed by the samples; WAV stores numbers little-endian.
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its first 8 bytes (36 + dataSize); the fmt chunk
        // is 16 bytes: PCM format 1, one channel, RATE, RATE * 2 = 16000 bytes per second, 2 bytes
        // per frame, 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        for (short sample : samples) {
            b.putShort(sample);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The buffer was sized exactly, so its whole backing array is the file.
            out.write(b.array());
        }
        return file;
    }
}

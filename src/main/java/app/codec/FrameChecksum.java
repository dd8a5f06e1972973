/*
 * Keeps a running sum of unsigned byte values behind java.util.zip.Checksum; getValue reports only
 * its low 8 bits.
 */
package app.codec;

import java.util.zip.Checksum;

/**
 * The frames' checksum: the sum of the bytes, of which the low 8 bits are sent.
 */
public class FrameChecksum implements Checksum {
    private long sum;

    @Override
    public void update(int b) {
        // The mask makes byte -1 add 255; bytes 0xF0 and 0x20 sum to 0x110, reported as 0x10.
        sum += b & 0xFF;
    }

    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            update(b[i]);
        }
    }

    @Override
    public long getValue() {
        return sum & 0xFF;
    }

    @Override
    public void reset() {
        sum = 0;
    }
}

/*
 * Cuts a byte array into consecutive fresh copies, each no longer than a given size.
 */
package app.codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ByteSplitter {
    private ByteSplitter() {
    }

    /** Cuts data into pieces of at most size bytes, in order. */
    public static List<byte[]> split(byte[] data, int size) {
        List<byte[]> chunks = new ArrayList<>();
        for (int i = 0; i < data.length; i += size) {
            // With 10 bytes and size 4, pieces start at 0, 4 and 8 and hold 4, 4 and 2 bytes;
            // empty data gives an empty list.
            chunks.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        return chunks;
    }
}

/*
 * Copies on the way in and on the way out, so neither the caller nor a reader can alter the stored
 * bytes.
 */
package taiko;

import java.util.Arrays;

/** The body of a taiko score message, kept as sent. */
public class ScoreData {
    private final byte[] data;

    public ScoreData() {
        this(new byte[0]);
    }

    public ScoreData(byte[] data) {
        this.data = Arrays.copyOf(data, data.length);
    }

    public byte[] toBytes() {
        return Arrays.copyOf(data, data.length);
    }
}

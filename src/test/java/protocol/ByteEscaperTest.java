/*
 * Checks that ByteEscaper.escape turns the marker bytes 0x9C, 0x9D and 0x9E into two-byte
 * sequences that unescape restores, and that unescape fails on input ending in the escape byte.
 */
package protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ByteEscaperTest {

    @Test
    public void markersAreEscapedAndRestored() {
        byte[] body = {0x01, (byte) 0x9E, 0x02, (byte) 0x9C, (byte) 0x9D, 0x03};
        byte[] escaped = ByteEscaper.escape(body);
        // Each marker becomes 0x9D followed by the marker minus 0x10, for example 0x9E to 0x9D
        // 0x8E; other bytes pass through unchanged.
        assertArrayEquals(new byte[] {0x01, (byte) 0x9D, (byte) 0x8E, 0x02, (byte) 0x9D, (byte) 0x8C,
                (byte) 0x9D, (byte) 0x8D, 0x03}, escaped);
        assertArrayEquals(body, ByteEscaper.unescape(escaped));
    }

    @Test
    public void trailingEscapeIsRejected() {
        // With 0x9D last there is no following byte to restore, and the test requires an
        // ArrayIndexOutOfBoundsException for it.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> ByteEscaper.unescape(new byte[] {0x01, (byte) 0x9D}));
    }
}

/*
 * Static helpers with no state. writeString and readString use the same one-byte length prefix and
 * charset, so text written by one reads back through the other.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Byte conversions and length-prefixed text fields of the speaker's message bodies.
 */
public final class ByteUtil {
    private ByteUtil() {
    }

    public static byte toByte(int value) {
        return (byte) value;
    }

    /** The byte read as unsigned, 0..255. */
    public static int toInt(byte value) {
        return value & 0xFF;
    }

    public static int toUnsignedInt(byte value) {
        return value & 0xFF;
    }

    public static int toSignedInt(byte value) {
        // Sign-extends, so (byte) 0xFF gives -1 where toInt gives 255.
        return value;
    }

    /** Copies count bytes of src from offset into out. */
    public static void copy(int offset, int count, byte[] src, ByteArrayOutputStream out) {
        out.write(src, offset, count);
    }

    /** Writes a one-byte length, capped at maxLength, then the text's bytes in the platform charset. */
    public static void writeString(ByteArrayOutputStream out, String text, int maxLength) {
        byte[] bytes = (text == null ? "" : text).getBytes(Charset.defaultCharset());
        // One byte holds at most 255. The cut counts bytes, not characters, so in a multi-byte
        // charset such as UTF-8 it can split a character.
        int length = Math.min(Math.min(bytes.length, maxLength), 0xFF);
        out.write(length);
        out.write(bytes, 0, length);
    }

    /** Reads a text written by writeString whose length byte is at offset. */
    public static String readString(byte[] src, int offset, int maxLength) {
        if (offset >= src.length) {
            return "";
        }
        // Clamped to the bytes left after the length byte: a length byte of 10 at offset 1 of a
        // 5-byte array reads 3 bytes.
        int length = Math.min(Math.min(toInt(src[offset]), maxLength), src.length - offset - 1);
        return new String(src, offset + 1, length, Charset.defaultCharset());
    }
}

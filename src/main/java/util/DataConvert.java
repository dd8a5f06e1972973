/*
 * Stateless helpers for big-endian packing and hex dumps.
 */
package util;

/**
 * Byte-array conversions for frames and their debug output.
 */
public final class DataConvert {
    private DataConvert() {
    }

    /** Four bytes, big-endian. */
    public static byte[] intToBytes(int value) {
        // Unsigned shifts followed by the casts keep one byte each: 0x01020304 gives {1, 2, 3, 4}.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static String toHex(byte[] data, char separator) {
        return rangeToHex(data, 0, data.length, separator);
    }

    public static String rangeToHex(byte[] data, int offset, int count, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + count; i++) {
            if (i > offset) {
                sb.append(separator);
            }
            // %02X prints a negative byte as unsigned, so {0x0A, (byte) 0xFF} with ':' gives
            // "0A:FF"; a count of 0 gives "".
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }
}

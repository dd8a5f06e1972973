package protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** An utility class for byte array escape. */
public final class ByteEscaper {

    /**
     * Escape the source byte array.
     * @param source byte array
     * @return escaped byte array
     */
    public static byte[] escape(byte[] source) {
        // Each marker byte becomes two bytes: -99, then the marker with bit 0x10 cleared. For
        // example, -100 (0x9C) becomes -99, -116 (0x8C). The length given is only an initial
        // capacity.
        ByteArrayOutputStream out = new ByteArrayOutputStream(source.length);
        // ByteArrayOutputStream does not throw here; the catch exists only because write(byte[])
        // declares IOException.
        try {
            for (byte value : source) {
                switch (value) {
                    case -100: // end mark
                        out.write(FrameEscapes.escapedEnd);
                        break;
                    case -99: // escape mark
                        out.write(FrameEscapes.escapedEscape);
                        break;
                    case -98: // start mark
                        out.write(FrameEscapes.escapedStart);
                        break;
                    default:
                        out.write(value);
                }
            }
        } catch (IOException shouldNeverReached) { }
        return out.toByteArray();
    }

    /**
     * Unescape the source byte array.
     * @param source byte array
     * @return unescaped byte array
     */
    public static byte[] unescape(byte[] source) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < source.length; i++) {
            byte value = source[i];
            if (value == -99) {
                // ESC mark should not be positioned at end of body
                if (++i < source.length) {
                    // Restores the marker by setting bit 0x10: -116 (0x8C) | 0x10 = 0x9C, i.e.
                    // -100. The bit is set on whatever byte follows the escape.
                    out.write(source[i] | 0x10);
                } else {
                    // A trailing escape byte has no partner byte, so the whole body is rejected.
                    throw new ArrayIndexOutOfBoundsException("ESC byte is placed at the end of array");
                }
            } else {
                out.write(value);
            }
        }
        return out.toByteArray();
    }

}

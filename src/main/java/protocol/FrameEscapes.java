package protocol;

/**
 * Escape sequences for the frame marker bytes: the escape mark followed by the marker with bit 0x10 cleared.
 */
public final class FrameEscapes {
    /**
     * These must stay the exact inverse of ByteEscaper.unescape, which sets bit 0x10 on the byte
     * after -99.
     */
    public static final byte[] escapedStart = {-99, -114};
    public static final byte[] escapedEnd = {-99, -116};
    public static final byte[] escapedEscape = {-99, -115};
}

/*
 * Maps a device-color byte from 0x00 through 0x0E to a named color, and a color back to its byte.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum DeviceColor {
    DEFAULT((byte)0x00),
    BLACK((byte)0x01),
    WHITE((byte)0x02),
    SILVER((byte)0x03),
    RED((byte)0x04),
    BLUE((byte)0x05),
    PINK((byte)0x06),
    YELLOW((byte)0x07),
    GREEN((byte)0x08),
    GRAY((byte)0x09),
    GOLD((byte)0x0A),
    CREAM((byte)0x0B),
    ORANGE((byte)0x0C),
    BROWN((byte)0x0D),
    VIOLET((byte)0x0E),
    /**
     * Shares code 0x00 with DEFAULT. DEFAULT is declared first, so fromByteCode returns DEFAULT
     * for 0x00 and never this constant.
     */
    OUT_OF_RANGE((byte)0x00),
    ;

    private final byte mByteCode;

    DeviceColor(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * A byte above 0x0E, such as 0x0F, or any negative byte matches no constant and yields
     * OUT_OF_RANGE.
     */
    public static DeviceColor fromByteCode(final byte byteCode) {
        for (final DeviceColor color : DeviceColor.values()) {
            if (color.mByteCode == byteCode) {
                return color;
            }
        }

        return OUT_OF_RANGE;
    }
}

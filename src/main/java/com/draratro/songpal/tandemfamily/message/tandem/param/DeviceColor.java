/*
 * Encodes device colours as consecutive bytes 0x00 to 0x0E. Decoding maps a byte back to its
 * constant by linear scan.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum DeviceColor {
    DEFAULT((byte) 0x00),
    BLACK((byte) 0x01),
    WHITE((byte) 0x02),
    SILVER((byte) 0x03),
    RED((byte) 0x04),
    BLUE((byte) 0x05),
    PINK((byte) 0x06),
    YELLOW((byte) 0x07),
    GREEN((byte) 0x08),
    GRAY((byte) 0x09),
    GOLD((byte) 0x0A),
    CREAM((byte) 0x0B),
    ORANGE((byte) 0x0C),
    BROWN((byte) 0x0D),
    VIOLET((byte) 0x0E),
    ;

    private final byte mByteCode;

    DeviceColor(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static DeviceColor fromByteCode(byte byteCode) {
        for (DeviceColor e : DeviceColor.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Codes outside 0x00 to 0x0E, for example 0x0F, decode as DEFAULT, the same as 0x00.
        return DEFAULT;
    }
}

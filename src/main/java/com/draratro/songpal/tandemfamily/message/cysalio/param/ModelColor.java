/*
 * Maps each model color to its byte code, 0x00 to 0x0E, and decodes a byte back by scanning
 * values(); fromCode and fromValue both delegate to fromByteCode, and getCode returns the stored
 * byte.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param;

public enum ModelColor {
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

    ModelColor(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static ModelColor fromByteCode(byte byteCode) {
        for (ModelColor element : ModelColor.values()) {
            if (element.mByteCode == byteCode) {
                return element;
            }
        }

        // Unlisted bytes, such as 0x0F or any negative byte, decode to DEFAULT, so an unknown
        // color cannot be told apart from a sent 0x00.
        return DEFAULT;
    }

    public byte getCode() {
        return byteCode();
    }

    public static ModelColor fromCode(final byte code) {
        return fromByteCode(code);
    }

    public static ModelColor fromValue(final byte code) {
        return fromByteCode(code);
    }
}

/*
 * Maps each kind of color element, NON_COLOR through GB_1BIT_COLOR, to its byte code 0x00 to 0x03,
 * and decodes a byte back by scanning values().
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.light;

public enum ColorElementType {
    NON_COLOR((byte) 0x00),
    RGB_1BIT_COLOR((byte) 0x01),
    RGB_FULL_COLOR((byte) 0x02),
    GB_1BIT_COLOR((byte) 0x03),
    OUT_OF_RANGE((byte) 0xff),
    ;

    private final byte mByteCode;

    ColorElementType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static ColorElementType fromByteCode(byte byteCode) {
        for (ColorElementType value : ColorElementType.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        // Unlisted bytes, e.g. 0x04, give OUT_OF_RANGE, which differs from NON_COLOR at 0x00, so
        // an absent color stays distinct from an unknown code.
        return OUT_OF_RANGE;
    }
}

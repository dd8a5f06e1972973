/*
 * Maps each lighting pattern to its byte code and decodes a byte back by scanning values(); codes
 * are grouped by the high nibble, and the 0x10 and 0x20 groups each hold a pair that differs only
 * in the low bit.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.light;

public enum LightingPatternType {
    COLOR_SELECTABLE_FROM_ALL_DIRECTIONS((byte) 0x00),
    COLOR_SELECTABLE_H_ON_V_WITH((byte) 0x10),
    COLOR_SELECTABLE_H_ON_V_WITHOUT((byte) 0x11),
    COLOR_SELECTABLE_V_ON_H_WITH((byte) 0x20),
    COLOR_SELECTABLE_V_ON_H_WITHOUT((byte) 0x21),
    GENERAL_MULTIPAD((byte) 0x30),
    OUT_OF_RANGE((byte) 0xFF),
    ;

    private final byte mByteCode;

    LightingPatternType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static LightingPatternType fromByteCode(byte byteCode) {
        for (LightingPatternType value : LightingPatternType.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        // Codes that fall between the listed ones, such as 0x12 or 0x31, decode to OUT_OF_RANGE,
        // as does a sent 0xFF.
        return OUT_OF_RANGE;
    }
}

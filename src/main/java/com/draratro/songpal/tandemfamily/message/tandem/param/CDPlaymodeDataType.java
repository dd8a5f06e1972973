/*
 * Byte codes naming which play mode data a message carries: repeat and shuffle together, repeat
 * only, or shuffle only.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum CDPlaymodeDataType {
    REPEAT_AND_SHUFFLE((byte) 0x00),

    REPEAT((byte) 0x01),

    SHUFFLE((byte) 0x02),

    OUT_OF_RANGE((byte) 0xFF),
    ;

    private final byte mByteCode;

    CDPlaymodeDataType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static CDPlaymodeDataType fromByteCode(byte byteCode) {
        for (CDPlaymodeDataType e : CDPlaymodeDataType.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Bytes 0x03 and up decode here, and 0xFF does too, so those cases cannot be told apart
        // afterwards.
        return OUT_OF_RANGE;
    }
}

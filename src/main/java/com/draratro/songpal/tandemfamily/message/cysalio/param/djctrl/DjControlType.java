/*
 * Maps each DJ control kind to its byte code, spaced 0x10 apart, and decodes a byte by scanning
 * values(); fromCode and getCode are aliases.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl;

public enum DjControlType {
    EFFECT((byte) 0x00),
    SAMPLER((byte) 0x10),
    EQUALIZER((byte) 0x20),
    OUT_OF_RANGE((byte) 0xff),
    ;

    private final byte mByteCode;

    DjControlType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static DjControlType fromByteCode(byte byteCode) {
        for (DjControlType value : DjControlType.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        // Unlisted codes, such as 0x01 or 0x30, give OUT_OF_RANGE; a sent 0xFF lands there too,
        // through its own entry.
        return OUT_OF_RANGE;
    }

    public byte getCode() {
        return byteCode();
    }

    public static DjControlType fromCode(final byte code) {
        return fromByteCode(code);
    }
}

/*
 * Encodes the noise-cancelling mode (off, single or dual) as one byte and decodes it back.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum NcDualSingleValue {
    OFF((byte)0x00),
    SINGLE((byte)0x01),
    DUAL((byte)0x02),

    OUT_OF_RANGE((byte)0xFF),
    ;

    private final byte mByteCode;

    NcDualSingleValue(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Scans in declaration order. A byte outside 0x00 to 0x02, such as 0x03, yields OUT_OF_RANGE,
     * whose separate code 0xFF keeps it distinct from OFF.
     */
    @Nonnull
    public static NcDualSingleValue fromByteCode(final byte byteCode) {
        for (final NcDualSingleValue value : NcDualSingleValue.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }
}

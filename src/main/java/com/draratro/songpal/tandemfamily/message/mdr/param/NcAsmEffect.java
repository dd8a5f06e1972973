/*
 * Holds the state of the noise-cancelling/ambient-sound effect as one byte, including the
 * adjustment codes 0x10 and 0x11.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum NcAsmEffect {
    OFF((byte)0x00),
    ON((byte)0x01),
    ADJUSTMENT_IN_PROGRESS((byte)0x10),
    ADJUSTMENT_COMPLETION((byte)0x11),

    OUT_OF_RANGE((byte)0xFF),
    ;

    private final byte mByteCode;

    NcAsmEffect(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Walks the constants in declaration order. Any byte other than 0x00, 0x01, 0x10 or 0x11, such
     * as 0x02, decodes to OUT_OF_RANGE (code 0xFF), never to null.
     */
    @Nonnull
    public static NcAsmEffect fromByteCode(final byte byteCode) {
        for (final NcAsmEffect value : NcAsmEffect.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }
}

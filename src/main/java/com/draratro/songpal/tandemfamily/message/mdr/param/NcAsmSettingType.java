/*
 * Names the kind of noise-cancelling/ambient-sound setting (on/off, level adjustment, or
 * dual/single/off) and converts it to and from a byte.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum NcAsmSettingType {
    ON_OFF((byte)0x00),
    LEVEL_ADJUSTMENT((byte)0x01),
    DUAL_SINGLE_OFF((byte)0x02),

    OUT_OF_RANGE((byte)0x00),
    ;

    private final byte mByteCode;

    NcAsmSettingType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * 0x00 to 0x02 decode directly, and anything else returns OUT_OF_RANGE. OUT_OF_RANGE shares
     * 0x00 with ON_OFF, so ON_OFF wins the scan for 0x00 and encoding OUT_OF_RANGE sends 0x00.
     */
    @Nonnull
    public static NcAsmSettingType fromByteCode(final byte byteCode) {
        for (final NcAsmSettingType value : NcAsmSettingType.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }
}

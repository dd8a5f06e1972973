/*
 * Converts between an ambient-sound setting type byte and ON_OFF, LEVEL_ADJUSTMENT or
 * OUT_OF_RANGE.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum AsmSettingType {
    ON_OFF((byte) 0x00),
    LEVEL_ADJUSTMENT((byte) 0x01),

    /** Out of Range */
    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    AsmSettingType(byte byteCode) {
        mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static AsmSettingType fromByteCode(byte byteCode) {
        // ON_OFF is declared before OUT_OF_RANGE and both carry 0x00, so 0x00 returns ON_OFF; only
        // bytes other than 0x00 and 0x01 give OUT_OF_RANGE.
        for (AsmSettingType type : AsmSettingType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

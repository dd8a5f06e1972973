/*
 * Converts the one-byte upscaling type between its wire value and enum constants, using the same
 * codes as UpscalingEffectType.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * アップスケーリング種別
 */
public enum UpscalingType {
    DSEE_HX((byte) 0x00),
    DSEE((byte) 0x01),

    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    UpscalingType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static UpscalingType fromByteCode(byte byteCode) {
        // Returns the first constant whose byte matches, so 0x00 yields DSEE_HX; unmatched bytes
        // give OUT_OF_RANGE.
        for (UpscalingType type : UpscalingType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

/*
 * Converts the one-byte upscaling effect type between its wire value and enum constants.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * アップスケーリングエフェクト種別
 */
public enum UpscalingEffectType {
    DSEE_HX((byte) 0x00),
    DSEE((byte) 0x01),

    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    UpscalingEffectType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static UpscalingEffectType fromByteCode(byte byteCode) {
        // The first match in declaration order wins, so 0x00 gives DSEE_HX and 0x01 gives DSEE;
        // every other byte falls through to OUT_OF_RANGE.
        for (UpscalingEffectType type : UpscalingEffectType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

/*
 * Converts the one-byte upscaling effect status carried in messages to enum constants and back.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * アップスケーリングエフェクト状態
 */
public enum UpscalingEffectStatus {
    OFF((byte) 0x00),
    VALID((byte) 0x01),
    INVALID((byte) 0x02),

    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    UpscalingEffectStatus(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static UpscalingEffectStatus fromByteCode(byte byteCode) {
        // Scans the constants in declaration order and returns the first match, so 0x00 decodes to
        // OFF rather than OUT_OF_RANGE; any other byte, such as 0x03, yields OUT_OF_RANGE.
        for (UpscalingEffectStatus type : UpscalingEffectStatus.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

/*
 * Converts the one-byte vibration pattern type between its wire value and enum constants; only
 * 0x00 is defined.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * 振動パターン種類
 */
public enum VibrationType {
    NO_PATTERN_SPECIFIED((byte) 0x00),

    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    VibrationType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static VibrationType fromByteCode(byte byteCode) {
        // NO_PATTERN_SPECIFIED precedes OUT_OF_RANGE, so 0x00 decodes to it; any other byte
        // returns OUT_OF_RANGE.
        for (VibrationType type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

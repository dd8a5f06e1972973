/*
 * Maps an alert vibration pattern byte to NO_USE or ONE_PATTERN_ONLY and back, with OUT_OF_RANGE
 * for any other byte.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * AlertVibrationPattern parameter
 */
public enum AlertVibrationPattern {
    /** (0) No use */
    NO_USE((byte) 0x00),
    /** (1) One pattern only */
    ONE_PATTERN_ONLY((byte) 0x01),

    /** Out of Range */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    AlertVibrationPattern(byte byteCode) {
        this.mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static AlertVibrationPattern fromByteCode(byte byteCode) {
        // Codes are distinct, so each constant round-trips; 0xFF matches OUT_OF_RANGE itself and
        // an unlisted byte like 0x02 falls through to it.
        for (AlertVibrationPattern pattern : AlertVibrationPattern.values()) {
            if (pattern.mByteCode == byteCode) {
                return pattern;
            }
        }
        return OUT_OF_RANGE;
    }
}

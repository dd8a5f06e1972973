/*
 * Converts between an audio inquired type byte and its constant, with OUT_OF_RANGE for unlisted
 * bytes.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum AudioInquiredType {
    NO_USE((byte) 0x00),
    CONNECTION_MODE((byte) 0x01),
    UPSCALING((byte) 0x02),

    /** Out of Range */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    AudioInquiredType(byte byteCode) {
        mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static AudioInquiredType fromByteCode(byte byteCode) {
        // Codes are distinct, so byteCode() round-trips; 0xFF matches OUT_OF_RANGE itself, and a
        // byte such as 0x03 falls through to the same result.
        for (AudioInquiredType type : AudioInquiredType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

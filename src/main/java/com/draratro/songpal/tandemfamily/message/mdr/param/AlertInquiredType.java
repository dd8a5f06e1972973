/*
 * Maps an alert inquired type byte to one of three listed kinds and back, with OUT_OF_RANGE for
 * any other byte.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * AlertInquiredType parameter
 */
public enum AlertInquiredType {
    /** (0) No use */
    NO_USE((byte) 0x00),
    /** (1) Fixed message */
    FIXED_MESSAGE((byte) 0x01),
    /** (2) Vibrator Alert Notification */
    VIBRATOR_ALERT_NOTIFICATION((byte) 0x02),

    /** Out of Range */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    AlertInquiredType(byte byteCode) {
        this.mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static AlertInquiredType fromByteCode(byte byteCode) {
        // Every constant has a distinct code, so byteCode() round-trips through this scan; 0xFF
        // matches OUT_OF_RANGE directly, and an unlisted byte such as 0x05 reaches the same result
        // by falling through.
        for (AlertInquiredType type : AlertInquiredType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

/*
 * Maps an alert action byte to NEGATIVE or POSITIVE and back, with OUT_OF_RANGE as the result for
 * any other byte.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * AlertAction parameter
 */
public enum AlertAction {
    /** (0) Negative */
    NEGATIVE((byte) 0x00),
    /** (1) Positive */
    POSITIVE((byte) 0x01),

    /** Out of Range */
    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    AlertAction(byte byteCode) {
        this.mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static AlertAction fromByteCode(byte byteCode) {
        // values() runs in declaration order and OUT_OF_RANGE also carries 0x00, so byte 0x00
        // returns NEGATIVE; only bytes other than 0x00 and 0x01 give OUT_OF_RANGE.
        for (AlertAction alertAction : AlertAction.values()) {
            if (alertAction.mByteCode == byteCode) {
                return alertAction;
            }
        }
        return OUT_OF_RANGE;
    }
}

/*
 * Maps an alert action type byte to CONFIRMATION_ONLY or POSITIVE_NEGATIVE and back, with
 * OUT_OF_RANGE for unlisted bytes.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * AlertActionType parameter
 */
public enum AlertActionType {
    /** (0) Confirmation only */
    CONFIRMATION_ONLY((byte) 0x00),
    /** (1) Positive/Negative */
    POSITIVE_NEGATIVE((byte) 0x01),

    /** Out of Range */
    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    AlertActionType(byte byteCode) {
        this.mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static AlertActionType fromByteCode(byte byteCode) {
        // Scanned in declaration order, so 0x00 matches CONFIRMATION_ONLY before OUT_OF_RANGE,
        // which shares that code; e.g. 0x02 falls through to OUT_OF_RANGE.
        for (AlertActionType type : AlertActionType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

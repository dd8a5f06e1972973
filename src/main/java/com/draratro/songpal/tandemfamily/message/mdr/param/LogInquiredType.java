/*
 * Converts the action-log inquiry type to and from its byte code.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum LogInquiredType {
    NO_USE((byte)0x00),
    ACTION_LOG_NOTIFIER((byte)0x01),

    OUT_OF_RANGE((byte)0xFF),
    ;

    private final byte mByteCode;

    LogInquiredType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Returns NO_USE for 0x00 and ACTION_LOG_NOTIFIER for 0x01. Every other byte, such as 0x02,
     * yields OUT_OF_RANGE, so the result is never null.
     */
    @Nonnull
    public static LogInquiredType fromByteCode(final byte byteCode) {
        for (final LogInquiredType value : LogInquiredType.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }
}

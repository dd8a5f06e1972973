/*
 * Converts between an ambient-sound on/off byte and OFF, ON or OUT_OF_RANGE.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum AsmOnOffValue {
    OFF((byte) 0x00),
    ON((byte) 0x01),

    /** Out of Range */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    AsmOnOffValue(byte byteCode) {
        mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static AsmOnOffValue fromByteCode(byte byteCode) {
        // 0x00 gives OFF, 0x01 gives ON, 0xFF matches OUT_OF_RANGE's own code, and any other byte
        // falls through to OUT_OF_RANGE.
        for (AsmOnOffValue onOffValue : AsmOnOffValue.values()) {
            if (onOffValue.mByteCode == byteCode) {
                return onOffValue;
            }
        }
        return OUT_OF_RANGE;
    }
}

/*
 * Maps the noise-cancelling on/off byte to OFF or ON and back.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum NcOnOffValue {
    OFF((byte)0x00),
    ON((byte)0x01),

    OUT_OF_RANGE((byte)0xFF),
    ;

    private final byte mByteCode;

    NcOnOffValue(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Only 0x00 and 0x01 match named states, and all other bytes decode to OUT_OF_RANGE.
     * CommonOnOffSettingValue.fromByteCode differs here, falling back to OFF instead.
     */
    @Nonnull
    public static NcOnOffValue fromByteCode(final byte byteCode) {
        for (final NcOnOffValue value : NcOnOffValue.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }
}

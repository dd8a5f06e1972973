/*
 * Maps a general on/off setting to and from its one-byte wire code: byteCode() gives the byte to
 * send, and fromByteCode() decodes a received one.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum CommonOnOffSettingValue {
    OFF((byte)0x00),
    ON((byte)0x01),

    OUT_OF_RANGE((byte)0x00),
    ;

    private final byte mByteCode;

    CommonOnOffSettingValue(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Unmatched bytes such as 0x02 fall back to OFF, not OUT_OF_RANGE. 0x00 matches OFF first in
     * declaration order, so this method never returns OUT_OF_RANGE.
     */
    @Nonnull
    public static CommonOnOffSettingValue fromByteCode(final byte byteCode) {
        for (final CommonOnOffSettingValue value : CommonOnOffSettingValue.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OFF;
    }
}

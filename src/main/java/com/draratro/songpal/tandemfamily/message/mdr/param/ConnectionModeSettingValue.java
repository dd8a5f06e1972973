/*
 * Encodes and decodes the connection-mode choice, either sound-quality priority or
 * connection-quality priority, as one byte.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum ConnectionModeSettingValue {
    SOUND_QUALITY_PRIOR((byte)0x00),
    CONNECTION_QUALITY_PRIOR((byte)0x01),

    OUT_OF_RANGE((byte)0x00),
    ;

    private final byte mByteCode;

    ConnectionModeSettingValue(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * 0x00 and 0x01 decode to the two priorities. Anything else, such as 0x02, decodes to
     * OUT_OF_RANGE, which shares code 0x00 and so encodes back as SOUND_QUALITY_PRIOR's byte.
     */
    @Nonnull
    public static ConnectionModeSettingValue fromByteCode(final byte byteCode) {
        for (final ConnectionModeSettingValue value : ConnectionModeSettingValue.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }
}

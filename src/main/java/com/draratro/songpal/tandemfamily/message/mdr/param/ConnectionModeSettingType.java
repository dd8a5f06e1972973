/*
 * Names the kind of connection-mode setting carried in a message and converts it to and from its
 * byte code.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum ConnectionModeSettingType {
    SOUND_CONNECTION((byte)0x00),

    OUT_OF_RANGE((byte)0x00),
    ;

    private final byte mByteCode;

    ConnectionModeSettingType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Returns the first constant in declaration order whose code matches, so 0x00 gives
     * SOUND_CONNECTION. Any other byte gives OUT_OF_RANGE, which also has code 0x00 and so encodes
     * to the same byte as SOUND_CONNECTION.
     */
    @Nonnull
    public static ConnectionModeSettingType fromByteCode(final byte byteCode) {
        for (final ConnectionModeSettingType value : ConnectionModeSettingType.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }
}

/*
 * Maps each variable-data kind to its one-byte code; UNKNOWN also serves as the fallback for
 * unlisted codes.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.sound;

public enum VariableType {
    A2DP_CONNECT_DEVICE_ADDRESS((byte)0x01),
    WIFI_CONNECTIVITY((byte)0x02),
    GROUP_DEVICE_INFORMATION((byte)0x03),
    GROUP_DEVICE_CHANNEL((byte)0x04),
    CONFIRMATION_TONE((byte)0x05),
    /**
     * (byte)0xFF is -1 in Java, and fromByteCode compares signed bytes, so only the byte 0xFF
     * matches this entry directly.
     */
    UNKNOWN((byte)0xFF);

    private final byte mByteCode;

    VariableType(final byte type) {
        this.mByteCode = type;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static VariableType fromByteCode(final byte byteCode) {
        for (VariableType type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

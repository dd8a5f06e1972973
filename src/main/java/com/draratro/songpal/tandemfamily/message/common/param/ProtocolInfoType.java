/*
 * Maps a protocol info byte to a constant: 0x00 gives FIXED_VALUE, and every other byte, 0xFF
 * included, yields OUT_OF_RANGE, so lookups never return null.
 */
package com.draratro.songpal.tandemfamily.message.common.param;

public enum  ProtocolInfoType {
    FIXED_VALUE((byte) 0x00),
    OUT_OF_RANGE((byte) -1);

    private final byte mByteCode;

    ProtocolInfoType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static ProtocolInfoType fromByteCode(byte byteCode) {
        for (ProtocolInfoType connectType : values()) {
            if (connectType.mByteCode == byteCode) {
                return connectType;
            }
        }
        return OUT_OF_RANGE;
    }
}

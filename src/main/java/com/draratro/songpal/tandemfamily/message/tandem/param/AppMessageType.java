/*
 * Encodes app message types as one byte each and decodes a byte back to its constant, using a
 * linear scan over the constants.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum AppMessageType {
    NO_USE((byte) 0x00),
    IOS_DEVICE_DISCONNECTED((byte) 0x01),
    ATTENTION((byte) 0x02),
    ATTENTION_MSG_FOR_WPC((byte) 0x03),
    ;


    private final byte mByteCode;

    AppMessageType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static AppMessageType fromByteCode(byte byteCode) {
        for (AppMessageType e : AppMessageType.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Unmatched bytes such as 0x04 land here, so NO_USE stands for both 0x00 and any unknown
        // code.
        return NO_USE;
    }
}

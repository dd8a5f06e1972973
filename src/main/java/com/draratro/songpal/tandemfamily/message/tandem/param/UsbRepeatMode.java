/*
 * Converts between USB repeat modes and their byte codes, from 0x00 to 0x05.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum UsbRepeatMode {
    DISABLE((byte) 0x00),
    REPEAT_OFF((byte) 0x01),
    REPEAT_ON((byte) 0x02),
    REPEAT_TRACK((byte) 0x03),
    REPEAT_FOLDER((byte) 0x04),
    REPEAT_ALL((byte) 0x05);

    private final byte mByteCode;

    UsbRepeatMode(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    public static UsbRepeatMode fromByteCode(byte byteCode) {
        for (UsbRepeatMode type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        // Bytes outside 0x00 to 0x05 fall back to DISABLE, so they decode the same as a zero byte.
        return DISABLE;
    }
}

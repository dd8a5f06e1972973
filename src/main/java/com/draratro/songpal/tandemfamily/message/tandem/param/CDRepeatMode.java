/*
 * Encodes CD repeat modes as bytes 0x00 to 0x05. Decoding maps a byte back to its constant by
 * linear scan.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum CDRepeatMode {
    DISABLE((byte) 0x00),

    REPEAT_OFF((byte) 0x01),
    REPEAT_ON((byte) 0x02),

    REPEAT_TRACK((byte) 0x03),
    REPEAT_FOLDER((byte) 0x04),
    REPEAT_ALL((byte) 0x05),
    ;

    private final byte mByteCode;

    CDRepeatMode(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static CDRepeatMode fromByteCode(byte byteCode) {
        for (CDRepeatMode e : CDRepeatMode.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Bytes above 0x05, for example 0x06, decode as DISABLE, the same as 0x00.
        return DISABLE;
    }
}

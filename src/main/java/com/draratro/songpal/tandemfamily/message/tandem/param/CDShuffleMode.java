/*
 * Encodes CD shuffle modes as bytes 0x00 to 0x04. Decoding maps a byte back to its constant by
 * linear scan.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum CDShuffleMode {
    DISABLE((byte) 0x00),

    SHUFFLE_OFF((byte) 0x01),
    SHUFFLE_ON((byte) 0x02),

    SHUFFLE_FOLDER((byte) 0x03),
    SHUFFLE_ALL((byte) 0x04),
    ;

    private final byte mByteCode;

    CDShuffleMode(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static CDShuffleMode fromByteCode(byte byteCode) {
        for (CDShuffleMode e : CDShuffleMode.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Bytes above 0x04, for example 0x05, decode as DISABLE, like 0x00.
        return DISABLE;
    }
}

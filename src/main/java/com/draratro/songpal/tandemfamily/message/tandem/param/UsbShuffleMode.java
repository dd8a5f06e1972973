/*
 * Converts between USB shuffle modes and their byte codes, from 0x00 to 0x04.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum UsbShuffleMode {
    DISABLE((byte) 0x00),
    SHUFFLE_OFF((byte) 0x01),
    SHUFFLE_ON((byte) 0x02),
    SHUFFLE_FOLDER((byte) 0x03),
    SHUFFLE_ALL((byte) 0x04);

    private final byte mByteCode;

    UsbShuffleMode(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    public static UsbShuffleMode fromByteCode(byte byteCode) {
        for (UsbShuffleMode type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        // For example, 0x05 matches no constant and returns DISABLE, the same as 0x00.
        return DISABLE;
    }
}

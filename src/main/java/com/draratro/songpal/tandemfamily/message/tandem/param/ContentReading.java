/*
 * Two-state on/off flag for content reading, encoded as 0x00 or 0x01.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum ContentReading {
    OFF((byte) 0x00),

    ON((byte) 0x01),
    ;

    private final byte mByteCode;

    ContentReading(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static ContentReading fromByteCode(byte byteCode) {
        for (ContentReading e : ContentReading.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Every byte other than 0x01, 0xFF included, reads as OFF.
        return OFF;
    }
}

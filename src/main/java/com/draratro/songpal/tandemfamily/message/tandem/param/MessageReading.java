/*
 * Encodes how messages are read: not read, read automatically, or read manually, as bytes 0x00 to
 * 0x02.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum MessageReading {
    NOT_READING((byte) 0x00),

    AUTOMATICALLY((byte) 0x01),

    MANUALLY((byte) 0x02),
    ;

    private final byte mByteCode;

    MessageReading(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static MessageReading fromByteCode(byte byteCode) {
        for (MessageReading e : MessageReading.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Any byte above 0x02 decodes as NOT_READING, like 0x00.
        return NOT_READING;
    }
}

/*
 * Encodes CD play modes as bytes. Plain modes sit at 0x0X, repeat modes at 0x1X and shuffle at
 * 0x2X, so codes are not contiguous.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum CDPlaymode {
    DISABLE((byte) 0x00),
    NORMAL((byte) 0x01),
    FOLDER((byte) 0x02),

    REPEAT_ALL((byte) 0x10),
    REPEAT_FOLDER((byte) 0x11),
    REPEAT_TRACK((byte) 0x12),

    SHUFFLE_ALL((byte) 0x20),
    ;

    private final byte mByteCode;

    CDPlaymode(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static CDPlaymode fromByteCode(byte byteCode) {
        for (CDPlaymode e : CDPlaymode.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // A gap byte such as 0x03 or 0x13 decodes as DISABLE, the same as 0x00.
        return DISABLE;
    }
}

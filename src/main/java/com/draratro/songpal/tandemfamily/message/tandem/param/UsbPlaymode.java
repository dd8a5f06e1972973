/*
 * Lists USB playback modes with their byte codes. The high nibble groups them: 0x0_ plain modes,
 * 0x1_ repeat variants and 0x2_ shuffle variants.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * Playback mode
 */
public enum UsbPlaymode {
    DISABLE((byte) 0x00),
    NORMAL((byte) 0x01),
    FOLDER((byte) 0x02),
    ALBUM((byte) 0x03),
    PLAYLIST((byte) 0x04),

    REPEAT_ALL((byte) 0x10),
    REPEAT_FOLDER((byte) 0x11),
    REPEAT_TRACK((byte) 0x12),
    REPEAT_ALBUM((byte) 0x13),
    REPEAT_PLAYLIST((byte) 0x14),
    REPEAT_ON((byte) 0x15),

    SHUFFLE_ALL((byte) 0x20),
    SHUFFLE_ALBUM((byte) 0x21),
    SHUFFLE_PLAYLIST((byte) 0x22),
    SHUFFLE_ON((byte) 0x23);

    private final byte mByteCode;

    UsbPlaymode(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    public static UsbPlaymode fromByteCode(byte byteCode) {
        for (UsbPlaymode type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        // Any byte in no group, such as 0x05 or 0x16, falls back to DISABLE, so it decodes the
        // same as 0x00.
        return DISABLE;
    }
}

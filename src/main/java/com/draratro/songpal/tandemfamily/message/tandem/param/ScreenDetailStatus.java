/*
 * Encodes which screen is shown (Bluetooth connection, top, menu, sound, setup) as bytes 0x00 to
 * 0x04.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum ScreenDetailStatus {
    BT_CONNECTION((byte) 0x00),

    TOP((byte) 0x01),

    MENU((byte) 0x02),

    SOUND((byte) 0x03),

    SETUP((byte) 0x04),
    ;

    private final byte mByteCode;

    ScreenDetailStatus(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static ScreenDetailStatus fromByteCode(byte byteCode) {
        for (ScreenDetailStatus e : ScreenDetailStatus.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Bytes above 0x04, for example 0x05, decode as BT_CONNECTION, the same as 0x00.
        return BT_CONNECTION;
    }
}

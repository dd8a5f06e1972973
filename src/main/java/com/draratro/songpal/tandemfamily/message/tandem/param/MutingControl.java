/*
 * Encodes the muting control style, cyclic or direct, as byte 0x00 or 0x01.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum MutingControl {
    CYCLICALLY((byte) 0x00),

    DIRECTLY((byte) 0x01);

    private final byte mByteCode;

    MutingControl(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static MutingControl fromByteCode(byte byteCode) {
        for (MutingControl e : MutingControl.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Every byte other than 0x01 decodes as CYCLICALLY.
        return CYCLICALLY;
    }
}

/*
 * Maps each confirmation tone setting to its one-byte wire code and back.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.sound;

public enum ConfirmationTone {
    ALL((byte)0x00),
    LEFT((byte)0x01),
    RIGHT((byte)0x02);

    private final byte mByteCode;

    ConfirmationTone(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Scans values() in order; any byte with no match, such as 0x03, yields ALL instead of
     * failing.
     */
    public static ConfirmationTone fromByteCode(byte byteCode) {
        for (ConfirmationTone it : values()) {
            if (it.mByteCode == byteCode) {
                return it;
            }
        }
        return ALL;
    }
}

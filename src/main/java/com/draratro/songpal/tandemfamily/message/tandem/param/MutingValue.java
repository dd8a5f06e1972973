/*
 * Encodes mute state as one byte, 0x00 for off and 0x01 for on. Decoding maps a byte back by
 * linear scan.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum MutingValue {
    /**
     * Not Muted
     */
    OFF((byte) 0x00),

    /**
     *  Muted
     */
    ON((byte) 0x01),

    ;

    private final byte mByteCode;

    MutingValue(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static MutingValue fromByteCode(byte byteCode) {
        for (MutingValue e : MutingValue.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Every byte other than 0x01 decodes as OFF, so unknown values read as not muted.
        return OFF;
    }
}

/*
 * Pairs each tuner key operation with its byte code and decodes a received byte back to an
 * operation by linear search.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * Key operation(s) while playing tuner.
 */
public enum TunerKeyOperation {
    NON((byte) 0x00),
    SEEK_P((byte) 0x01),
    SEEK_M((byte) 0x02),
    BAND_P((byte) 0x03),
    BAND_M((byte) 0x04),
    PRESET_P((byte) 0x05),
    PRESET_M((byte) 0x06),
    AUTO_PRESET((byte) 0x07),
    /**
     * The direct preset keys start at 0x11, so PRESET_n is 0x10 + n and PRESET_3 is 0x13. The step
     * keys stay at 0x07 or below.
     */
    PRESET_1((byte) 0x11),
    PRESET_2((byte) 0x12),
    PRESET_3((byte) 0x13),
    PRESET_4((byte) 0x14),
    PRESET_5((byte) 0x15),
    PRESET_6((byte) 0x16);

    private final byte mByteCode;

    TunerKeyOperation(byte type) {
        this.mByteCode = type;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    public static TunerKeyOperation fromByteCode(byte byteCode) {
        for (TunerKeyOperation type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        // An unmatched byte, such as 0x08 or 0x17, falls back to NON, the same constant that 0x00
        // decodes to.
        return NON;
    }
}

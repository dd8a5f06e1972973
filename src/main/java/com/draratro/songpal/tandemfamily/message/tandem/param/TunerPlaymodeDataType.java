/*
 * Converts the data-type byte of tuner play-mode data to a constant and back, with OUT_OF_RANGE
 * for unknown bytes.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * Tuner play mode communication data type
 */
public enum TunerPlaymodeDataType {
    MONAURAL_STEREO((byte) 0x00),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    private TunerPlaymodeDataType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    public static TunerPlaymodeDataType fromByteCode(byte byteCode) {
        for (TunerPlaymodeDataType type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        // For example, 0x01 matches nothing and returns OUT_OF_RANGE, which is also what 0xFF
        // decodes to.
        return OUT_OF_RANGE;
    }
}

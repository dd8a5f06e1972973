/*
 * Converts between tuner playback modes and their byte codes.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * Playback mode
 */
public enum TunerPlaymode {
    DISABLE((byte) 0x00),
    MONAURAL((byte) 0x01),
    STEREO((byte) 0x02);

    private final byte mByteCode;

    TunerPlaymode(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    public static TunerPlaymode fromByteCode(byte byteCode) {
        for (TunerPlaymode type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        // Any byte outside 0x00 to 0x02 falls back to DISABLE instead of null, so it decodes the
        // same as 0x00.
        return DISABLE;
    }
}

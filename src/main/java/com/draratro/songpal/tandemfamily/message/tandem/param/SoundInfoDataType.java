/*
 * Assigns each sound-information data type its one-byte protocol code and decodes a byte back by
 * scanning values() in declaration order.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum SoundInfoDataType {
    VOL_CONTROL(          (byte)0x01),
    SW_VOL_CONTROL(       (byte)0x02),
    MUTING(               (byte)0x03),
    REAR_VOL_CONTROL(     (byte)0x04),
    EQUALIZER(            (byte)0x10),
    SOUND_MODE(           (byte)0x11),
    SOUND_FIELD(          (byte)0x12),
    WHOLE_SOUND_CONTROL(  (byte)0x20),
    UNKNOWN(              (byte)0xff);

    private final byte mByteCode;

    SoundInfoDataType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static SoundInfoDataType fromByteCode(byte byteCode) {
        for (SoundInfoDataType soundInfoDataType : values()) {
            if (soundInfoDataType.mByteCode == byteCode) {
                return soundInfoDataType;
            }
        }

        // A byte that matches no constant, for example 0x05, decodes to UNKNOWN. So does 0xff, so
        // callers cannot tell the two cases apart.
        return UNKNOWN;
    }
}

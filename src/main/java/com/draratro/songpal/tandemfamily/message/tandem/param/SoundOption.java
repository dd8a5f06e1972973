/*
 * Maps the two sound-option kinds to their byte codes and decodes a byte back with a first-match
 * scan.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum SoundOption {
    NO_OPTION_DATA(       (byte)0x00),
    SOUND_EQ_BAND_AND_FREQ(       (byte)0x01);

    private final byte mByteCode;

    SoundOption(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static SoundOption fromByteCode(byte byteCode) {
        for (SoundOption soundOption : values()) {
            if (byteCode == soundOption.mByteCode) {
                return soundOption;
            }
        }

        // Any unmatched byte, for example 0x02, decodes to NO_OPTION_DATA, which is the same
        // result as an explicit 0x00.
        return NO_OPTION_DATA;
    }

}

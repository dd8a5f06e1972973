/*
 * Lists the device functions by their one-byte function code, and fromByteCode() decodes received
 * codes. hasCapability() reports whether a function is one of eight specific sound and
 * noise-cancelling functions.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum FunctionType {
    NO_USE((byte)0x00),
    BATTERY_LEVEL((byte)0x11),
    UPSCALING_INDICATOR((byte)0x12),
    CODEC_INDICATOR((byte)0x13),
    FW_UPDATE((byte)0x30),
    VPT((byte)0x41),
    SOUND_POSITION((byte)0x42),
    PRESET_EQ((byte)0x51),
    EBB((byte)0x52),
    PRESET_EQ_NONCUSTOMIZABLE((byte)0x53),
    NOISE_CANCELLING((byte)0x61),
    NOISE_CANCELLING_AND_AMBIENT_SOUND_MODE((byte)0x62),
    AUTO_NC_ASM((byte)0x71),
    NC_OPTIMIZER((byte)0x81),
    VIBRATOR_ALERT_NOTIFICATION((byte)0x92),
    PLAYBACK_CONTROLLER((byte)0xA1),
    TRAINING_MODE((byte)0xB1),
    ACTION_LOG_NOTIFIER((byte)0xC1),
    GENERAL_SETTING1((byte)0xD1),
    CONNECTION_MODE((byte)0xE1),
    UPSCALING((byte)0xE2),
    VIBRATOR((byte)0xF1),
    POWER_SAVING_MODE((byte)0xF2),

    /**
     * Code 0x00 matches NO_USE first, so unknown bytes decode to OUT_OF_RANGE but re-encode as
     * 0x00.
     */
    OUT_OF_RANGE(((byte)0x00)),
    ;

    private final byte mByteCode;

    FunctionType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Only the listed codes match. A byte between listed codes, such as 0x54 next to the 0x51–0x53
     * equalizer entries, returns OUT_OF_RANGE.
     */
    public static FunctionType fromByteCode(final byte byteCode) {
        for (final FunctionType func : FunctionType.values()) {
            if (func.mByteCode == byteCode) {
                return func;
            }
        }

        return OUT_OF_RANGE;
    }

    /**
     * Compares byte codes rather than constants, so NO_USE and OUT_OF_RANGE (both 0x00) give
     * false. PRESET_EQ_NONCUSTOMIZABLE is not in the list and also gives false.
     */
    public boolean hasCapability() {
        return mByteCode == VPT.mByteCode
                || mByteCode == SOUND_POSITION.mByteCode
                || mByteCode == PRESET_EQ.mByteCode
                || mByteCode == EBB.mByteCode
                || mByteCode == NOISE_CANCELLING.mByteCode
                || mByteCode == NOISE_CANCELLING_AND_AMBIENT_SOUND_MODE.mByteCode
                || mByteCode == AUTO_NC_ASM.mByteCode
                || mByteCode == NC_OPTIMIZER.mByteCode;
    }
}

package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Training Mode Ex Parameter Type.
 */
public enum TrainingModeExParameterType {

    NO_USE((byte) 0x00),
    RESET_SETTINGS((byte) 0x01),
    /**
     * Codes are grouped by high nibble: 0x1x for the NCASM pair and 0x2x for the PRESET_EQ pair;
     * 0x02 to 0x0F and 0x12 to 0x1F are unassigned.
     */
    NCASM_SETTINGS((byte) 0x10),
    NCASM_ACTUAL_EFFECTS((byte) 0x11),
    PRESET_EQ_SETTINGS((byte) 0x20),
    PRESET_EQ_ACTUAL_EFFECTS((byte) 0x21),

    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    TrainingModeExParameterType(final byte byteCode) {
        this.mByteCode = byteCode;
    }

    /**
     * Get the byte code.
     *
     * @return the byte code
     */
    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Get TrainingModeExParameterType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding TrainingModeExParameterType instance
     */
    @Nonnull
    public static TrainingModeExParameterType fromByteCode(final byte byteCode) {
        // Unassigned codes such as 0x12 decode to OUT_OF_RANGE, never null.
        for (TrainingModeExParameterType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }

}

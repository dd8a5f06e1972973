package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for TrainingMode Available Effect Type.
 */
public enum TrainingModeAvailableEffectType {

    NO_USE((byte) 0x00),
    TYPE1((byte) 0x01),

    /**
     * Sentinel so unknown effect types, e.g. 0x02, decode to a non-null value instead of failing.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    TrainingModeAvailableEffectType(final byte byteCode) {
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
     * Get TrainingModeAvailableEffectType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding TrainingModeAvailableEffectType instance
     */
    @Nonnull
    public static TrainingModeAvailableEffectType fromByteCode(final byte byteCode) {
        // Linear scan in declaration order; each call iterates a fresh values() array.
        for (TrainingModeAvailableEffectType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

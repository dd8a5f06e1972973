package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Power Saving Mode setting type.
 */
public enum PowerSavingModeSettingType {

    /**
     * The only named setting type; byteCode() returns 0x00 for it.
     */
    ON_OFF((byte) 0x00),
    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    PowerSavingModeSettingType(final byte byteCode) {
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
     * Get PowerSavingModeSettingType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding PowerSavingModeSettingType instance
     */
    @Nonnull
    public static PowerSavingModeSettingType fromByteCode(final byte byteCode) {
        // Returns the first constant in declaration order whose code equals the input; otherwise
        // OUT_OF_RANGE.
        for (PowerSavingModeSettingType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

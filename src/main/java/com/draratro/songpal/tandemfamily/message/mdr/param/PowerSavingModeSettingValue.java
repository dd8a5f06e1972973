package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Power Saving Mode setting value.
 */
public enum PowerSavingModeSettingValue {

    OFF((byte) 0x00),
    ON((byte) 0x01),
    /**
     * Sentinel for unrecognised codes, so callers can tell an unknown byte apart from OFF (0x00).
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    PowerSavingModeSettingValue(final byte byteCode) {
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
     * Get PowerSavingModeSettingValue instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding PowerSavingModeSettingValue instance
     */
    @Nonnull
    public static PowerSavingModeSettingValue fromByteCode(final byte byteCode) {
        // Codes 0x02 to 0xFE all decode to OUT_OF_RANGE; the result is never null.
        for (PowerSavingModeSettingValue param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }

}

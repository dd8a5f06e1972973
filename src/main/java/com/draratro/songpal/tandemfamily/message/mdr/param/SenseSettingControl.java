package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Sense Setting Control.
 */
public enum SenseSettingControl {

    NO_USE((byte) 0x00),
    /**
     * There is no OUT_OF_RANGE constant; unknown codes decode to NO_USE instead.
     */
    START((byte) 0x01);

    private final byte mByteCode;

    SenseSettingControl(final byte byteCode) {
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
     * Get SenseSettingControl instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding SenseSettingControl instance
     */
    @Nonnull
    public static SenseSettingControl fromByteCode(final byte byteCode) {
        for (SenseSettingControl param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        // An unrecognised byte, e.g. 0x02, becomes indistinguishable from 0x00 after decoding.
        return NO_USE;
    }
}

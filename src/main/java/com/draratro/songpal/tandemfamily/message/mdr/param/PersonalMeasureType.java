package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Personal Measure Type.
 */
public enum PersonalMeasureType {

    NOT_SUPPORT((byte) 0x00),
    PERSONAL((byte) 0x01),

    /**
     * 0xFF is stored as the signed byte -1; byte equality still matches a received 0xFF.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    PersonalMeasureType(final byte byteCode) {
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
     * Get PersonalMeasureType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding PersonalMeasureType instance
     */
    @Nonnull
    public static PersonalMeasureType fromByteCode(final byte byteCode) {
        // Decoding never throws; codes other than 0x00, 0x01 and 0xFF all become OUT_OF_RANGE.
        for (PersonalMeasureType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

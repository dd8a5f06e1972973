package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Sense Table Type.
 */
public enum SenseTableType {

    NO_USE((byte) 0x00),
    TYPE1((byte) 0x01),
    TYPE2((byte) 0x02),

    /**
     * Returned for unknown codes, e.g. 0x03, so decoding never yields null.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    SenseTableType(final byte byteCode) {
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
     * Get SenseTableType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding SenseTableType instance
     */
    @Nonnull
    public static SenseTableType fromByteCode(final byte byteCode) {
        // Scan follows declaration order; codes must stay unique or an earlier constant would
        // shadow a later one.
        for (SenseTableType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

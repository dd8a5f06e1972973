package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Sports Inquired Type.
 */
public enum SportsInquiredType {

    NO_USE((byte) 0x00),
    TRAINING_MODE((byte) 0x01),

    /**
     * Fallback for unknown codes; its code 0xFF is -1 as a Java byte but still matches a received
     * 0xFF.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    SportsInquiredType(final byte byteCode) {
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
     * Get SportsInquiredType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding SportsInquiredType instance
     */
    @Nonnull
    public static SportsInquiredType fromByteCode(final byte byteCode) {
        // Decoding is total: anything except 0x00, 0x01 and 0xFF yields OUT_OF_RANGE.
        for (SportsInquiredType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

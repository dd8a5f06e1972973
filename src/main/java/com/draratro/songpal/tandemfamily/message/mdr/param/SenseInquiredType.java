package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Sense Inquired Type.
 */
public enum SenseInquiredType {

    NO_USE((byte) 0x00),
    AUTO_NC_ASM((byte) 0x01),

    /**
     * Fallback constant; 0xFF is -1 as a Java byte, and comparison stays within byte, so no
     * masking is needed.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    SenseInquiredType(final byte byteCode) {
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
     * Get SenseInquiredType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding SenseInquiredType instance
     */
    @Nonnull
    public static SenseInquiredType fromByteCode(final byte byteCode) {
        // Never returns null; codes other than 0x00, 0x01 and 0xFF become OUT_OF_RANGE.
        for (SenseInquiredType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Optimizer Inquired Type.
 */
public enum OptimizerInquiredType {

    NO_USE((byte) 0x00),
    NC_OPTIMIZER((byte) 0x01),

    /**
     * Returned for any code without a constant, so the result is never null, as the annotation
     * promises.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    OptimizerInquiredType(final byte byteCode) {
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
     * Get OptimizerInquiredType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding OptimizerInquiredType instance
     */
    @Nonnull
    public static OptimizerInquiredType fromByteCode(final byte byteCode) {
        // Scan order is declaration order; the first constant whose code matches is returned.
        for (OptimizerInquiredType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

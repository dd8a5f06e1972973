package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Optimizer status.
 */
public enum OptimizerStatus {

    IDLE((byte) 0x00),
    IN_PROGRESS_OF_PERSONAL((byte) 0x01),
    IN_PROGRESS_OF_BAROMETRIC_PRESSURE((byte) 0x02),
    /**
     * Codes are not contiguous: 0x03 to 0x0F and anything above 0x11 have no named status.
     */
    OPTIMIZING((byte) 0x10),
    OPTIMIZER_END((byte) 0x11),

    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    OptimizerStatus(final byte byteCode) {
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
     * Get OptimizerStatus instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding OptimizerStatus instance
     */
    @Nonnull
    public static OptimizerStatus fromByteCode(final byte byteCode) {
        // Any code without a named status decodes to OUT_OF_RANGE rather than null.
        for (OptimizerStatus param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

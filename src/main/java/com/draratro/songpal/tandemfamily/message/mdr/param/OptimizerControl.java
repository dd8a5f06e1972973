package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Optimizer control.
 */
public enum OptimizerControl {

    CANCEL((byte) 0x00),
    START((byte) 0x01),

    /**
     * Sentinel for unrecognised codes; its own code 0xFF also decodes back to it.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    OptimizerControl(final byte byteCode) {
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
     * Get OptimizerControl instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding OptimizerControl instance
     */
    @Nonnull
    public static OptimizerControl fromByteCode(final byte byteCode) {
        // Each call scans a fresh values() array; any code other than 0x00, 0x01 or 0xFF yields
        // OUT_OF_RANGE.
        for (OptimizerControl param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

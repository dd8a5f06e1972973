package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for System Inquired Type.
 */
public enum SystemInquiredType {

    NO_USE((byte) 0x00),
    VIBRATOR((byte) 0x01),
    /**
     * Codes 0x00 to 0x02 are contiguous; 0x03 and above, except 0xFF, have no constant.
     */
    POWER_SAVING_MODE((byte) 0x02),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    SystemInquiredType(final byte byteCode) {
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
     * Get SystemInquiredType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding SystemInquiredType instance
     */
    @Nonnull
    public static SystemInquiredType fromByteCode(final byte byteCode) {
        // Returns the first constant whose code equals the byte; unknown bytes give OUT_OF_RANGE,
        // never null.
        for (SystemInquiredType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }

}

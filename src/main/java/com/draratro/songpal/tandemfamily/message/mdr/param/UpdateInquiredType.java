package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Update Inquiry Type.
 */
public enum UpdateInquiredType {

    NO_USE((byte) 0x00),
    FW_UPDATE_MODE((byte) 0x01),
    CATEGORY_ID((byte) 0x02),
    SERVICE_ID((byte) 0x03),
    NATION_CODE((byte) 0x04),
    LANGUAGE((byte) 0x05),
    SERIAL_NUMBER((byte) 0x06),
    /**
     * 0x07 is skipped, so a received 0x07 decodes to OUT_OF_RANGE, as do 0x09 to 0xFE.
     */
    BATTERY_POWER_THRESHOLD((byte) 0x08),

    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    UpdateInquiredType(final byte byteCode) {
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
     * Get the UpdateInquiredType instances from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding UpdateInquiredType instance
     */
    @Nonnull
    public static UpdateInquiredType fromByteCode(final byte byteCode) {
        // Returns the first constant with an equal code; codes must stay unique so each byte maps
        // to one constant.
        for (UpdateInquiredType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

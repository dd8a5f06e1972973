/*
 * Maps a byte code to an update parameter type that carries a maximum length; fromByteCode scans
 * values() in declaration order and returns the first type whose code matches.
 */
package com.draratro.songpal.tandemfamily.message.common.param;

import javax.annotation.Nonnull;

/**
 * Parameter type of Update Function.
 * <p>
 * The param type is used in the message response.
 * </p>
 */
public enum UpdateParamType {
    /** 0x00: All parameter. **/
    ALL((byte) 0x00, 245),

    FW_VERSION((byte) 0x01, 32),

    CATEGORY_ID((byte) 0x02, 32),

    SERVICE_ID((byte) 0x03, 64),

    NATION_CODE((byte) 0x04, 32),

    LANGUAGE((byte) 0x05, 32),

    SERIAL_NUMBER((byte) 0x06, 32),

    OUT_OF_RANGE((byte) -1, 0);

    private final byte mByteCode;
    /**
     * The maximum length for each type: 64 for SERVICE_ID, 245 for ALL, 32 for the other named
     * types, and 0 for OUT_OF_RANGE.
     */
    private final int mMaxLength;

    UpdateParamType(byte byteCode, int length) {
        this.mByteCode = byteCode;
        this.mMaxLength = length;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    @Nonnull
    public static UpdateParamType fromByteCode( byte byteCode) {
        for (UpdateParamType connectParamType : values()) {
            if (connectParamType.mByteCode == byteCode) {
                return connectParamType;
            }
        }
        // An unmatched byte, such as 0x07, ends here, which keeps the @Nonnull promise on this
        // method.
        return OUT_OF_RANGE;
    }
}

package com.draratro.songpal.tandemfamily.message.mdr.param;

/**
 * Value definition for NC Setting.
 */
public enum NcSettingValue {

    /**
     * 0xFF is -1 as a Java byte; lookups compare byte to byte, so no sign widening or masking is
     * needed.
     */
    OFF((byte) 0x00),
    ON((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    NcSettingValue(final byte byteCode) {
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
     * Get NcSettingValue instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding NcSettingValue instance
     */
    public static NcSettingValue fromByteCode(final byte byteCode) {
        // Unknown codes map to OUT_OF_RANGE instead of null, so callers must check for it.
        for (NcSettingValue param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

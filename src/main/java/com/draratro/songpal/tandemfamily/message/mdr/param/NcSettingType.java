/*
 * Converts the noise-cancelling setting kind, either on/off or level adjustment, to and from its
 * byte.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum NcSettingType {
    ON_OFF((byte)0x00),
    LEVEL_ADJUSTMENT((byte)0x01),

    OUT_OF_RANGE((byte)0x00),
    ;

    private final byte mByteCode;

    NcSettingType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Unknown bytes such as 0x02 return OUT_OF_RANGE. Its code 0x00 equals ON_OFF's, and ON_OFF is
     * declared first, so 0x00 itself always decodes to ON_OFF.
     */
    public static NcSettingType fromByteCode(final byte byteCode) {
        for (final NcSettingType type : NcSettingType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }

        return OUT_OF_RANGE;
    }
}

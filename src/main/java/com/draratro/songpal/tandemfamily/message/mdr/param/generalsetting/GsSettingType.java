/*
 * Converts the one-byte general setting kind (none, boolean or list) between its wire value and
 * enum constants.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param.generalsetting;

import javax.annotation.Nonnull;

/**
 * 汎用設定種類
 */
public enum GsSettingType {
    NO_USE((byte) 0x00),
    BOOLEAN_TYPE((byte) 0x01),
    LIST_TYPE((byte) 0x02),

    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    GsSettingType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static GsSettingType fromByteCode(byte byteCode) {
        // 0x00 to 0x02 map to the named kinds; 0xFF and any other unmatched byte return
        // OUT_OF_RANGE.
        for (GsSettingType type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

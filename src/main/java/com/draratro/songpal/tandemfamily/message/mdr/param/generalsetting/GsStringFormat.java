/*
 * Converts the one-byte general setting string format between its wire value and enum constants.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param.generalsetting;

import javax.annotation.Nonnull;

/**
 * 汎用設定文字列形式
 */
public enum GsStringFormat {
    NO_USE((byte) 0x00),
    RAW_NAME((byte) 0x01),
    ENUM_NAME((byte) 0x02),

    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    GsStringFormat(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static GsStringFormat fromByteCode(byte byteCode) {
        // Each named constant has a distinct byte, so 0x00 to 0x02 decode exactly; 0xFF and any
        // other byte return OUT_OF_RANGE.
        for (GsStringFormat type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

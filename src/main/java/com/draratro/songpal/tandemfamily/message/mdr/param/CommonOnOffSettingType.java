/*
 * Converts between an on/off setting type byte and ON_OFF or OUT_OF_RANGE.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum CommonOnOffSettingType {
    /** 0x00 ON/OFF */
    ON_OFF((byte) 0x00),

    /** Other than the above */
    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    CommonOnOffSettingType(byte byteCode) {
        mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static CommonOnOffSettingType fromByteCode(byte byteCode) {
        // ON_OFF is declared first and OUT_OF_RANGE also carries 0x00, so 0x00 returns ON_OFF and
        // OUT_OF_RANGE.byteCode() likewise gives 0x00.
        for (CommonOnOffSettingType type : CommonOnOffSettingType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        // A byte that is not listed yields OUT_OF_RANGE.
        return OUT_OF_RANGE;
    }
}

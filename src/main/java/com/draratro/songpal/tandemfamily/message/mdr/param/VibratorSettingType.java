/*
 * Converts the one-byte vibrator setting type between its wire value and enum constants; ON_OFF at
 * 0x00 is the only defined type.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * バイブレータ機能設定種別
 */
public enum VibratorSettingType {
    ON_OFF((byte)0x00),

    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    VibratorSettingType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static VibratorSettingType fromByteCode(byte byteCode) {
        // 0x00 matches ON_OFF first because it is declared before OUT_OF_RANGE; all other bytes
        // return OUT_OF_RANGE.
        for (VibratorSettingType type : VibratorSettingType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

/*
 * Converts the one-byte vibrator on/off value between its wire value and enum constants.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * バイブレータ機能設定値
 */
public enum VibratorSettingValue {
    OFF((byte)0x00),
    ON((byte)0x01),

    /**
     * Holds 0xFF, so byteCode() for this constant differs from both OFF and ON.
     */
    OUT_OF_RANGE((byte)0xFF);

    private final byte mByteCode;

    VibratorSettingValue(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static VibratorSettingValue fromByteCode(byte byteCode) {
        // 0x00 gives OFF and 0x01 gives ON; any other byte, including 0xFF, returns OUT_OF_RANGE.
        for (VibratorSettingValue type : VibratorSettingValue.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

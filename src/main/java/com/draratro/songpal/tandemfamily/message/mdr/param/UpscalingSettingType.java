/*
 * Converts the one-byte upscaling setting type between its wire value and enum constants; only
 * 0x00 is defined.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * アップスケーリング機能設定種別
 */
public enum UpscalingSettingType {
    AUTO_OFF((byte)0x00),

    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    UpscalingSettingType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static UpscalingSettingType fromByteCode(byte byteCode) {
        // AUTO_OFF is declared before OUT_OF_RANGE and both hold 0x00, so 0x00 decodes to
        // AUTO_OFF; any other byte returns OUT_OF_RANGE.
        for (UpscalingSettingType type : UpscalingSettingType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

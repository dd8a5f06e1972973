/*
 * Converts the one-byte upscaling setting value (off or auto) between its wire value and enum
 * constants.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * アップスケーリング機能設定値
 */
public enum UpscalingSettingValue {
    OFF((byte)0x00),
    AUTO((byte)0x01),

    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    UpscalingSettingValue(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static UpscalingSettingValue fromByteCode(byte byteCode) {
        // Declaration order settles ties: 0x00 matches OFF before OUT_OF_RANGE, 0x01 gives AUTO,
        // and anything else, such as 0x02, returns OUT_OF_RANGE.
        for (UpscalingSettingValue type : UpscalingSettingValue.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

/*
 * Converts the one-byte general setting inquiry type between its wire value and enum constants,
 * and tells whether a constant falls in the general setting code block.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param.generalsetting;

import javax.annotation.Nonnull;

/**
 * 汎用設定項目の種別
 */
public enum GsInquiredType {

    GENERAL_SETTING1((byte) 0xD1),

    OUT_OF_RANGE((byte) 0xFF);

    /**
     * The high nibble that marks general setting codes, covering 0xD0 to 0xDF.
     */
    private static final byte GENERAL_SETTING_PREFIX = (byte) 0xD0;

    private final byte mByteCode;

    GsInquiredType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Masks off the low nibble and compares the result with the prefix: 0xD1 & 0xF0 is 0xD0, so
     * GENERAL_SETTING1 returns true, while OUT_OF_RANGE gives 0xF0 and returns false.
     */
    public boolean isGeneralSettingType() {
        return (byte)(byteCode() & (byte)0xF0) == GENERAL_SETTING_PREFIX;
    }

    @Nonnull
    public static GsInquiredType fromByteCode(byte byteCode) {
        for (GsInquiredType type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

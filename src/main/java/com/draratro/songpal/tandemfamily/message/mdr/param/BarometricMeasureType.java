/*
 * Converts between a barometric measurement type byte and NOT_SUPPORT, BAROMETRIC_PRESSURE or
 * OUT_OF_RANGE.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/** Barometric Pressure measurement type */
public enum BarometricMeasureType {
    /** 0x00 無対応 */
    NOT_SUPPORT((byte) 0x00),
    /** 0x01 気圧(hPa)*/
    BAROMETRIC_PRESSURE((byte) 0x01),

    /** Other Than the above */
    OUT_OF_RANGE((byte) 0xFF);
    

    private final byte mByteCode;

    BarometricMeasureType(byte byteCode) {
        this.mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static BarometricMeasureType fromByteCode(byte byteCode) {
        // Each constant has its own code, so 0x00 and 0x01 map to their constants, 0xFF matches
        // OUT_OF_RANGE directly, and any other byte, e.g. 0x02, falls through to OUT_OF_RANGE.
        for (BarometricMeasureType type : BarometricMeasureType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

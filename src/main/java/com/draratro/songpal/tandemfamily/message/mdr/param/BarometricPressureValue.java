/*
 * Converts between a barometric pressure byte and a fixed set of constants, and turns the measured
 * ones into a float.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/** Barometric Pressure value */
public enum BarometricPressureValue {
    /** 0x00 未計測 */
    UNMEASURED((byte) 0x00),
    MEASURED_07((byte) 0x07),
    MEASURED_08((byte) 0x08),
    MEASURED_09((byte) 0x09),
    MEASURED_10((byte) 0x0A),
    /** Other Than the above */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    BarometricPressureValue(byte byteCode) {
        this.mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }
    
    /**
     * Divides the signed byte code by 10: MEASURED_07 gives 0.7f and MEASURED_10 (0x0A) gives
     * 1.0f; UNMEASURED and OUT_OF_RANGE have no float and throw IllegalStateException.
     */
    public float toFloat() {
        if (this == UNMEASURED || this == OUT_OF_RANGE) {
            throw new IllegalStateException("No float value: " + this);
        }
        return mByteCode / 10f;
    }

    @Nonnull
    public static BarometricPressureValue fromByteCode(byte byteCode) {
        // A byte outside the listed codes, such as 0x0B, yields OUT_OF_RANGE, whose toFloat then
        // throws.
        for (BarometricPressureValue type : BarometricPressureValue.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

/*
 * Maps the byte that says what information accompanies an equalizer band (none, a hertz value, a
 * kilohertz value, or specific information) to a constant and back.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum EqBandInformationType {
    NO_INFORMATION((byte)0x00),
    HZ((byte)0x01),
    KHZ((byte)0x02),
    SPECIFIC_INFORMATION((byte)0x10),

    OUT_OF_RANGE((byte)0x00),
    ;

    private final byte mByteCode;

    EqBandInformationType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * 0x00 decodes to NO_INFORMATION, which is declared before OUT_OF_RANGE with the same code.
     * Unmatched bytes such as 0x03 give OUT_OF_RANGE, which then encodes as 0x00.
     */
    public static EqBandInformationType fromByteCode(final byte byteCode) {
        for (final EqBandInformationType func : EqBandInformationType.values()) {
            if (func.mByteCode == byteCode) {
                return func;
            }
        }

        return OUT_OF_RANGE;
    }
}

/*
 * Selects which noise-cancelling inquiry is made, either plain noise cancelling or noise
 * cancelling combined with ambient sound mode, as a single byte.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum NcAsmInquiredType {
    NO_USE((byte)0x00),
    NOISE_CANCELLING((byte)0x01),
    NOISE_CANCELLING_AND_AMBIENT_SOUND_MODE((byte)0x02),

    OUT_OF_RANGE((byte)0xFF),
    ;

    private final byte mByteCode;

    NcAsmInquiredType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Bytes 0x00 to 0x02 map to their constants. Any other byte, such as 0x03, returns
     * OUT_OF_RANGE, the only constant coded 0xFF.
     */
    public static NcAsmInquiredType fromByteCode(final byte byteCode) {
        for (final NcAsmInquiredType func : NcAsmInquiredType.values()) {
            if (func.mByteCode == byteCode) {
                return func;
            }
        }

        return OUT_OF_RANGE;
    }
}

/*
 * Converts the one-byte VPT inquiry type between its wire value and enum constants, with
 * OUT_OF_RANGE for unknown bytes.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum VptInquiredType {
    NO_USE((byte)0x00),
    VPT((byte)0x01),
    SOUND_POSITION((byte)0x02),

    OUT_OF_RANGE((byte)0xFF);

    private final byte mByteCode;

    VptInquiredType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static VptInquiredType fromByteCode(byte byteCode) {
        // 0x00 to 0x02 map to the named types; OUT_OF_RANGE holds 0xFF, so decoding 0xFF also
        // lands on it.
        for (VptInquiredType type : VptInquiredType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

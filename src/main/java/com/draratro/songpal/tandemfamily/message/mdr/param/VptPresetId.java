/*
 * Converts the one-byte VPT preset id between its wire value and enum constants; 0x00 to 0x04 name
 * presets, and 0x05 to 0x0F are reserved slots.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum VptPresetId {
    OFF((byte)0x00),
    OUTDOOR_FESTIVAL((byte)0x01),
    ARENA((byte)0x02),
    CONCERT_HALL((byte)0x03),
    CLUB((byte)0x04),

    /**
     * Reserved ids still decode to their own constants, so a byte such as 0x07 stays distinct
     * instead of collapsing to OUT_OF_RANGE.
     */
    RESERVED_FOR_FUTURE_NO5((byte)0x05),
    RESERVED_FOR_FUTURE_NO6((byte)0x06),
    RESERVED_FOR_FUTURE_NO7((byte)0x07),
    RESERVED_FOR_FUTURE_NO8((byte)0x08),
    RESERVED_FOR_FUTURE_NO9((byte)0x09),
    RESERVED_FOR_FUTURE_NO10((byte)0x0A),
    RESERVED_FOR_FUTURE_NO11((byte)0x0B),
    RESERVED_FOR_FUTURE_NO12((byte)0x0C),
    RESERVED_FOR_FUTURE_NO13((byte)0x0D),
    RESERVED_FOR_FUTURE_NO14((byte)0x0E),
    RESERVED_FOR_FUTURE_NO15((byte)0x0F),


        OUT_OF_RANGE((byte)0x00);

    private final byte mByteCode;

    VptPresetId(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static VptPresetId fromByteCode(byte byteCode) {
        // OFF is declared first, so 0x00 decodes to OFF rather than OUT_OF_RANGE; 0x10 and above,
        // and any negative byte, return OUT_OF_RANGE.
        for (VptPresetId type : VptPresetId.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

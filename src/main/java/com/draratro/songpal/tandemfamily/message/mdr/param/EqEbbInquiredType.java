/*
 * Selects the kind of equalizer or EBB inquiry with a single byte, encoded by byteCode() and
 * decoded by fromByteCode().
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum EqEbbInquiredType {
    NO_USE((byte)0x00),
    PRESET_EQ((byte)0x01),
    EBB((byte)0x02),
    PRESET_EQ_NONCUSTOMIZABLE((byte)0x03),

    OUT_OF_RANGE((byte)0xFF),
    ;

    private final byte mByteCode;

    EqEbbInquiredType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Only 0x00 to 0x03 match a named inquiry. Any other byte, such as 0x10, returns OUT_OF_RANGE,
     * the only constant coded 0xFF.
     */
    public static EqEbbInquiredType fromByteCode(final byte byteCode) {
        for (final EqEbbInquiredType func : EqEbbInquiredType.values()) {
            if (func.mByteCode == byteCode) {
                return func;
            }
        }

        return OUT_OF_RANGE;
    }
}

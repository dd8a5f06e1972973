/*
 * Encodes and decodes the kind of multi control pad; the only listed kind is the XY touch pad at
 * 0x01.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke;

public enum KaraokeMultiControlPadType {
    XY_2D_COORDINATE_TOUCH_PAD((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF),
    ;

    private final byte mByteCode;

    KaraokeMultiControlPadType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static KaraokeMultiControlPadType fromByteCode(final byte byteCode) {
        for (KaraokeMultiControlPadType type : KaraokeMultiControlPadType.values()) {
            if (type.byteCode() == byteCode) {
                return type;
            }
        }

        // Every byte except 0x01, including 0x00, yields OUT_OF_RANGE, which a sent 0xFF also
        // matches directly.
        return OUT_OF_RANGE;
    }
}

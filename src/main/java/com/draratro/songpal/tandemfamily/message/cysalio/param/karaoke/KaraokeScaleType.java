/*
 * Maps each karaoke scale kind, codes 0x01 to 0x04, to its byte and decodes a byte back by
 * scanning values() in declaration order.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke;

public enum KaraokeScaleType {
    MIN_MAX((byte) 0x01),
    OFF_MAX((byte) 0x02),
    OFF_LEVEL_N((byte) 0x03),
    FLAT_NATURAL_SHARP((byte) 0x04),
    OUT_OF_RANGE((byte) 0xFF),
    ;

    private final byte mByteCode;

    KaraokeScaleType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static KaraokeScaleType fromByteCode(final byte byteCode) {
        for (KaraokeScaleType type : KaraokeScaleType.values()) {
            if (type.byteCode() == byteCode) {
                return type;
            }
        }

        // 0x00 and any code above 0x04 decode to OUT_OF_RANGE, and so does 0xFF through its own
        // entry.
        return OUT_OF_RANGE;
    }

}

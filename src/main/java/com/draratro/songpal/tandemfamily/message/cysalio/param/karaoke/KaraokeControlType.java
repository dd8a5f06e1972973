/*
 * Maps each karaoke control kind to its byte code, 0x10 to 0x60 in steps of 0x10, and decodes a
 * byte with fromByteCode by scanning values().
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke;

public enum KaraokeControlType {
    MULTI_PURPOSE_CONTROL_PAD((byte) 0x10),
    SLIDER_CONTROL((byte) 0x20),
    BUTTON_EXCLUSIVE((byte) 0x30),
    BUTTON((byte) 0x40),
    SCORE_CONTROL((byte) 0x50),
    SCORE_INDICATION((byte) 0x60),
    /**
     * 0xFF is -1 as a signed byte; a received 0xFF matches this entry directly, and fromByteCode
     * also returns it for any unlisted code such as 0x00 or 0x15.
     */
    OUT_OF_RANGE((byte) 0xFF),
    ;

    private final byte mByteCode;

    KaraokeControlType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static KaraokeControlType fromByteCode(final byte byteCode) {
        for (KaraokeControlType type : KaraokeControlType.values()) {
            if (type.byteCode() == byteCode) {
                return type;
            }
        }

        return OUT_OF_RANGE;
    }

}

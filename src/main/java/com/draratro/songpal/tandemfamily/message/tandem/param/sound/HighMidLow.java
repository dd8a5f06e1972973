/*
 * Converts a high/middle/low choice between its byte code, an unsigned int and back to the
 * constant.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.sound;

public enum HighMidLow {
    HIGH((byte)0x00),
    MIDDLE((byte)0x01),
    LOW((byte)0x02);

    private byte mByteCode;

    HighMidLow(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Masking keeps the result in 0..255.
     */
    public int toInt() {
        return mByteCode & 0xFF;
    }

    /**
     * Only the low eight bits count, so fromInt(257) becomes 0x01, MIDDLE; codes with no match
     * give HIGH.
     */
    public static HighMidLow fromInt(int select) {
        return fromByteCode((byte)(select & 0xFF));
    }

    public static HighMidLow fromByteCode(byte select) {
        for(HighMidLow it : values()) {
            if (select == it.mByteCode) {
                return it;
            }
        }
        return HIGH;
    }
}

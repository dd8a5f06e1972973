/*
 * Converts a plus/minus key between its byte code, an unsigned int and back to the constant.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.sound;

public enum  KeyPlusMinus {
    PLUS((byte)0x00),
    MINUS((byte)0x01);

    private byte mByteCode;

    KeyPlusMinus(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public int toInt() {
        return mByteCode & 0xFF;
    }

    /**
     * Only the low eight bits count, so fromInt(257) reads as 0x01, MINUS; any other unmatched
     * code falls back to PLUS.
     */
    public static KeyPlusMinus fromInt(int key) {
        return fromByteCode((byte)(key & 0xFF));
    }

    public static KeyPlusMinus fromByteCode(byte key) {
        for(KeyPlusMinus it : values()) {
            if (key == it.mByteCode) {
                return it;
            }
        }
        return PLUS;
    }
}

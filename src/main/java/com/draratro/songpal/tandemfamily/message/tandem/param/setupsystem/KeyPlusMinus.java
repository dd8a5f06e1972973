/*
 * Maps the plus/minus key choice between its byte, an unsigned int and the enum, for use as a
 * setup detail value.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.setupsystem;

public enum KeyPlusMinus {

    PLUS((byte) 0x00),
    MINUS((byte) 0x01);

    private byte mByteCode;

    KeyPlusMinus(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public int toInt() {
        // Yields 0 for PLUS and 1 for MINUS. This is the int that setup details store and that
        // fromInt reverses.
        return mByteCode & 0x00ff;
    }

    public static KeyPlusMinus fromByteCode(byte byteCode) {
        for (KeyPlusMinus type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return PLUS;
    }

    public static KeyPlusMinus fromInt(int value) {
        // Higher bits are dropped before matching, so 0x201 gives MINUS. Any other low byte, such
        // as 0x02, gives PLUS.
        byte byteCode = (byte) (value & 0x00ff);
        return fromByteCode(byteCode);
    }
}

/*
 * Maps an on/off setting between its byte, an unsigned int and the enum, and is shared by the
 * setup readers and writers.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.setupsystem;

public enum SystemDetailOnOff {
    OFF((byte) 0x00),
    ON((byte) 0x01);

    private byte mByteCode;

    SystemDetailOnOff(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public int toInt() {
        // Returns 0 for OFF and 1 for ON, with the byte treated as unsigned.
        return mByteCode & 0x00ff;
    }

    public static SystemDetailOnOff fromByteCode(byte byteCode) {
        for (SystemDetailOnOff type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OFF;
    }

    public static SystemDetailOnOff fromInt(int value) {
        // For example, fromInt(257) keeps only 0x01 and returns ON, while fromInt(2) matches
        // nothing and returns OFF.
        byte byteCode = (byte) (value & 0x00ff);
        return fromByteCode(byteCode);
    }
}

/*
 * Maps the direct-execution flag between its byte, an unsigned int and the enum, so setup details
 * can store it as an int.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.setupsystem;

public enum DirectExecution {

    ANY((byte) 0x00),
    FORCE((byte) 0x01);

    private byte mByteCode;

    DirectExecution(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Masking with 0xff reads the byte as unsigned, so it yields 0 to 255 and never a negative
     * int.
     */
    public int toInt() {
        return mByteCode & 0x00ff;
    }

    public static DirectExecution fromByteCode(byte byteCode) {
        for (DirectExecution type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return ANY;
    }

    public static DirectExecution fromInt(int value) {
        // Only the low eight bits count, so 0x101 decodes like 0x01 to FORCE. Unmatched values
        // fall back to ANY.
        byte byteCode = (byte) (value & 0x00ff);
        return fromByteCode(byteCode);
    }
}

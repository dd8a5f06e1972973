/*
 * Maps each button operation to the byte that encodes it and back; byteCode, getCode and getValue
 * return the same stored byte, and fromByteCode and its alias fromValue decode a byte by scanning
 * values().
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param;

public enum ButtonOperation {
    NO_USE((byte) 0x00),
    CONTROL_START((byte) 0x01),
    CONTROL_STOP((byte) 0x02),
    PARAMETER_CHANGE((byte) 0x03),
    CONTINUE((byte) 0x04),
    ;

    private final byte mByteCode;

    ButtonOperation(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static ButtonOperation fromByteCode(byte byteCode) {
        for (ButtonOperation element : ButtonOperation.values()) {
            if (element.mByteCode == byteCode) {
                return element;
            }
        }

        // Any byte without an entry, such as 0x05, decodes to NO_USE, exactly as a sent 0x00 does.
        return NO_USE;
    }

    public byte getCode() {
        return byteCode();
    }

    public static ButtonOperation fromValue(final byte code) {
        return fromByteCode(code);
    }

    public byte getValue() {
        return byteCode();
    }
}

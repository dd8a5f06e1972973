/*
 * Maps each touch pad operation to its byte code and back; both lookup aliases, fromCode and
 * fromValue, end in fromByteCode, and getCode and getValue both return byteCode().
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param;

public enum TouchPadOperation {
    NO_USE((byte) 0x00),
    DOWN((byte) 0x01),
    UP((byte) 0x02),
    MOVE((byte) 0x03),
    CONTINUE((byte) 0x04),
    ;

    private final byte mByteCode;

    TouchPadOperation(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static TouchPadOperation fromByteCode(byte byteCode) {
        for (TouchPadOperation element : TouchPadOperation.values()) {
            if (element.mByteCode == byteCode) {
                return element;
            }
        }

        // A byte outside 0x00 to 0x04 falls back to NO_USE instead of failing, so callers never
        // receive null.
        return NO_USE;
    }

    public byte getCode() {
        return byteCode();
    }

    public static TouchPadOperation fromCode(final byte code) {
        return fromByteCode(code);
    }

    public static TouchPadOperation fromValue(final byte code) {
        return fromByteCode(code);
    }

    public byte getValue() {
        return byteCode();
    }
}

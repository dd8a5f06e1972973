/*
 * Encodes how volume is set, by stepping up and down or by selecting a level directly, as the byte
 * 0x00 or 0x01, and decodes it back through fromByteCode or its alias fromValue.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.common;

public enum VolControlMethod {
    UP_DOWN((byte) 0x00),
    DIRECT_SELECTION((byte) 0x01),
    ;

    private final byte mByteCode;

    VolControlMethod(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static VolControlMethod fromByteCode(final byte byteCode) {
        for (VolControlMethod method : VolControlMethod.values()) {
            if (method.mByteCode == byteCode) {
                return method;
            }
        }

        // Any byte other than 0x01 yields UP_DOWN, the 0x00 entry, so an unknown value decodes as
        // stepping.
        return UP_DOWN;
    }

    public byte getCode() {
        return byteCode();
    }

    public static VolControlMethod fromValue(final byte code) {
        return fromByteCode(code);
    }

    public byte getValue() {
        return byteCode();
    }
}

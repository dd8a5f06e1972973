/*
 * Encodes a yes/no flag as the byte 0x00 or 0x01 and decodes it back, with fromCode and fromValue
 * delegating to fromByteCode.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.common;

public enum BooleanType {
    NO((byte) 0x00),
    YES((byte) 0x01),
    ;

    private final byte mByteCode;

    BooleanType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static BooleanType fromByteCode(final byte byteCode) {
        for (BooleanType value : BooleanType.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }
        // Only 0x01 reads as YES; any other byte, e.g. 0x02 or 0xFF, reads as NO, so decoding is
        // not a nonzero test.
        return NO;
    }

    public byte getCode() {
        return byteCode();
    }

    public static BooleanType fromCode(final byte code) {
        return fromByteCode(code);
    }

    public static BooleanType fromValue(final byte code) {
        return fromByteCode(code);
    }

    public byte getValue() {
        return byteCode();
    }
}

/*
 * Encodes faces of a device (top, bottom, left, right, front, back) as bytes 0x01 to 0x06, with
 * 0x00 as PROHIBITED.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum FaceType {
    PROHIBITED((byte) 0x00),

    TOP((byte) 0x01),

    BOTTOM((byte) 0x02),

    LEFT((byte) 0x03),

    RIGHT((byte) 0x04),

    FRONT((byte) 0x05),

    BACK((byte) 0x06);

    private final byte mByteCode;

    FaceType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static FaceType fromByteCode(byte byteCode) {
        for (FaceType e : FaceType.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Bytes outside 0x00 to 0x06, for example 0x07, decode as PROHIBITED.
        return PROHIBITED;
    }
}

/*
 * Maps single wire bytes to sound position type constants and back: byteCode() returns a
 * constant's byte, and fromByteCode linearly scans values() for a matching byte.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum SoundPositionType {

    NO_USE((byte) 0x00),
    TYPE1((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    SoundPositionType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    public static SoundPositionType fromByteCode(byte bync) {
        SoundPositionType value[];
        int len = (value = values()).length;

        // A byte matching no constant, such as 0x02, falls through to OUT_OF_RANGE, and so does
        // 0xFF, which OUT_OF_RANGE holds itself.
        for (int i = 0; i < len; ++i) {
            SoundPositionType v = value[i];
            if (v.mByteCode == bync) {
                return v;
            }
        }

        return OUT_OF_RANGE;
    }

}

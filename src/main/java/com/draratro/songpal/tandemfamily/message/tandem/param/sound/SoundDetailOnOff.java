/*
 * Converts an on/off detail between its byte code, an unsigned int and back to the constant.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.sound;

public enum SoundDetailOnOff {
    OFF((byte)0x00),
    ON((byte)0x01);

    private byte mByteCode;

    SoundDetailOnOff(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public int toInt() {
        return mByteCode & 0xFF;
    }

    /**
     * fromInt(256) masks to 0x00 and yields OFF; every code other than 0x01 ends as OFF, through
     * either the match or the fallback.
     */
    public static SoundDetailOnOff fromInt(int onOff) {
        return fromByteCode((byte)(onOff & 0xFF));
    }

    public static SoundDetailOnOff fromByteCode(byte onOff) {
        for(SoundDetailOnOff it : values()) {
            if (onOff == it.mByteCode) {
                return it;
            }
        }
        return OFF;
    }
}

package com.draratro.songpal.tandemfamily.message.cysalio.param;

public enum Contents {
    NO_USE((byte) 0x00),
    DJ_CONTROL((byte) 0x01),
    LIGHTING((byte) 0x02),
    MICROPHONE((byte) 0x03),
    KARAOKE((byte) 0x04),
    MOTION_CONTROL((byte) 0x05),
    PARTY((byte) 0x06),
    ;

    private final byte mByteCode;

    Contents(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Returns NO_USE for any byte without an entry, e.g. 0x07, so callers cannot tell it from a
     * sent 0x00.
     */
    public static Contents fromByteCode(byte byteCode) {
        for (Contents contents : Contents.values()) {
            if (contents.byteCode() == byteCode) {
                return contents;
            }
        }
        return NO_USE;
    }
}

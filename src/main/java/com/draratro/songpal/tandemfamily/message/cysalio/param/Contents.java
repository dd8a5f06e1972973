/*
 * Maps each content kind to its byte code, 0x00 to 0x0B, and back; fromCode and getCode are
 * aliases of fromByteCode and byteCode.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param;

public enum Contents {
    NO_USE((byte) 0x00),
    DJ_CONTROL((byte) 0x01),
    LIGHTING((byte) 0x02),
    MICROPHONE((byte) 0x03),
    KARAOKE((byte) 0x04),
    MOTION_CONTROL((byte) 0x05),
    PARTY((byte) 0x06),
    TAIKO((byte) 0x07),
    VOICE_CONTROL((byte) 0x08),
    PLAY_QUEUE((byte) 0x09),
    PARTY_BEACON((byte) 0x0A),
    AUTO_DJ((byte) 0x0B),
    ;

    private final byte mByteCode;

    Contents(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Returns NO_USE for any byte without an entry, e.g. 0x0C, so callers cannot tell it from a
     * sent 0x00.
     */
    public static Contents fromByteCode(byte byteCode) {
        // Scans values() in declaration order; the codes are distinct, so at most one entry can
        // match, e.g. 0x0A yields PARTY_BEACON.
        for (Contents contents : Contents.values()) {
            if (contents.byteCode() == byteCode) {
                return contents;
            }
        }
        return NO_USE;
    }

    public byte getCode() {
        return byteCode();
    }

    public static Contents fromCode(final byte code) {
        return fromByteCode(code);
    }
}

/*
 * Gives each speaker action control target its byte code and decodes bytes back with a first-match
 * scan over values().
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum SpeakerActionControlTargetType {

    SUB_CATEGORY(           (byte)0x01),
    PRESET(                 (byte)0x02),
    FACE(                   (byte)0x03),
    OUT_OF_RANGE(           (byte)0xff);

    private final byte mByteCode;

    SpeakerActionControlTargetType(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static SpeakerActionControlTargetType fromByteCode(byte byteCode) {
        for (SpeakerActionControlTargetType targetType : values()) {
            if (targetType.mByteCode == byteCode) {
                return targetType;
            }
        }

        // Bytes other than 0x01 to 0x03, including 0x00, decode to OUT_OF_RANGE.
        return OUT_OF_RANGE;
    }
}

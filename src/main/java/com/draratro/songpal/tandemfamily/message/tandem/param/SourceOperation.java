/*
 * Maps playback operations such as track or group stepping to their byte codes, and decodes bytes
 * by a linear scan in declaration order.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum SourceOperation {
    PLAY_PAUSE(     (byte)0x01),
    TRACK_UP(       (byte)0x02),
    TRACK_DOWN(     (byte)0x03),
    GROUP_UP(       (byte)0x04),
    GROUP_DOWN(     (byte)0x05),
    STOP(           (byte)0x06),

    FAST_FORWARD(   (byte)0x07),
    FAST_REWIND(    (byte)0x08),
    OUT_OF_RANGE(   (byte)0xff);

    private final byte mByteCode;

    SourceOperation(byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static SourceOperation fromByteCode(byte byteCode) {
        for (SourceOperation sourceOperation : values()) {
            if (sourceOperation.mByteCode == byteCode) {
                return sourceOperation;
            }
        }
        // Unmatched bytes, for example 0x09 or 0x00, decode to OUT_OF_RANGE, the same result as
        // 0xff.
        return OUT_OF_RANGE;
    }
}

/*
 * Maps microphone types to and from single protocol bytes; fromByteCode scans the constants in
 * declaration order and returns OUT_OF_RANGE for any byte that matches none.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.mic;

public enum MicrophoneType {
    EFFECT((byte) 0x00),
    SAMPLER((byte) 0x10),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    MicrophoneType(final byte code) {
        mByteCode = code;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * For example 0x10 yields SAMPLER, while 0x05 yields OUT_OF_RANGE.
     */
    public static MicrophoneType fromByteCode(final byte code) {
        for (MicrophoneType type : MicrophoneType.values()) {
            if (type.mByteCode == code) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

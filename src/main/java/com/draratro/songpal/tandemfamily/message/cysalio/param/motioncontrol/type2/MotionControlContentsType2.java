/*
 * Maps the five content kinds of the second motion-control family to protocol bytes, exposing both
 * byteCode/fromByteCode and a getCode/fromCode pair that delegates to them and gives identical
 * results.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2;

public enum MotionControlContentsType2 {
    NO_USE((byte) 0x00),
    PLAYBACK((byte) 0x01),
    DJ((byte) 0x02),
    SAMPLER((byte) 0x03),
    ILLUMINATION((byte) 0x04),
    ;

    private final byte mByteCode;

    MotionControlContentsType2(final byte code) {
        this.mByteCode = code;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * An unmatched byte decodes to NO_USE; for example 0x05, which MotionControlContents maps to
     * DJ_CONTROL_XBH, becomes NO_USE here.
     */
    public static MotionControlContentsType2 fromByteCode(final byte code) {
        for (MotionControlContentsType2 contents : MotionControlContentsType2.values()) {
            if (contents.byteCode() == code) return contents;
        }
        return NO_USE;
    }

    public byte getCode() {
        return byteCode();
    }

    public static MotionControlContentsType2 fromCode(final byte code) {
        return fromByteCode(code);
    }
}

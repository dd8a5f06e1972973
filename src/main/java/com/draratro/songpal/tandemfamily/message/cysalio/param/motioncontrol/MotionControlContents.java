/*
 * Pairs each motion-control content kind with its protocol byte and decodes bytes back by a linear
 * search over values().
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol;

public enum MotionControlContents {
    NO_USE((byte) 0x00),
    PLAYBACK((byte) 0x01),
    DJ((byte) 0x02),
    SAMPLER((byte) 0x03),
    ILLUMINATION((byte) 0x04),
    DJ_CONTROL_XBH((byte) 0x05),
    DJ_CONTROL_FY17_PAS_ODM((byte) 0x06),
    ;

    private final byte mByteCode;

    MotionControlContents(final byte code) {
        this.mByteCode = code;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * There is no OUT_OF_RANGE constant here, so an unmatched byte such as 0x07 falls back to
     * NO_USE and cannot be told apart from a real 0x00.
     */
    public static MotionControlContents fromByteCode(final byte code) {
        for (MotionControlContents contents : MotionControlContents.values()) {
            if (contents.byteCode() == code) return contents;
        }
        return NO_USE;
    }
}

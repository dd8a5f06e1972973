/*
 * Converts the primary motion axis between enum constants and its protocol byte.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2;

public enum MotionPrimaryAxis {

    NO_USE((byte) 0x00),
    HORIZONTAL((byte) 0x01),
    VERTICAL((byte) 0x02),
    ;

    private final byte mByteCode;

    MotionPrimaryAxis(final byte code) {
        this.mByteCode = code;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Falls back to HORIZONTAL, not NO_USE, so an unknown byte like 0x03 reads as horizontal; only
     * 0x00 decodes to NO_USE.
     */
    public static MotionPrimaryAxis fromByteCode(final byte code) {
        for (MotionPrimaryAxis primaryAxis : MotionPrimaryAxis.values()) {
            if (primaryAxis.byteCode() == code) return primaryAxis;
        }
        return HORIZONTAL;
    }
}

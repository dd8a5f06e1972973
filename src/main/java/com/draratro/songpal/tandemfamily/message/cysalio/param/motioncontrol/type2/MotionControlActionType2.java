/*
 * Encodes and decodes the second family of motion-control action types, which adds ACTION_TYPE_7
 * and has no separate out-of-range constant.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2;

public enum MotionControlActionType2 {

    NO_USE((byte)0x00),
    ACTION_TYPE_1((byte)0x01),
    ACTION_TYPE_2((byte)0x02),
    ACTION_TYPE_3((byte)0x03),
    ACTION_TYPE_4((byte)0x04),
    ACTION_TYPE_5((byte)0x05),
    ACTION_TYPE_6((byte)0x06),
    ACTION_TYPE_7((byte)0x07),
    ;

    private final byte mByteCode;

    MotionControlActionType2(final byte code) {
        this.mByteCode = code;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Codes 0x00 to 0x07 return their constant; an unmatched byte, for example 0x08 or 0xFF,
     * returns NO_USE, so callers cannot tell an unknown value from an explicit not-used.
     */
    public static MotionControlActionType2 fromByteCode(final byte code) {
        for (MotionControlActionType2 actionType : MotionControlActionType2.values()) {
            if (actionType.mByteCode == code) return actionType;
        }
        return NO_USE;
    }
}

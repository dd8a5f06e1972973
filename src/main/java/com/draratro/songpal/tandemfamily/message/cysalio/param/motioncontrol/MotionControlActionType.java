/*
 * Translates motion-control action types between enum constants and one-byte codes: byteCode gives
 * the byte to send and fromByteCode decodes a received byte.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol;

public enum MotionControlActionType {

    NO_USE((byte)0x00),
    ACTION_TYPE_1((byte)0x01),
    ACTION_TYPE_2((byte)0x02),
    ACTION_TYPE_3((byte)0x03),
    ACTION_TYPE_4((byte)0x04),
    ACTION_TYPE_5((byte)0x05),
    ACTION_TYPE_6((byte)0x06),
    OUT_OF_RANGE((byte)0xFF),
    ;

    private final byte mByteCode;

    MotionControlActionType(final byte code) {
        this.mByteCode = code;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Codes 0x00 to 0x06 map to the matching constant; anything else, such as 0x07, yields
     * OUT_OF_RANGE, as does 0xFF itself.
     */
    public static MotionControlActionType fromByteCode(final byte code) {
        for (MotionControlActionType actionType : MotionControlActionType.values()) {
            if (actionType.mByteCode == code) return actionType;
        }
        return OUT_OF_RANGE;
    }
}

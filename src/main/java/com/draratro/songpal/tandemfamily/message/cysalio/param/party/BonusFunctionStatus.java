/*
 * Maps bonus function lock states to protocol bytes 0x00 to 0x04, with getCode and fromCode
 * delegating to byteCode and fromByteCode.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param.party;

public enum BonusFunctionStatus {
    LOCKED((byte) 0x00),
    READY_TO_UNLOCK((byte) 0x01),
    WAIT_TO_RESTART((byte) 0x02),
    NEWLY_UNLOCKED((byte) 0x03),
    UNLOCKED((byte) 0x04),
    ;

    private final byte mByteCode;

    BonusFunctionStatus(final byte code) {
        this.mByteCode = code;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    /**
     * Unknown bytes fall back to LOCKED, the 0x00 state, so a value such as 0x05 reads as locked
     * rather than raising an error or yielding a separate out-of-range constant.
     */
    public static BonusFunctionStatus fromByteCode(final byte code) {
        for (BonusFunctionStatus status : BonusFunctionStatus.values()) {
            if (status.byteCode() == code) return status;
        }
        return LOCKED;
    }

    public byte getCode() {
        return byteCode();
    }

    public static BonusFunctionStatus fromCode(final byte code) {
        return fromByteCode(code);
    }
}

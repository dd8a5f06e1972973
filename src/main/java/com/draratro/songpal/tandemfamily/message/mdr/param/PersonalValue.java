package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Personal Value.
 */
public enum PersonalValue {

    /**
     * UNMEASURED is a real code (0x00), distinct from OUT_OF_RANGE, which flags an unknown byte.
     */
    UNMEASURED((byte) 0x00),
    MEASURED((byte) 0x01),

    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    PersonalValue(final byte byteCode) {
        this.mByteCode = byteCode;
    }

    /**
     * Get the byte code.
     *
     * @return the byte code
     */
    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Get PersonalValue instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding PersonalValue instance
     */
    @Nonnull
    public static PersonalValue fromByteCode(final byte byteCode) {
        // Unknown codes fall through to OUT_OF_RANGE, so UNMEASURED is only returned for an actual
        // 0x00.
        for (PersonalValue param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

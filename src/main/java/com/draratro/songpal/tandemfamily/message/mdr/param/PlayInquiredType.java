package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Play Inquired Type.
 */
public enum PlayInquiredType {

    NO_USE((byte) 0x00),
    PLAYBACK_CONTROLLER((byte) 0x01),
    /**
     * Fallback for unknown codes; keep it the only constant with 0xFF so decoding stays
     * unambiguous.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    PlayInquiredType(final byte byteCode) {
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
     * Get PlayInquiredType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding PlayInquiredType instance
     */
    @Nonnull
    public static PlayInquiredType fromByteCode(final byte byteCode) {
        // Returns the first constant with an equal byte code; never returns null.
        for (PlayInquiredType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }

}

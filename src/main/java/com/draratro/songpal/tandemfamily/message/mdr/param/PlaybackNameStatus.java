package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Playback Name Status.
 */
public enum PlaybackNameStatus {

    /**
     * UNSETTLED (0x00) and NOTHING (0x01) are distinct codes; OUT_OF_RANGE covers bytes matching
     * none of the named values.
     */
    UNSETTLED((byte) 0x00),
    NOTHING((byte) 0x01),
    SETTLED((byte) 0x02),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    PlaybackNameStatus(final byte byteCode) {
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
     * Get PlaybackNameStatus instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding PlaybackNameStatus instance
     */
    @Nonnull
    public static PlaybackNameStatus fromByteCode(final byte byteCode) {
        // Unknown codes decode to OUT_OF_RANGE, never null.
        for (PlaybackNameStatus param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

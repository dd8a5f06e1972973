package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Playback Status.
 */
public enum PlaybackStatus {

    UNSETTLED((byte) 0x00),
    PLAY((byte) 0x01),
    PAUSE((byte) 0x02),
    STOP((byte) 0x03),
    /**
     * Returned for any code outside 0x00 to 0x03; its own code 0xFF also maps back to it.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    PlaybackStatus(final byte byteCode) {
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
     * Get PlaybackStatus instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding PlaybackStatus instance
     */
    @Nonnull
    public static PlaybackStatus fromByteCode(final byte byteCode) {
        // Both sides are compared as signed bytes, so 0xFF matches without masking.
        for (PlaybackStatus param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

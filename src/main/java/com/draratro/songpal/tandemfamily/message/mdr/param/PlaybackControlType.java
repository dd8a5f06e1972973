package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Playback Control Type.
 */
public enum PlaybackControlType {

    NOT_SUPPORT((byte) 0x00),
    PLAY_PAUSE_TRACKUP_TRACKDOWN((byte) 0x01),
    /**
     * 0xFF is stored as the signed byte -1; comparison stays byte to byte, so it still matches a
     * received 0xFF.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    PlaybackControlType(final byte byteCode) {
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
     * Get PlaybackControlType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding PlaybackControlType instance
     */
    @Nonnull
    public static PlaybackControlType fromByteCode(final byte byteCode) {
        // Decoding is total: unknown codes such as 0x02 give OUT_OF_RANGE instead of null.
        for (PlaybackControlType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

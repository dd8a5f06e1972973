package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Playback Control.
 */
public enum PlaybackControl {

    /**
     * Codes 0x00 to 0x09 are contiguous; a new constant needs an unused code, since lookup takes
     * the first match.
     */
    KEY_OFF((byte) 0x00),
    PAUSE((byte) 0x01),
    TRACK_UP((byte) 0x02),
    TRACK_DOWN((byte) 0x03),
    GROUP_UP((byte) 0x04),
    GROUP_DOWN((byte) 0x05),
    STOP((byte) 0x06),
    PLAY((byte) 0x07),
    FAST_FORWARD((byte) 0x08),
    FAST_REWIND((byte) 0x09),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    PlaybackControl(final byte byteCode) {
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
     * Get PlaybackControl instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding PlaybackControl instance
     */
    @Nonnull
    public static PlaybackControl fromByteCode(final byte byteCode) {
        // Any byte outside 0x00 to 0x09 and 0xFF decodes to OUT_OF_RANGE, e.g. 0x0A.
        for (PlaybackControl param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

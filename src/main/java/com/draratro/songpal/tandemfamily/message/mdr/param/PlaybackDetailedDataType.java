package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for Playback Detailed Data Type.
 */
public enum PlaybackDetailedDataType {

    TRACK_NAME((byte) 0x00),
    ALBUM_NAME((byte) 0x01),
    ARTIST_NAME((byte) 0x02),
    GENRE_NAME((byte) 0x03),
    /**
     * Codes jump from 0x03 to 0x10 and 0x20; the gaps, e.g. 0x04 or 0x11, decode to OUT_OF_RANGE.
     */
    PLAYER_NAME((byte) 0x10),
    VOLUME((byte) 0x20),

    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    PlaybackDetailedDataType(final byte byteCode) {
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
     * Get PlaybackDetailedDataType instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding PlaybackDetailedDataType instance
     */
    @Nonnull
    public static PlaybackDetailedDataType fromByteCode(final byte byteCode) {
        // Linear scan in declaration order; the first match is returned, and the result is never
        // null.
        for (PlaybackDetailedDataType param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

/*
 * Maps the byte that says how playback metadata can be shown (not supported, or as track, album,
 * artist, genre and player) to a constant and back.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

public enum MetaDataDisplayType {
    NOT_SUPPORT((byte)0x00),
    TRACK_ALBUM_ARTIST_GENRE_PLAYER((byte)0x01),

    OUT_OF_RANGE((byte)0xFF),
    ;

    private final byte mByteCode;

    MetaDataDisplayType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Never returns null: unknown bytes such as 0x02 fall back to OUT_OF_RANGE, whose own code is
     * 0xFF.
     */
    @Nonnull
    public static MetaDataDisplayType fromByteCode(final byte byteCode) {
        for (final MetaDataDisplayType value : MetaDataDisplayType.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }
}

package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/** Audio codec info */
public enum AudioCodec {
    /** (0x00) unsettled status */
    UNSETTLED((byte) 0x00),
    /** (0x01) SBC */
    SBC((byte) 0x01),
    /** (0x02) AAC */
    AAC((byte) 0x02),
    /** (0x10) LDAC */
    LDAC((byte) 0x10),
    /** (0x20) aptX */
    APT_X((byte) 0x20),
    /** (0x21) aptX-HD */
    APT_X_HD((byte) 0x21),

    /** (0xFF) other than the above */
    OTHER((byte) 0xFF),

    /**
     * This shares 0x00 with UNSETTLED, which is declared first. Writing this constant's code reads
     * back as UNSETTLED.
     */
    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    AudioCodec(byte byteCode) {
        this.mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static AudioCodec fromByteCode(byte byteCode) {
        // 0xFF gives OTHER, not OUT_OF_RANGE. OUT_OF_RANGE comes only from bytes outside the
        // listed codes.
        for (AudioCodec type : AudioCodec.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}

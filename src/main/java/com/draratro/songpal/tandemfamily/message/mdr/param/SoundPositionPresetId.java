package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * Value definition for SoundPosition Preset Id.
 */
public enum SoundPositionPresetId {

    OFF((byte) 0x00),
    FRONT_LEFT((byte) 0x01),
    FRONT_RIGHT((byte) 0x02),
    FRONT((byte) 0x03),
    /**
     * Rear presets use 0x11 and 0x12, leaving 0x04 to 0x10 unassigned; those bytes decode to
     * OUT_OF_RANGE.
     */
    REAR_LEFT((byte) 0x11),
    REAR_RIGHT((byte) 0x12),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    SoundPositionPresetId(final byte byteCode) {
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
     * Get SoundPositionPresetId instance from byte code.
     *
     * @param byteCode byteCode
     * @return Corresponding SoundPositionPresetId instance
     */
    @Nonnull
    public static SoundPositionPresetId fromByteCode(final byte byteCode) {
        // Returns the first constant with a matching code; never null, since OUT_OF_RANGE is the
        // fallback.
        for (SoundPositionPresetId param : values()) {
            if (param.mByteCode == byteCode) {
                return param;
            }
        }

        return OUT_OF_RANGE;
    }
}

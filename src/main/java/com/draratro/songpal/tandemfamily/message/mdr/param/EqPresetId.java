/*
 * Identifies an equalizer preset by its wire byte. The codes fall into blocks: 0x00–0x0F and
 * 0x10–0x1F hold named presets with their unassigned slots reserved, 0xA0–0xA5 hold the custom and
 * user settings, and 0xFF is UNSPECIFIED. fromByteCode() turns a received byte back into a
 * constant.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum EqPresetId {
    OFF((byte)0x00),
    ROCK((byte)0x01),
    POP((byte)0x02),
    JAZZ((byte)0x03),
    DANCE((byte)0x04),
    EDM((byte)0x05),
    R_AND_B_HIP_HOP((byte)0x06),
    ACOUSTIC((byte)0x07),
    /**
     * Reserved slots are real constants, so a reported 0x08 decodes to this value rather than to
     * OUT_OF_RANGE.
     */
    RESERVED_FOR_FUTURE_NO8((byte)0x08),
    RESERVED_FOR_FUTURE_NO9((byte)0x09),
    RESERVED_FOR_FUTURE_NO10((byte)0x0A),
    RESERVED_FOR_FUTURE_NO11((byte)0x0B),
    RESERVED_FOR_FUTURE_NO12((byte)0x0C),
    RESERVED_FOR_FUTURE_NO13((byte)0x0D),
    RESERVED_FOR_FUTURE_NO14((byte)0x0E),
    RESERVED_FOR_FUTURE_NO15((byte)0x0F),
    BRIGHT((byte)0x10),
    EXCITED((byte)0x11),
    MELLOW((byte)0x12),
    RELAXED((byte)0x13),
    VOCAL((byte)0x14),
    TREBLE((byte)0x15),
    BASS((byte)0x16),
    SPEECH((byte)0x17),
    RESERVED_FOR_FUTURE_NO24((byte)0x18),
    RESERVED_FOR_FUTURE_NO25((byte)0x19),
    RESERVED_FOR_FUTURE_NO26((byte)0x1A),
    RESERVED_FOR_FUTURE_NO27((byte)0x1B),
    RESERVED_FOR_FUTURE_NO28((byte)0x1C),
    RESERVED_FOR_FUTURE_NO29((byte)0x1D),
    RESERVED_FOR_FUTURE_NO30((byte)0x1E),
    RESERVED_FOR_FUTURE_NO31((byte)0x1F),
    CUSTOM((byte)0xA0),
    USER_SETTING1((byte)0xA1),
    USER_SETTING2((byte)0xA2),
    USER_SETTING3((byte)0xA3),
    USER_SETTING4((byte)0xA4),
    USER_SETTING5((byte)0xA5),

    /**
     * (byte)0xFF is -1 as a Java byte. Matching compares bytes directly, so a received 0xFF still
     * finds this entry.
     */
    UNSPECIFIED((byte)0xFF),

    /**
     * Its code 0x00 equals OFF's, and OFF is found first, so encoding OUT_OF_RANGE sends OFF's
     * byte.
     */
    OUT_OF_RANGE((byte)0x00),
    ;

    private final byte mByteCode;

    EqPresetId(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Bytes in the gaps, such as 0x20–0x9F or 0xA6–0xFE, match no constant and return
     * OUT_OF_RANGE.
     */
    public static EqPresetId fromByteCode(final byte byteCode) {
        for (final EqPresetId value : EqPresetId.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }
}

/*
 * Maps a voice command category byte, 0x00 to 0x06, to its entry and back; fromCode scans values()
 * in declaration order and returns OUT_OF_RANGE for any other byte, so callers never get null,
 * while getValue and fromValue repeat getCode and fromCode.
 */
package voice;

/** Voice command categories. */
public enum SupportCategoryType {
    PLAYBACK((byte) 0x00),
    VOLUME((byte) 0x01),
    DJ_EFFECT((byte) 0x02),
    LIGHTING((byte) 0x03),
    KARAOKE((byte) 0x04),
    TAIKO((byte) 0x05),
    OTHERS((byte) 0x06),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    SupportCategoryType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static SupportCategoryType fromCode(byte code) {
        for (SupportCategoryType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static SupportCategoryType fromValue(byte code) {
        return fromCode(code);
    }
}

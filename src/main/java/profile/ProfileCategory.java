package profile;

/** Motion control profile categories (speaker's motion support, type 2). */
public enum ProfileCategory {
    DJ_CONTROL((byte) 0x00),
    LIGHTING((byte) 0x01),
    KARAOKE((byte) 0x02),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    ProfileCategory(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static ProfileCategory fromCode(byte code) {
        for (ProfileCategory value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static ProfileCategory fromValue(byte code) {
        return fromCode(code);
    }
}

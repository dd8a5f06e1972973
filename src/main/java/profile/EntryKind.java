package profile;

/** Entry kinds of a motion control profile. */
public enum EntryKind {
    ACTION((byte) 0x00),
    PARAMETER((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    EntryKind(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static EntryKind fromCode(byte code) {
        for (EntryKind value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static EntryKind fromValue(byte code) {
        return fromCode(code);
    }
}

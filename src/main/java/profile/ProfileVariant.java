/*
 * Maps axis bytes to constants and back; the lookup is a linear search in declaration order.
 */
package profile;

/** Primary axis of a motion control profile. */
public enum ProfileVariant {
    VERTICAL((byte) 0x00),
    HORIZONTAL((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    ProfileVariant(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static ProfileVariant fromCode(byte code) {
        // An unknown code such as 0x02 and the code 0xFF both yield OUT_OF_RANGE, so a caller
        // cannot tell a reported 0xFF from an unlisted value.
        for (ProfileVariant value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static ProfileVariant fromValue(byte code) {
        return fromCode(code);
    }
}

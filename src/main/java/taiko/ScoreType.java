/*
 * Maps taiko score kind bytes to constants and back with a linear search.
 */
package taiko;

/** Taiko score kinds. */
public enum ScoreType {
    SCORE_RANKING((byte) 0x00),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    ScoreType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static ScoreType fromCode(byte code) {
        // Any code but 0x00 gives OUT_OF_RANGE, including 0xFF, which is also that constant's own
        // code.
        for (ScoreType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static ScoreType fromValue(byte code) {
        return fromCode(code);
    }
}

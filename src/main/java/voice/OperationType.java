/*
 * Maps a voice control operation byte, start 0x00 or stop 0x01, to its entry and back; fromCode
 * returns OUT_OF_RANGE for any other byte, and the value methods repeat the code methods.
 */
package voice;

/** Voice control operations. */
public enum OperationType {
    START((byte) 0x00),
    STOP((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    OperationType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static OperationType fromCode(byte code) {
        for (OperationType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static OperationType fromValue(byte code) {
        return fromCode(code);
    }
}

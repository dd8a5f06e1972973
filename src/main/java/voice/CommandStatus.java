/*
 * Maps a voice command result byte to a status and back; fromCode scans values() in declaration
 * order and falls back to OUT_OF_RANGE, and getValue and fromValue simply repeat getCode and
 * fromCode.
 */
package voice;

/** Result of a voice command text. */
public enum CommandStatus {
    SUCCESS((byte) 0x00),
    FAILED((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    CommandStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static CommandStatus fromCode(byte code) {
        for (CommandStatus value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static CommandStatus fromValue(byte code) {
        return fromCode(code);
    }
}

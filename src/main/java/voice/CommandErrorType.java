package voice;

/** Why a voice command failed. */
public enum CommandErrorType {
    NOT_RECOGNIZED((byte) 0x00),
    NOT_SUPPORTED((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    CommandErrorType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static CommandErrorType fromCode(byte code) {
        for (CommandErrorType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static CommandErrorType fromValue(byte code) {
        return fromCode(code);
    }
}

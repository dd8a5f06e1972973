package voice;

/** Result of a voice control operation. */
public enum OperationResultCode {
    SUCCESS((byte) 0x00),
    FAILED((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    OperationResultCode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static OperationResultCode fromCode(byte code) {
        for (OperationResultCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static OperationResultCode fromValue(byte code) {
        return fromCode(code);
    }
}

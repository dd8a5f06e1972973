/*
 * Maps motion type bytes to constants and back, with OUT_OF_RANGE for anything unknown.
 */
package motion;

/** Active motion types. */
public enum MotionType {
    GYRO((byte) 0x00),
    ACCELERATION((byte) 0x01),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    MotionType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** OUT_OF_RANGE for a code without an entry. */
    public static MotionType fromCode(byte code) {
        // OUT_OF_RANGE has its own code 0xFF, so fromCode((byte) 0xFF) and an unlisted code such
        // as 0x02 both give OUT_OF_RANGE and cannot be told apart.
        for (MotionType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return OUT_OF_RANGE;
    }

    public static MotionType fromValue(byte code) {
        return fromCode(code);
    }
}

/*
 * Translates operation results to and from one-byte codes; fromValue returns OUT_OF_RANGE for
 * unmatched bytes, never null.
 */
package audioeffects;

public enum ResultCode {
    SUCCESS((byte) 0),
    FAILED((byte) 1),
    /**
     * (byte) 0xFF is -1, so a received -1 also resolves here.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte value;

    ResultCode(byte value) {
        this.value = value;
    }

    public static ResultCode fromValue(byte value) {
        for (ResultCode resultCode : ResultCode.values()) {
            if (resultCode.value == value) {
                return resultCode;
            }
        }
        return OUT_OF_RANGE;
    }

    public byte getValue() {
        return value;
    }
}

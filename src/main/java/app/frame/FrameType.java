/*
 * Lists the frame type codes, each paired with a fromDevice flag. fromCode maps the first byte of
 * a received frame to its type.
 */
package app.frame;

public enum FrameType {
    DATA((byte)0x00, true),
    DATA_MC_NO1((byte)0x02, true),
    DATA_ICD((byte)0x09, true),
    DATA_EV((byte)0x0A, true),
    DATA_MDR((byte)0x0C, true),
    DATA_COMMON((byte)0x0D, true),
    DATA_MDR_NO2((byte)0x0E, true),
    ACK((byte)0x01, false),
    SHOT((byte)0x10, false),
    SHOT_MC_NO1((byte)0x12, false),
    SHOT_ICD((byte)0x19, false),
    SHOT_EV((byte)0x1A, false),
    SHOT_MDR((byte)0x1C, false),
    SHOT_COMMON((byte)0x1D, false),
    SHOT_MDR_NO2((byte)0x1E, false),
    LARGE_DATA_COMMON((byte)0x2D, true),
    UNKNOWN((byte)0xFF, true);

    private final byte code;
    private final boolean fromDevice;

    FrameType(byte code, boolean fromDevice) {
        this.code = code;
        this.fromDevice = fromDevice;
    }

    /**
     * Linear search over the constants. Any code with no match, including 0xFF itself, yields
     * UNKNOWN, so the result is never null.
     */
    public static FrameType fromCode(byte code) {
        for (FrameType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public boolean isFromDevice() {
        return fromDevice;
    }

    public byte getCode() {
        return code;
    }
}

/*
 * Maps one-byte touch pad codes to touch pad types; code 1 is the 2D coordinate pad.
 */
package karaoke.device;

public enum TouchPadType {
    XY_2D_COORDINATE_TOUCH_PAD((byte) 1),
    OUT_OF_RANGE((byte) -1);

    private final byte code;

    /**
     * Code -1 and any other unlisted code give OUT_OF_RANGE, so callers never receive null.
     */
    static public TouchPadType fromCode(byte code) {
        for (TouchPadType touchPadType : values()) {
            if (touchPadType.code == code)
                return touchPadType;
        }
        return OUT_OF_RANGE;
    }

    TouchPadType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

/*
 * Maps a one-byte result code to SUCCESS (0) or FAILED (1); fromCode turns every other code into
 * DO_NOT_CARE rather than null.
 */
package karaoke.device;

public enum ResultCode {
    SUCCESS((byte) 0),
    FAILED((byte) 1),
    DO_NOT_CARE((byte) 0xFF);

    private final byte code;

    ResultCode(byte code) {
        this.code = code;
    }

    public static ResultCode fromCode(byte code) {
        for (ResultCode rc : ResultCode.values()) {
            if (code == rc.code)
                return rc;
        }
        return DO_NOT_CARE;
    }

    public byte getCode() {
        return code;
    }
}

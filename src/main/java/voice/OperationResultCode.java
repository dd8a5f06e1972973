/*
 * Maps a voice control operation result byte to a code and back; the five error entries take their
 * bytes from VoiceErrorType, so this enum keeps those bytes in step with it.
 */
package voice;

import model.VoiceErrorType;

/** Result of a voice control operation; the errors are VoiceErrorType's bytes. */
public enum OperationResultCode {
    SUCCESS((byte) 0x00),
    CANCELED((byte) 0x10),
    GENERAL_ERROR(VoiceErrorType.GENERAL_ERROR.getCode()),
    ERROR_TAIKO_PLAYING(VoiceErrorType.ERROR_TAIKO_PLAYING.getCode()),
    ERROR_CD_TRAY_OPEN(VoiceErrorType.ERROR_CD_TRAY_OPEN.getCode()),
    ERROR_USB_RECORDING(VoiceErrorType.ERROR_USB_RECORDING.getCode()),
    ERROR_USB_DELETING(VoiceErrorType.ERROR_USB_DELETING.getCode()),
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
        // Scans in declaration order, so if a borrowed error byte equalled another entry's byte
        // the earlier entry would be returned; an unmatched byte, like 0xFF itself, yields
        // OUT_OF_RANGE.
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

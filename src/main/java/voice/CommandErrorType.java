/*
 * Maps voice command error bytes to constants and back. Apart from COMMAND_MISMATCH and
 * OUT_OF_RANGE, each constant reuses the code of the VoiceErrorType of the same name.
 */
package voice;

import model.VoiceErrorType;

/** Why a voice command failed: no command matches the text, or one of VoiceErrorType's errors. */
public enum CommandErrorType {
    COMMAND_MISMATCH((byte) 0x00),
    GENERAL_ERROR(VoiceErrorType.GENERAL_ERROR.getCode()),
    ERROR_TAIKO_PLAYING(VoiceErrorType.ERROR_TAIKO_PLAYING.getCode()),
    ERROR_CD_TRAY_OPEN(VoiceErrorType.ERROR_CD_TRAY_OPEN.getCode()),
    ERROR_USB_RECORDING(VoiceErrorType.ERROR_USB_RECORDING.getCode()),
    ERROR_USB_DELETING(VoiceErrorType.ERROR_USB_DELETING.getCode()),
    ERROR_KARAOKE_ECHO_MIC_DISCONNECTED(VoiceErrorType.ERROR_KARAOKE_ECHO_MIC_DISCONNECTED.getCode()),
    ERROR_KARAOKE_SCORE_MIC_DISCONNECTED(VoiceErrorType.ERROR_KARAOKE_SCORE_MIC_DISCONNECTED.getCode()),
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
        // The search runs in declaration order, so if a borrowed code equals 0x00, 0xFF or another
        // entry's code, the earliest declared constant wins. Any code with no entry gives
        // OUT_OF_RANGE.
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

package model;

/**
 * Error codes of voice commands; taiko game errors, voice operation results and command errors use
 * the same bytes, and 00 is their success.
 */
public enum VoiceErrorType {
    GENERAL_ERROR((byte) 0x01),
    ERROR_TAIKO_PLAYING((byte) 0x02),
    ERROR_CD_TRAY_OPEN((byte) 0x03),
    ERROR_USB_RECORDING((byte) 0x04),
    ERROR_USB_DELETING((byte) 0x05),
    ERROR_KARAOKE_ECHO_MIC_DISCONNECTED((byte) 0x06),
    ERROR_KARAOKE_SCORE_MIC_DISCONNECTED((byte) 0x07);

    private final byte code;

    VoiceErrorType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** GENERAL_ERROR for a code without an entry. */
    public static VoiceErrorType fromCode(byte code) {
        for (VoiceErrorType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return GENERAL_ERROR;
    }

    public static VoiceErrorType fromValue(byte code) {
        return fromCode(code);
    }
}

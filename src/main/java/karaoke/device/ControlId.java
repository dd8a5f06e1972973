package karaoke.device;

public enum ControlId {
    DO_NOT_CARE((byte) 0),
    MULTI_PURPOSE_CONTROL_PAD((byte) '\u0001'),
    SLIDER_MIC_LEVEL((byte) '\u0002'),
    SLIDER_ECHO((byte) '\u0003'),
    SLIDER_KEY_CONTROL((byte) '\u0004'),
    VOCAL_BUTTON_VOCAL_FADER((byte) '\u0005'),
    VOCAL_BUTTON_VOCAL_GUIDE((byte) '\u0006'),
    SCORE_CONTROL((byte) 7),
    SCORE_INDICATION((byte) 8),
    RANKING((byte) '\t'),
    VOICE_CHANGER_BUTTON_MUNCHKIN((byte) '\n'),
    VOICE_CHANGER_BUTTON_MOUSE((byte) 11),
    VOICE_CHANGER_BUTTON_RADIO((byte) '\f'),
    VOICE_CHANGER_BUTTON_DOUBLE_TRACKING((byte) '\r');

    private final byte code;

    static public ControlId fromCode(byte code) {
        for (ControlId controlId : ControlId.values()) {
            if (code == controlId.code)
                return controlId;
        }
        return DO_NOT_CARE;
    }

    ControlId(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

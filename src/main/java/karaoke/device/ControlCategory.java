/*
 * Maps one-byte category codes to named control categories, with OUT_OF_RANGE standing for any
 * code not in the list.
 */
package karaoke.device;

public enum ControlCategory {
    MULTI_PURPOSE_CONTROL_PAD((byte) 0x10),
    SLIDER_CONTROL((byte) 0x20),
    VOCAL_BUTTON((byte) 0x30),
    VOICE_CHANGER_BUTTON((byte) 0x40),
    SCORE_CONTROL((byte) 0x50),
    SCORE_INDICATION((byte) 0x60),
    RANKING((byte) 0x70),
    OUT_OF_RANGE((byte) -1);

    private final byte code;

    /**
     * Linear scan in declaration order; code -1 (0xFF) matches OUT_OF_RANGE directly, and an
     * unlisted code such as 0x15 also falls through to it, so the result is never null.
     */
    static public ControlCategory fromCode(byte code) {
        for (ControlCategory controlCategory : values()) {
            if (controlCategory.code == code)
                return controlCategory;
        }
        return OUT_OF_RANGE;
    }

    ControlCategory(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

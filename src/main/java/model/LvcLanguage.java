package model;

/** Voice-control languages of the speaker. */
public enum LvcLanguage {
    ENGLISH((byte) 0x00),
    FRENCH((byte) 0x01),
    GERMAN((byte) 0x02),
    SPANISH((byte) 0x03),
    SPANISH_LATIN_AMERICA((byte) 0x04),
    ITALIAN((byte) 0x05),
    PORTUGUESE((byte) 0x06),
    BRAZILIAN_PORTUGUESE((byte) 0x07),
    DUTCH((byte) 0x08),
    SWEDISH((byte) 0x09),
    RUSSIAN((byte) 0x0A),
    JAPANESE((byte) 0x0B),
    SIMPLIFIED_CHINESE((byte) 0x0C),
    TRADITIONAL_CHINESE((byte) 0x0D),
    KOREAN((byte) 0x0E),
    TURKISH((byte) 0x0F),
    POLISH((byte) 0x10);

    private final byte code;

    LvcLanguage(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** ENGLISH for a code without an entry. */
    public static LvcLanguage fromCode(byte code) {
        for (LvcLanguage value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return ENGLISH;
    }

    public static LvcLanguage fromValue(byte code) {
        return fromCode(code);
    }

    /** The language as sent in a command. */
    public LvcLanguage toCommandCode() {
        return this;
    }

    public LvcLanguage getType() {
        return this;
    }

    public LvcLanguage getLanguageType() {
        return this;
    }
}

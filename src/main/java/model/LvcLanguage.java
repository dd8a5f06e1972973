/*
 * Maps each voice-control language to its one-byte code and back, and falls back to ENGLISH for an
 * unknown code rather than failing. The conversion helpers all return the constant itself, and
 * getLanguage hands the same code to LanguageType.fromCode.
 */
package model;

import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;

/** Voice-control languages of the speaker; a language the phone also has keeps its LanguageType code. */
public enum LvcLanguage {
    ENGLISH((byte) 0x01),
    FRENCH((byte) 0x02),
    GERMAN((byte) 0x03),
    SPANISH((byte) 0x04),
    SPANISH_LATIN_AMERICA((byte) 0x11),
    ITALIAN((byte) 0x05),
    PORTUGUESE((byte) 0x06),
    BRAZILIAN_PORTUGUESE((byte) 0x0D),
    DUTCH((byte) 0x07),
    SWEDISH((byte) 0x08),
    RUSSIAN((byte) 0x0A),
    JAPANESE((byte) 0x0B),
    SIMPLIFIED_CHINESE((byte) 0x0C),
    TRADITIONAL_CHINESE((byte) 0x0E),
    KOREAN((byte) 0x0F),
    TURKISH((byte) 0x10),
    POLISH((byte) 0x12);

    /**
     * The byte sent and received for the language; getCode and getValue both return it.
     */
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
        // Linear search in declaration order. The codes are all distinct, so at most one entry
        // matches, and a code with no entry, such as 0x09, ends at the ENGLISH fallback.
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

    public LanguageType getLanguage() {
        return LanguageType.fromCode(code);
    }
}

/*
 * Maps each language to the byte code that encodes it and to a language string, converting in both
 * directions: by byte with fromByteCode and its aliases fromCode and fromValue, and by string with
 * fromISO639_1; getLocaleTag turns an entry into a locale tag. Unmatched input in either lookup
 * yields UNDEFINED_LANGUAGE.
 */
package com.draratro.songpal.tandemfamily.message.cysalio.param;

public enum LanguageType {
    UNDEFINED_LANGUAGE((byte) 0x00, "UNKNOWN"),
    ENGLISH((byte) 0x01, "en"),
    FRENCH((byte) 0x02, "fr"),
    GERMAN((byte) 0x03, "de"),
    SPANISH((byte) 0x04, "es"),
    ITALIAN((byte) 0x05, "it"),
    PORTUGUESE((byte) 0x06, "pt"),
    DUTCH((byte) 0x07, "nl"),
    SWEDISH((byte) 0x08, "sv"),
    FINNISH((byte) 0x09, "fi"),
    RUSSIAN((byte) 0x0A, "ru"),
    JAPANESE((byte) 0x0B, "ja"),
    SIMPLIFIED_CHINESE((byte) 0x0C, "UNKNOWN"),
    BRAZILIAN_PORTUGUESE((byte) 0x0D, "UNKNOWN"),
    TRADITIONAL_CHINESE((byte) 0x0E, "UNKNOWN"),
    KOREAN((byte) 0x0F, "ko"),
    TURKISH((byte) 0x10, "tr"),
    ;

    private final byte mByteCode;
    /**
     * Two-letter code, or "UNKNOWN" for UNDEFINED_LANGUAGE and for the three entries whose tag
     * getLocaleTag supplies itself.
     */
    private final String mISO639_1;

    LanguageType(final byte byteCode, final String iso6391) {
        mByteCode = byteCode;
        mISO639_1 = iso6391;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static LanguageType fromByteCode(final byte byteCode) {
        for (LanguageType type : LanguageType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return UNDEFINED_LANGUAGE;
    }

    public static LanguageType fromISO639_1(final String iso6391) {
        for (LanguageType type : LanguageType.values()) {
            // Compares case-sensitively, so "EN" finds nothing, and a null argument equals no
            // stored string and ends in UNDEFINED_LANGUAGE; "UNKNOWN" also yields
            // UNDEFINED_LANGUAGE, the first entry holding it, and "pt" yields PORTUGUESE, never
            // BRAZILIAN_PORTUGUESE.
            if (type.mISO639_1.equals(iso6391)) {
                return type;
            }
        }
        return UNDEFINED_LANGUAGE;
    }

    /** The language tag of a locale in this language. */
    public String getLocaleTag() {
        // Three entries return a tag with a script or region subtag instead of the stored string;
        // every other entry, UNDEFINED_LANGUAGE included, returns its stored string, so that one
        // gives "UNKNOWN". fromISO639_1 does not map these three tags back, e.g. "zh-Hans" gives
        // UNDEFINED_LANGUAGE.
        switch (this) {
            case SIMPLIFIED_CHINESE:
                return "zh-Hans";
            case TRADITIONAL_CHINESE:
                return "zh-Hant";
            case BRAZILIAN_PORTUGUESE:
                return "pt-BR";
            default:
                return mISO639_1;
        }
    }

    public byte getCode() {
        return byteCode();
    }

    public static LanguageType fromCode(final byte code) {
        return fromByteCode(code);
    }

    public static LanguageType fromValue(final byte code) {
        return fromByteCode(code);
    }

    public byte getValue() {
        return byteCode();
    }
}

/*
 * Maps display languages to one-byte codes and picks a language from a Locale. Most constants
 * carry an ISO 639-1 language code that from(Locale) matches. The two Chinese variants and
 * Brazilian Portuguese are matched by whole locale instead.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

import java.util.Locale;

import javax.annotation.Nullable;

public enum DisplayLang {
    UNDEFINED((byte) 0x00, null),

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

    SIMPLIFIED_CHINESE((byte) 0x0C, null),

    BRAZILIAN_PORTUGUESE((byte) 0x0D, null),

    TRADITIONAL_CHINESE((byte) 0x0E, null),

    KOREAN((byte) 0x0F, "ko"),

    TURKISH((byte) 0x10, "tr"),

    ;

    private final byte mByteCode;
    /**
     * Null for UNDEFINED and for the three variants that from(Locale) checks by whole locale.
     */
    @Nullable
    private final String mIso639_1;

    DisplayLang(final byte byteCode, @Nullable final String iso639_1) {
        this.mByteCode = byteCode;
        this.mIso639_1 = iso639_1;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static DisplayLang fromByteCode(byte byteCode) {
        for (DisplayLang e : DisplayLang.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        return UNDEFINED;
    }

    public static DisplayLang from(Locale locale) {
        // The variants are checked before the language loop. Otherwise zh_TW would find no "zh"
        // entry and end as UNDEFINED, and pt_BR would match "pt" as PORTUGUESE. A null locale
        // throws NullPointerException here.
        if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            return TRADITIONAL_CHINESE;
        } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            return SIMPLIFIED_CHINESE;
        } else if (locale.toString().equals("pt_BR")) {
            return BRAZILIAN_PORTUGUESE;
        }

        final String languageCode = locale.getLanguage();
        for (final DisplayLang e : DisplayLang.values()) {
            // equals(null) is false, so constants without an ISO code are never picked by this
            // loop.
            if (languageCode.equals(e.mIso639_1)) {
                return e;
            }
        }

        // Reached for locales like zh_HK, whose "zh" language has no entry, or for any unlisted
        // language.
        return UNDEFINED;
    }
}

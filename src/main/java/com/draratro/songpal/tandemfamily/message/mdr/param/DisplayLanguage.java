/*
 * Translates between a display-language byte code and a Java Locale. Each constant holds its wire
 * byte and, where set, a two-letter ISO 639-1 language code. fromByteCode() decodes bytes.
 * from(Locale) first checks the two Chinese locales and Brazilian Portuguese explicitly, then
 * matches the locale's language against the stored codes.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import java.util.Locale;

import javax.annotation.Nullable;

public enum DisplayLanguage {
    /**
     * Has no language code, so from(Locale) never returns it. Its byte 0x00 also precedes
     * OUT_OF_RANGE's identical code, so fromByteCode returns this constant for 0x00.
     */
    UNDEFINED_LANGUAGE((byte) 0x00, null),
    ENGLISH((byte)0x01, "en"),
    FRENCH((byte)0x02, "fr"),
    GERMAN((byte)0x03, "de"),
    SPANISH((byte)0x04, "es"),
    ITALIAN((byte)0x05, "it"),
    PORTUGUESE((byte)0x06, "pt"),
    DUTCH((byte)0x07, "nl"),
    SWEDISH((byte)0x08, "sv"),
    FINNISH((byte)0x09, "fi"),
    RUSSIAN((byte)0x0A, "ru"),
    JAPANESE((byte)0x0B, "ja"),
    /**
     * These three constants have no language code, so the generic loop in from(Locale) never
     * matches them. They are reached only through the explicit checks before that loop.
     */
    SIMPLIFIED_CHINESE((byte)0x0C, null),
    BRAZILIAN_PORTUGUESE((byte)0x0D, null),
    TRADITIONAL_CHINESE((byte)0x0E, null),
    KOREAN((byte)0x0F, "ko"),
    TURKISH((byte) 0x10, "tr"),

    OUT_OF_RANGE((byte)0x00, null),
    ;

    private final byte mByteCode;

    /**
     * Set if available.
     */
    @Nullable
    private final String mIso639_1;

    DisplayLanguage(final byte byteCode, @Nullable final String iso_639_1) {
        mByteCode = byteCode;
        mIso639_1 = iso_639_1;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static DisplayLanguage fromByteCode(final byte byteCode) {
        for (final DisplayLanguage value : DisplayLanguage.values()) {
            if (value.mByteCode == byteCode) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }

    /**
     * The explicit checks must run before the language loop, because pt_BR has language "pt" and
     * would otherwise match PORTUGUESE. Locale.TRADITIONAL_CHINESE is zh_TW and
     * Locale.SIMPLIFIED_CHINESE is zh_CN, so other zh locales fall through and, with no "zh"
     * entry, yield OUT_OF_RANGE.
     */
    public static DisplayLanguage from(final Locale locale) {
        // Special handling for Chinese
        if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            return TRADITIONAL_CHINESE;
        }
        if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            return SIMPLIFIED_CHINESE;
        }

        // Special handling for Portuguese
        if (locale.toString().equals("pt_BR")) {
            return BRAZILIAN_PORTUGUESE;
        }

        final String iso639_1 = locale.getLanguage();
        for (final DisplayLanguage value : DisplayLanguage.values()) {
            // Calls equals on the locale's language rather than on the field, so constants with a
            // null code are simply skipped instead of throwing.
            if (iso639_1.equals(value.mIso639_1)) {
                return value;
            }
        }

        return OUT_OF_RANGE;
    }
}

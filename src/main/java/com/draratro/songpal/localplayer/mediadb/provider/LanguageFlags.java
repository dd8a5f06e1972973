/*
 * Compares the default locale's language code with Japanese and Chinese on every call, so a locale
 * change takes effect at once. isEnabled is true when either converter applies.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import java.util.Locale;

/**
 * Which reading converter the media database uses for sort keys: kana readings on a Japanese
 * locale, pinyin on a Chinese one.
 */
final class LanguageFlags {

    private LanguageFlags() {
    }

    static boolean isJsKanaEnabled() {
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    static boolean isPinyinEnabled() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    static boolean isEnabled() {
        return isJsKanaEnabled() || isPinyinEnabled();
    }
}

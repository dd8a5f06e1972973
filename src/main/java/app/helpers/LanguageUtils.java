package app.helpers;

import android.content.Context;

import app.feature.TextNormalizer;

import model.LvcLanguage;

import java.util.Locale;

import util.Logger2;

/**
 * Language utility functions for localization and locale handling.
 */
public final class LanguageUtils {
    private static final String TAG = "m";

    /**
     * Converts text to locale-specific lowercase using LVC language settings and normalizes it.
     *
     * @param language target LVC language
     * @param voiceText text to convert
     * @return normalized locale-specific lowercase text
     */
    public static String toLocaleLowerCase(final LvcLanguage language, final String voiceText) {
        final Locale locale = Locale.forLanguageTag(getLanguageTag(language));
        Logger2.debug(TAG, "Determine Locale from LVCLanguage:" + locale + ", " + language.name());
        return TextNormalizer.normalizeSpeech(voiceText.toLowerCase(locale));
    }

    /**
     * Gets the LVC language for the given context.
     *
     * @param context Android context for locale resolution
     * @return Language enum for LVC services
     */
    public static LvcLanguage getLvcLanguage(final Context context) {
        Locale locale = getCurrentLocale(context);
        // Matching uses Locale.toString: only exactly "pl_PL" maps to POLISH, and a bare "pl" goes
        // to the resolver.
        if (locale.toString().equals("pl_PL")) {
            return LvcLanguage.POLISH;
        }
        // Spanish with any country but Spain, e.g. es_MX or es_US, is Latin American; a bare "es"
        // is not.
        if (locale.toString().startsWith("es_") && !locale.toString().equals("es_ES")) {
            return LvcLanguage.SPANISH_LATIN_AMERICA;
        }
        return LvcLanguage.fromCode(LanguageResolver.getLanguageEnum(context).getCode());
    }

    /**
     * Converts LVC language to locale tag.
     *
     * @param language LVC language
     * @return corresponding locale language tag
     */
    public static String getLanguageTag(final LvcLanguage language) {
        // These three return bare language tags; all others use the locale tag of their Language.
        if (language == LvcLanguage.POLISH) {
            return "pl";
        } else if (language == LvcLanguage.SPANISH_LATIN_AMERICA) {
            return "es";
        } else if (language == LvcLanguage.BRAZILIAN_PORTUGUESE) {
            return "pt";
        } else {
            return language.getLanguage().getLocaleTag();
        }
    }

    /**
     * Gets the current locale from the application configuration.
     *
     * @param context Android context
     * @return current locale
     */
    private static Locale getCurrentLocale(final Context context) {
        // Only the first, most preferred locale in the list is used.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}

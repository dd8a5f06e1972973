/*
 * Maps the first locale of the context's configuration to a LanguageType. Chinese is split by
 * script or region, and pt_BR is singled out; everything else falls back to a lookup by the ISO
 * 639-1 language code.
 */
package app.helpers;

import android.content.Context;
import android.os.LocaleList;

import java.util.Locale;

import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;

import app.util2.StringUtils;

/**
 * Resolves Android Locale to the application's Language enum for string mapping.
 */
public class LanguageResolver {

    public static LanguageType getLanguageEnum(final Context context) {
        final LocaleList localeList = context.getResources().getConfiguration().getLocales();
        // Only the top-priority locale counts; any later entries in the user's list are ignored.
        final Locale locale = localeList.get(0);
        final String language = locale.getLanguage();
        final String country = locale.getCountry();
        final String script = locale.getScript();

        if (language.equals("zh")) {
            if (script.equals("Hans")) {
                return LanguageType.SIMPLIFIED_CHINESE;
            }
            if (script.equals("Hant")) {
                return LanguageType.TRADITIONAL_CHINESE;
            }
            // The country is consulted only when no script is set, so zh-Hant-CN still resolves to
            // traditional Chinese.
            if (StringUtils.isEmpty(script)) {
                switch (country) {
                    case "CN":
                        return LanguageType.SIMPLIFIED_CHINESE;
                    case "TW":
                    case "HK":
                        return LanguageType.TRADITIONAL_CHINESE;
                    // zh with another country, such as zh_SG, falls through to the generic lookup
                    // of "zh".
                    default:
                        // fall to default operation
                }
            }
        } else if (language.equals("pt")) {
            if (country.equals("BR")) {
                return LanguageType.BRAZILIAN_PORTUGUESE;
            }

        }
        // pt_PT, de_DE and every other unmatched locale end here; de_DE resolves through
        // fromISO639_1("de").
        return LanguageType.fromISO639_1(locale.getLanguage());
    }
}

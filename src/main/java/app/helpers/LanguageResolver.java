package app.helpers;

import android.content.Context;
import android.os.LocaleList;

import java.util.Locale;

import app.language.Language;

import app.util2.StringUtils;

/**
 * Resolves Android Locale to the application's Language enum for string mapping.
 */
public class LanguageResolver {

    public static Language getLanguageEnum(final Context context) {
        final LocaleList localeList = context.getResources().getConfiguration().getLocales();
        final Locale locale = localeList.get(0);
        final String language = locale.getLanguage();
        final String country = locale.getCountry();
        final String script = locale.getScript();

        if (language.equals("zh")) {
            // Script wins over country, e.g. zh_CN_#Hant gives traditional Chinese.
            if (script.equals("Hans")) {
                return Language.SIMPLIFIED_CHINESE;
            }
            if (script.equals("Hant")) {
                return Language.TRADITIONAL_CHINESE;
            }
            if (StringUtils.isEmpty(script)) {
                // Without a script only CN, TW and HK decide; others such as zh_SG fall through to
                // fromLanguageCode("zh").
                switch (country) {
                    case "CN":
                        return Language.SIMPLIFIED_CHINESE;
                    case "TW":
                    case "HK":
                        return Language.TRADITIONAL_CHINESE;
                    default:
                        // fall to default operation
                }
            }
        } else if (language.equals("pt")) {
            // Only pt_BR is special; pt_PT and a bare pt go through fromLanguageCode("pt").
            if (country.equals("BR")) {
                return Language.BRAZILIAN_PORTUGUESE;
            }

        }
        return Language.fromLanguageCode(locale.getLanguage());
    }
}

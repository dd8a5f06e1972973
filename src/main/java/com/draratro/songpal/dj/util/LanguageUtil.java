/*
 * Maps the current configuration locale of the given context to the LanguageType enum sent in
 * device messages.
 */
package com.draratro.songpal.dj.util;

import android.content.Context;

import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;

import java.util.Locale;

public class LanguageUtil {

    private LanguageUtil() {
    }

    public static LanguageType getCurrentLanguage(Context context) {

        LanguageType languageType;
        Locale configurationLocale = context.getResources().getConfiguration().locale;
        // Chinese and Brazilian Portuguese are matched on the full locale first, since the
        // language code alone cannot tell variants apart; e.g. zh_TW gives TRADITIONAL_CHINESE,
        // while pt_PT falls through to the code "pt".
        if (configurationLocale.equals(Locale.TRADITIONAL_CHINESE)) {
            languageType = LanguageType.TRADITIONAL_CHINESE;
        } else if (configurationLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
            languageType = LanguageType.SIMPLIFIED_CHINESE;
        } else if (configurationLocale.toString().equals("pt_BR")) {
            languageType = LanguageType.BRAZILIAN_PORTUGUESE;
        } else {
            languageType = LanguageType.fromISO639_1(configurationLocale.getLanguage());
        }

        return languageType;
    }
}

/*
 * Supplies the app's language in two forms. getMediaSource returns the current language enum,
 * narrowed to the twelve languages listed in isSupportedLanguage, and reports every other value as
 * UNDEFINED_LANGUAGE. getMediaState returns the LVC language exactly as the helper gives it, with
 * no filtering. Both methods read through the stored context on each call and throw rather than
 * return null.
 */
package app.device;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import app.helpers.LanguageResolver;
import app.helpers.LanguageUtils;
import app.playback2.MediaProvider;

import model.LvcLanguage;
import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;

public final class LanguageSource implements MediaProvider {
    private final Context context;

    public LanguageSource(Context appContext) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        context = appContext;
    }

    // Languages that may be reported; any other language maps to UNDEFINED_LANGUAGE.
    private final boolean isSupportedLanguage(LanguageType lang) {
        boolean supported;
        switch (lang) {
            case GERMAN:
            case ENGLISH:
            case SPANISH:
            case FINNISH:
            case FRENCH:
            case ITALIAN:
            case DUTCH:
            case BRAZILIAN_PORTUGUESE:
            case PORTUGUESE:
            case RUSSIAN:
            case SWEDISH:
            case TURKISH:
                supported = true;
                break;
            default:
                supported = false;
                break;
        }
        return supported;
    }

    @Override
    public LanguageType getMediaSource() {
        // The null check on the next line has to stay ahead of isSupportedLanguage, because a
        // switch on a null enum cannot run.
        LanguageType currentLanguage = LanguageResolver.getLanguageEnum(context);
        Intrinsics.checkNotNullExpressionValue(currentLanguage, "getCurrentLanguage(appContext)");
        if (isSupportedLanguage(currentLanguage)) {
            return currentLanguage;
        }
        return LanguageType.UNDEFINED_LANGUAGE;
    }

    @Override
    public LvcLanguage getMediaState() {
        // There is no fallback here: a null from getLvcLanguage becomes an exception instead of a
        // default language.
        LvcLanguage currentLVCLanguage = LanguageUtils.getLvcLanguage(context);
        Intrinsics.checkNotNullExpressionValue(currentLVCLanguage, "getCurrentLVCLanguage(appContext)");
        return currentLVCLanguage;
    }
}

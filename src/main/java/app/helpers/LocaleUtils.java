package app.helpers;

import android.content.Context;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import app.device2.TrackingManager;
import app.eula.EulaManager;
import app.prefs.MainPrefs;

import util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public final class LocaleUtils {
    private static final String TAG = "h";

    /**
     * Persists the user-selected region and fans it out to dependent subsystems.
     *
     * @param region ISO country code chosen by the user
     */
    public static void applyRegion(final String region) {
        MainPrefs.setCountryCode(region);

        // The raw region is stored as chosen; EULA and privacy policy each get a region mapped
        // from their own lists, which may differ from it.
        final String eulaRegion = getEulaRegion(region);
        final String ppRegion = getPrivacyPolicyRegion(region);

        final String tag = TAG;
        Logger2.debug(tag, "eulaRegion : " + eulaRegion);
        Logger2.debug(tag, "ppRegion : " + ppRegion);

        EulaManager.getAgreementState().setRegion(eulaRegion);

        EulaManager.getPrivacyPolicyState().setRegion(ppRegion);

        final TrackingManager logManager = ((MyApplication) MyApplication.getAppContext()).getLogManager();
        // The log manager may be absent; then only that step is skipped.
        if (logManager != null) {
            // Locale.ENGLISH keeps lowercasing fixed whatever the device locale; under Turkish
            // rules "IT" would become "ıt" with a dotless i.
            logManager.setCountry(region.toLowerCase(Locale.ENGLISH));
        }

        // Refreshed last, once every subsystem holds the new region.
        WidgetUtils.refreshWidget();
    }

    /**
     * Resolves the best supported region derived from the device's current configuration.
     *
     * @param countries available country codes supported by the app
     * @return default locale if matching, otherwise the "other" locale
     */
    static Locale findMatchingLocale(final ArrayList<Locale> countries) {
        final Locale defaultLocale = Locale.getDefault();

        for (final Locale country : countries) {
            // Compares only the country, ignoring case, and returns the device locale itself,
            // language included, not the list entry.
            if (country.getCountry().equalsIgnoreCase(defaultLocale.getCountry())) {
                return defaultLocale;
            }
        }

        // The Locale constructor uppercases the country, so this sentinel's getCountry() is
        // "OTHER_COUNTRY_CODE"; always compare it ignoring case.
        return new Locale("", "other_country_code");
    }

    /**
     * Resolves a display name for a locale, handling app-specific regions.
     *
     * @param context context used for string lookup
     * @param locale  locale to format
     * @return localized country name
     */
    public static String getCountryName(final Context context, final Locale locale) {
        // These regions use app strings rather than the system display name; every other country
        // falls through to getDisplayCountry.
        if (locale.getCountry().equalsIgnoreCase("other_country_code")) {
            return context.getString(R.string.Common_Other);
        } else if (locale.getCountry().equalsIgnoreCase("CN")) {
            return context.getString(R.string.EULAPP_STRING_CHINA_MAINLAND_NAME);
        } else if (locale.getCountry().equalsIgnoreCase("HK")) {
            return context.getString(R.string.EULAPP_STRING_HONG_KONG_NAME);
        } else if (locale.getCountry().equalsIgnoreCase("MO")) {
            return context.getString(R.string.EULAPP_STRING_MACAO_NAME);
        } else if (locale.getCountry().equalsIgnoreCase("TW")) {
            return context.getString(R.string.EULAPP_STRING_TAIWAN_NAME);
        } else {
            return locale.getDisplayCountry();
        }
    }

    /**
     * Maps a region code to the EULA-specific region when available.
     *
     * @param currentRegion region code chosen by the user or detected locale
     * @return region identifier compatible with {@link EulaManager}
     */
    public static String getEulaRegion(String currentRegion) {
        return CountryRegionParser.findRegion(currentRegion, EulaManager.getAgreementState().getEulaRegions());
    }

    /**
     * Maps a region code to the privacy-policy region when available.
     *
     * @param currentRegion region code chosen by the user or detected locale
     * @return privacy policy region identifier
     */
    public static String getPrivacyPolicyRegion(String currentRegion) {
        return CountryRegionParser.findRegion(currentRegion, EulaManager.getPrivacyPolicyState().getPpRegions());
    }

    /**
     * Gets the current region, falling back to device locale when unset.
     *
     * @param context context used for locale lookup
     * @return current or default country code
     */
    public static String getCurrentRegion(Context context) {
        String currentRegion = MainPrefs.getCountryCode();
        // An empty saved code means none was chosen yet; the derived result may then be the
        // "other" sentinel.
        if (currentRegion.isEmpty()) {
            final ArrayList<Locale> countries = getSupportedLocales(context);
            final Locale defaultLocale = findMatchingLocale(countries);
            currentRegion = defaultLocale.getCountry();
        }
        return currentRegion;
    }

    /**
     * Loads locales from bundled ISO country codes, sorts them by display name
     * and appends an "other" entry.
     *
     * @param context context used for resource access
     * @return sorted list of supported locales
     */
    public static ArrayList<Locale> getSupportedLocales(Context context) {
        final ArrayList<Locale> supportedLocales = new ArrayList<>();

        for (String country : context.getResources().getStringArray(R.array.iso_countries)) {
            supportedLocales.add(new Locale("", country));
        }

        //noinspection Java8ListSort
        Collections.sort(supportedLocales, (lhs, rhs) -> compareCountryNames(lhs, rhs));
        // Appended after sorting so the "other" entry always stays last.
        supportedLocales.add(new Locale("", "other_country_code"));

        return supportedLocales;
    }

    /**
     * Compares locales by their display country names.
     *
     * @param lhs first locale
     * @param rhs second locale
     * @return negative/zero/positive comparison result
     */
    private static int compareCountryNames(Locale lhs, Locale rhs) {
        // Names are shown in the default locale and compared in plain String order, so accented
        // names may sort after unaccented ones.
        return lhs.getDisplayCountry().compareTo(rhs.getDisplayCountry());
    }

    // The names the callers use for the members above.
    public static ArrayList<Locale> getSortedLocaleList(Context context) { return getSupportedLocales(context); }
    public static String getSelectedIsoCountryCode(Context context) { return getCurrentRegion(context); }
    public static String getDisplayName(final Context context, final Locale locale) { return getCountryName(context, locale); }
    public static void setCurrentRegion(final String region) { applyRegion(region); }
    public static String getPpRegion(String currentRegion) { return getPrivacyPolicyRegion(currentRegion); }
}

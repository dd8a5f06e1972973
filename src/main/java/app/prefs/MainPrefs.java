/*
 * Stores one-time flags, user names, the chosen country code, agreement versions and per-mode
 * coach flags in the private shared-preferences file named "MainActivity". Every accessor reaches
 * that file through getPrefs, which opens it on first use and caches the handle in a static field
 * shared by all callers. Setters write one key, or a flag-and-version pair, through an editor and
 * apply(), so the in-memory value changes at once while the disk write happens in the background.
 * Getters supply a default when a key is absent: false for most flags, true for the
 * first-permission-request flags and the FenteBex option, -1 for versions and an empty string for
 * text.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import com.draratro.songpal.dj.MyApplication;

import java.util.Locale;
import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import app.modes.SoundMode;

/**
 * Reads and writes the main preferences.
 */
public final class MainPrefs {
    /**
     * The one instance of the class. Static accessors reach preferences through it, while the
     * agreement methods are instance methods and are called on it directly, as in
     * MainPrefs.instance.setEulaAgreed(true, 2).
     */
    public static final MainPrefs instance = new MainPrefs();
    /**
     * Null until the first getPrefs call; being static, it outlives any single caller.
     */
    private static SharedPreferences prefs;

    private MainPrefs() {
    }

    private SharedPreferences getPrefs() {
        // Opened on the first accessor call and reused afterwards, so every key in this class
        // lives in the one file named "MainActivity".
        if (MainPrefs.prefs == null) {
            MainPrefs.prefs = MyApplication.getAppContext().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        }
        final SharedPreferences prefs1 = MainPrefs.prefs;
        // Kotlin assertion that throws if the handle is still null, which lets callers treat the
        // returned value as non-null.
        Intrinsics.checkNotNull(prefs1);
        return prefs1;
    }

    /**
     * Setters follow one pattern: open an editor, put one value, apply(). The key string is
     * written out again in the matching getter, so renaming a key means changing both places, or
     * stored values stop being found.
     */
    public static void setLvcHelpDialogShowed(final boolean lvcHelpDialogShowed) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_IS_SHOWED_HELP_DIALOG_PREF_LVC", lvcHelpDialogShowed);
        edit.apply();
    }

    public static boolean isLvcHelpDialogShowed() {
        // An absent key reads as false, so the help dialog counts as not yet shown while the file
        // is empty.
        return instance.getPrefs().getBoolean("KEY_IS_SHOWED_HELP_DIALOG_PREF_LVC", false);
    }

    public static void setTaikoHelpDialogShowed(final boolean taikoHelpDialogShowed) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_IS_SHOWED_HELP_DIALOG_PREF_TAIKO", taikoHelpDialogShowed);
        edit.apply();
    }

    public static boolean isTaikoHelpDialogShowed() {
        return instance.getPrefs().getBoolean("KEY_IS_SHOWED_HELP_DIALOG_PREF_TAIKO", false);
    }

    public static void setBrareTixHostHelpDialogShowed(final boolean brareTixHostHelpDialogShowed) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_IS_SHOWED_HELP_DIALOG_PREF_PARTY_QUEUE_HOST", brareTixHostHelpDialogShowed);
        edit.apply();
    }

    public static boolean isBrareTixHostHelpDialogShowed() {
        return instance.getPrefs().getBoolean("KEY_IS_SHOWED_HELP_DIALOG_PREF_PARTY_QUEUE_HOST", false);
    }

    public static void setBrareTixGuestHelpDialogShowed(final boolean brareTixGuestHelpDialogShowed) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_IS_SHOWED_HELP_DIALOG_PREF_PARTY_QUEUE_GUEST", brareTixGuestHelpDialogShowed);
        edit.apply();
    }

    public static boolean isBrareTixGuestHelpDialogShowed() {
        return instance.getPrefs().getBoolean("KEY_IS_SHOWED_HELP_DIALOG_PREF_PARTY_QUEUE_GUEST", false);
    }

    public static void setBrareTixFenteBexSelection(final boolean brareTixFenteBexSelection) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_IS_PARTY_QUEUE_PREFERENCE_FENTEBEX_ON", brareTixFenteBexSelection);
        edit.apply();
    }

    public static boolean isBrareTixFenteBex() {
        // Unlike the help flags, this defaults to true: the option counts as on until false is
        // stored.
        return instance.getPrefs().getBoolean("KEY_IS_PARTY_QUEUE_PREFERENCE_FENTEBEX_ON", true);
    }

    public static void setBrareTixCrossfadeMode(final boolean brareTixCrossfadeMode) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_IS_PARTY_QUEUE_PREFERENCE_CROSSFADEMODE_PARTY", brareTixCrossfadeMode);
        edit.apply();
    }

    public static boolean isBrareTixCrossfadeMode() {
        // Defaults to false, unlike the FenteBex option.
        return instance.getPrefs().getBoolean("KEY_IS_PARTY_QUEUE_PREFERENCE_CROSSFADEMODE_PARTY", false);
    }

    public static void setBrareTixHostUserName(final String brareTixHostUserName) {
        // Kotlin parameter check: a null name throws here instead of reaching the editor.
        Intrinsics.checkNotNullParameter(brareTixHostUserName, "userName");
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString("KEY_USER_NAME_PREF_PARTY_QUEUE_HOST", brareTixHostUserName);
        edit.apply();
    }

    public static String getBrareTixHostUserName() {
        // The null fallback guarantees a non-null result; both an absent key and the default give
        // an empty string.
        final String s = instance.getPrefs().getString("KEY_USER_NAME_PREF_PARTY_QUEUE_HOST", "");
        return (s != null) ? s : "";
    }

    public static void setBrareTixGuestUserName(final String brareTixGuestUserName) {
        Intrinsics.checkNotNullParameter(brareTixGuestUserName, "userName");
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString("KEY_USER_NAME_PREF_PARTY_QUEUE_GUEST", brareTixGuestUserName);
        edit.apply();
    }

    public static String getBrareTixGuestUserName() {
        final String s = instance.getPrefs().getString("KEY_USER_NAME_PREF_PARTY_QUEUE_GUEST", "");
        return (s != null) ? s : "";
    }

    public static void setConfirmedPartyLightFeatureIntro(final boolean confirmedPartyLightFeatureIntro) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_HAS_PARTY_LIGHT_FEATURE_INTRO_COMFIRMED", confirmedPartyLightFeatureIntro);
        edit.apply();
    }

    public static boolean isConfirmedPartyLightFeatureIntro() {
        return instance.getPrefs().getBoolean("KEY_HAS_PARTY_LIGHT_FEATURE_INTRO_COMFIRMED", false);
    }

    public static void setPassedWelcome(final boolean passedWelcome) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("has_passed_welcome", passedWelcome);
        edit.apply();
    }

    public static boolean isPassedWelcomeScreen() {
        // An absent key reads as false, so the welcome screen counts as not yet passed.
        return instance.getPrefs().getBoolean("has_passed_welcome", false);
    }

    public static void setSelectedCountryCode(final String str) {
        Intrinsics.checkNotNullParameter(str, "countryCode");
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        // The English locale keeps case mapping independent of the device language, so "JP", for
        // example, is stored as "jp" on every device.
        final Locale english = Locale.ENGLISH;
        Intrinsics.checkNotNullExpressionValue(english, "ENGLISH");
        final String lowerCase = str.toLowerCase(english);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        edit.putString("selected_country_code", lowerCase);
        edit.apply();
    }

    public static String getSelectedCountryCode() {
        // Returns the code as it was stored (lower-cased by the setter), or an empty string when
        // none was saved.
        final String string = instance.getPrefs().getString("selected_country_code", "");
        return (string != null) ? string : "";
    }

    /**
     * Writes the agreed flag and its version in one editor, so a single apply() puts both in
     * memory together; setEulaAgreed(true, 3), for example, makes getEulaAgreedVersion return 3
     * and isEulaAgreed return true.
     */
    public final void setEulaAgreed(final boolean b, final int n) {
        final SharedPreferences prefs = this.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("eula_confirmed_version", n);
        edit.putBoolean("is_eula_agreed", b);
        edit.apply();
    }

    public final int getEulaAgreedVersion() {
        // -1 means no version was ever stored.
        return this.getPrefs().getInt("eula_confirmed_version", -1);
    }

    public final boolean isEulaAgreed() {
        return this.getPrefs().getBoolean("is_eula_agreed", false);
    }

    /**
     * Per-mode coach keys, filled by the static block at the end of the class when it loads.
     */
    private static final Map<SoundMode, String> coachKeys;

    public static void setCoachShown(final SoundMode type, final boolean coachShown) {
        Intrinsics.checkNotNullParameter(type, "type");
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        // The key is looked up in coachKeys, which has entries for DJC, LIGHT, VOICE_PB and
        // KARAOKE only.
        edit.putBoolean(coachKeys.get(type), coachShown);
        edit.apply();
    }

    public static boolean isCoachShown(final SoundMode type) {
        Intrinsics.checkNotNullParameter(type, "type");
        return instance.getPrefs().getBoolean(coachKeys.get(type), false);
    }

    /**
     * Same flag-and-version pair as the EULA, kept under separate privacy-policy keys.
     */
    public final void setPrivacyPolicyAgreed(final boolean b, final int n) {
        final SharedPreferences prefs = this.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("pp_confirmed_version", n);
        edit.putBoolean("is_pp_agreed", b);
        edit.apply();
    }

    public final int getPrivacyPolicyAgreedVersion() {
        return this.getPrefs().getInt("pp_confirmed_version", -1);
    }

    /**
     * A second, separate pair for policy usage; agreeing here does not change the values written
     * by setPrivacyPolicyAgreed.
     */
    public final void setPrivacyPolicyUsageAgreed(final boolean b, final int n) {
        final SharedPreferences prefs = this.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("pp_usage_confirmed_version", n);
        edit.putBoolean("is_pp_usage_agreed", b);
        edit.apply();
    }

    public final int getPrivacyPolicyUsageAgreedVersion() {
        return this.getPrefs().getInt("pp_usage_confirmed_version", -1);
    }

    public final boolean isPrivacyPolicyUsageAgreed() {
        return this.getPrefs().getBoolean("is_pp_usage_agreed", false);
    }

    public static void setKaraokeRankingHelpDialogShowed(final boolean karaokeRankingHelpDialogShowed) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_IS_SHOWED_HELP_DIALOG_PREF_KARAOKE_RANKING", karaokeRankingHelpDialogShowed);
        edit.apply();
    }

    public static boolean isKaraokeRankingHelpDialogShowed() {
        return instance.getPrefs().getBoolean("KEY_IS_SHOWED_HELP_DIALOG_PREF_KARAOKE_RANKING", false);
    }

    public static void setFirstRequestBtPermission(final boolean firstRequestBtPermission) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_IS_FIRST_REQUEST_BT_PERMISSION", firstRequestBtPermission);
        edit.apply();
    }

    public static boolean isFirstRequestBtPermission() {
        // Defaults to true, so the Bluetooth permission request counts as a first request until
        // false is stored.
        return instance.getPrefs().getBoolean("KEY_IS_FIRST_REQUEST_BT_PERMISSION", true);
    }

    public static void setFirstRequestMicPermissionLvc(final boolean firstRequestMicPermissionLvc) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_IS_FIRST_REQUEST_MIC_PERMISSION_LVC", firstRequestMicPermissionLvc);
        edit.apply();
    }

    public static boolean isFirstRequestMicPermissionLvc() {
        // Same true default as the Bluetooth flag, applied to the microphone request.
        return instance.getPrefs().getBoolean("KEY_IS_FIRST_REQUEST_MIC_PERMISSION_LVC", true);
    }

    public static void setNotificationSettingsAgreed(final boolean notificationSettingsAgreed) {
        final SharedPreferences prefs = instance.getPrefs();
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("is_notification_settings_agreed", notificationSettingsAgreed);
        edit.apply();
    }

    public static boolean isNotificationSettingsAgreed() {
        // False until agreement is stored.
        return instance.getPrefs().getBoolean("is_notification_settings_agreed", false);
    }

    // The names the callers use for the accessors above.
    public static String getCountryCode() { return getSelectedCountryCode(); }
    /**
     * Goes through setSelectedCountryCode, so the code is lower-cased here too.
     */
    public static void setCountryCode(final String countryCode) { setSelectedCountryCode(countryCode); }
    public static String getHostName() { return getBrareTixHostUserName(); }
    /**
     * These wrappers add no logic: each reads or writes exactly the key of the method it calls.
     */
    public static void setBrareTixHostName(final String name) { setBrareTixHostUserName(name); }
    public static String getGuestName() { return getBrareTixGuestUserName(); }
    public static void setBrareTixGuestName(final String name) { setBrareTixGuestUserName(name); }
    public static boolean isBrareTixFenteBexOn() { return isBrareTixFenteBex(); }
    public static void setBrareTixFenteBexOn(final boolean on) { setBrareTixFenteBexSelection(on); }
    public static boolean isBrareTixHostHelpShown() { return isBrareTixHostHelpDialogShowed(); }
    public static void setBrareTixHostHelpShown(final boolean shown) { setBrareTixHostHelpDialogShowed(shown); }
    public static boolean isBrareTixGuestHelpShown() { return isBrareTixGuestHelpDialogShowed(); }
    public static void setBrareTixGuestHelpShown(final boolean shown) { setBrareTixGuestHelpDialogShowed(shown); }
    public static boolean isKaraokeRankingHelpShown() { return isKaraokeRankingHelpDialogShowed(); }
    public static void setKaraokeRankingHelpShown(final boolean shown) { setKaraokeRankingHelpDialogShowed(shown); }
    public static boolean isTaikoHelpShown() { return isTaikoHelpDialogShowed(); }
    public static void setTaikoHelpShown(final boolean shown) { setTaikoHelpDialogShowed(shown); }
    public static boolean isLvcHelpShown() { return isLvcHelpDialogShowed(); }
    /**
     * Named differently from isLvcHelpShown, but it writes the same LVC help key.
     */
    public static void setHelpDialogLvcShown(final boolean shown) { setLvcHelpDialogShowed(shown); }
    public static boolean isPartyLightIntroConfirmed() { return isConfirmedPartyLightFeatureIntro(); }
    public static void setPartyLightIntroConfirmed(final boolean confirmed) { setConfirmedPartyLightFeatureIntro(confirmed); }

    static {
        // Runs once when the class loads, before any coach accessor can use the map; a new mode
        // needs an entry here to get its own key.
        coachKeys = MapsKt.mapOf(TuplesKt.to(SoundMode.DJC, "COACH_PREF_DJ"), TuplesKt.to(SoundMode.LIGHT, "COACH_PREF_LIGHTING"), TuplesKt.to(SoundMode.VOICE_PB, "COACH_PREF_VP"), TuplesKt.to(SoundMode.KARAOKE, "COACH_PREF_KARAOKE"));
    }
}

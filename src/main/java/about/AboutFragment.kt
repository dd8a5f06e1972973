/*
 * Shows the app's About settings screen and runs the consent flow that goes with changing the
 * user's country. Preference rows are wired in onCreatePreferences: rows that open an EULA or
 * privacy-policy URL, a license dialog, a country picker and a privacy-policy usage toggle.
 * Picking a new country stashes it in mTmpSelectedLocale and starts a chain of ReconfirmDialogs
 * (EULA, then PP, then PP usage) driven by onConfirm. Only updateConsent commits the region and
 * clears the stash. Two binders started in onCreate and stopped in onDestroy set
 * mIsBackStackClear, which onBackPressed later consumes to trim the back stack.
 */
package about

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import app.analytics.ScreenName
import app.analytics.UiEvent
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents
import app.device2.CysalioActionLogger
import app.eula.CountrySelectionDialog
import app.eula.CountrySelectionDialog.ScreenType
import app.eula.EulaManager
import app.eula.ReconfirmDialog
import app.eula.ReconfirmDialog.Type
import app.feature.FeatureChecks
import app.helpers.LocaleUtils
import app.helpers.LogUtils
import app.helpers.SnackbarUtil
import app.input.ReadinessProbe
import app.party2.ListModelBinder
import app.party2.PlaylistBinder
import app.party3.DeviceManager
import app.prefs.MainPrefs
import util.ExecutorProvider
import util.Logger2
import com.draratro.songpal.dj.MainActivity
import com.draratro.songpal.dj.MotionSensorActivity
import com.draratro.songpal.dj.MyApplication
import com.draratro.songpal.dj.R
import com.draratro.songpal.dj.fragment.DjControlFragment
import com.draratro.songpal.dj.fragment.KaraokeFragment
import com.draratro.songpal.dj.fragment.MessageDialogFragment
import com.draratro.songpal.dj.fragment.PartyInfoFragment
import com.draratro.songpal.dj.MotionSensorCallbacks
import com.draratro.songpal.dj.widget.DJPreference
import com.draratro.songpal.dj.widget.PpUsagePreference
import connection.ConfigProvider
import java.util.Locale

class AboutFragment : PreferenceFragmentCompat(), ConfigProvider, ReconfirmDialog.Listener, CountrySelectionDialog.CountrySelectionListener, ReadinessProbe, ListModelBinder.Listener, PlaylistBinder.Listener {

    /**
     * Stays 0 in this class; showEulaErrorDialog passes it both as the dialog id and as the target
     * request code.
     */
    private var requestCode = 0
    private var mPreferenceScreen: PreferenceScreen? = null
    /**
     * Country picked in CountrySelectionDialog but not yet committed. Non-null means a
     * country-change chain is in progress; it is saved across recreation and cleared by
     * updateConsent.
     */
    private var mTmpSelectedLocale: Locale? = null
    private var mPresenter: ListModelBinder? = null
    private var mOtherPresenter: PlaylistBinder? = null
    /**
     * Set by the binder callbacks and saved in instance state. It is read and reset only in
     * onBackPressed.
     */
    private var mIsBackStackClear = false

    override fun getConfig(): ScreenName = ScreenName.ABOUT

    /**
     * Fragment tag used to stop a second error dialog from being stacked while one is already
     * showing.
     */
    private val countryErrorDialogTag = "TAG_COUNTRY_SLECTION_REGION_ERROR_DIALOG"

    /**
     * Does nothing if there is no activity or it is finishing, so a late click cannot start an
     * intent from a dead activity. The URL is logged before the VIEW intent is sent.
     */
    private fun openUrl(url: String) {
        val context = activity
        if (context != null && !context.isFinishing) {
            LogUtils.logMessage(MyApplication.getAppContext(), url)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        }
    }

    /**
     * In MotionSensorActivity only the top entry is popped. In MainActivity all entries but one
     * are popped: with 4 entries the loop runs 3 times and leaves the bottom one.
     */
    private fun popBackStackToRoot() {
        if (activity is MotionSensorActivity) {
            val activity = activity as MotionSensorActivity
            val manager = activity.supportFragmentManager
            manager.popBackStack()
        } else if (activity is MainActivity) {
            val activity = activity as MainActivity
            val manager = activity.supportFragmentManager
            val stackCount = manager.backStackEntryCount
            for (i in 0 until stackCount - 1) {
                manager.popBackStack()
            }
        }
    }

    /**
     * Returns early if any ReconfirmDialog is already shown under its tag, so a double tap or a
     * chained call cannot open two. The region is passed to the dialog as given, so callers choose
     * between the pending country and the stored one.
     */
    private fun showConfirmDialog(type: Type, url: String, region: String) {
        val fragment = (activity as? AppCompatActivity)?.supportFragmentManager?.findFragmentByTag(ReconfirmDialog.TAG)
        if (fragment != null) return

        val dialog = ReconfirmDialog.newInstance(this, url, type, region)
        val manager = (activity as? AppCompatActivity)?.supportFragmentManager
        if (manager != null) {
            dialog.show(manager, ReconfirmDialog.TAG)
        }
    }

    /**
     * Uses the fragment's own manager for the duplicate check but shows the dialog on the
     * activity's support manager. Both steps stop quietly if a manager is missing.
     */
    private fun showEulaErrorDialog() {
        val fragmentManager = this.fragmentManager
        if (fragmentManager == null) return
        val fragment = fragmentManager.findFragmentByTag(countryErrorDialogTag)
        if (fragment != null) return

        var msg = getString(R.string.Msg_Connect_Error_EULAPP)
        // EULA is checked first. If both files are missing, the message names the EULA; if neither
        // is missing, the generic connection-error text stays.
        if (EulaManager.getAgreementState().files.isEmpty()) {
            msg = getString(R.string.Msg_Caution_Load_EULAPP, getString(R.string.Common_EULA))
        } else if (EulaManager.getPrivacyPolicyState().files.isEmpty()) {
            msg = getString(R.string.Msg_Caution_Load_EULAPP, getString(R.string.Common_PP))
        }

        // get result from MessageDialogFragment. set 0 as reuqestCode.
        val dialog = MessageDialogFragment.newInstanceWithId("", msg, 0, requestCode)
        // Not cancelable and targeted at this fragment, so the user must dismiss it through its
        // button.
        dialog.isCancelable = false
        dialog.setTargetFragment(this, requestCode)

        val manager = (activity as? AppCompatActivity)?.supportFragmentManager
        if (manager != null) {
            dialog.show(manager, countryErrorDialogTag)
        }
    }

    /**
     * Called only at the end of the chain, from onConfirm or onDecline for the two PP-usage types,
     * so declining usage still commits a pending country. With a null stash (the About-screen
     * usage toggle) only the usage consent is changed.
     */
    private fun updateConsent(isConfirm: Boolean) {
        //If mTmpSelectedLocale != null, update Eula and PP value.
        //update selected country name
        if (mTmpSelectedLocale != null) {
            val countryPreference = mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_selection_country)) as DJPreference?
            val context = context
            if (context != null && countryPreference != null) {
                countryPreference.summary = LocaleUtils.getCountryName(context, mTmpSelectedLocale!!)
            }

            // The region is stored before updateFranceAccessibility runs, because that method
            // reads the current region to decide visibility.
            LocaleUtils.setCurrentRegion(mTmpSelectedLocale!!.country)
            EulaManager.getAgreementState().setConfirmed(true)
            EulaManager.getPrivacyPolicyState().setConfirmed(true)
            updateFranceAccessibility()
            // Clearing the stash ends the chain, so a later usage-only change does not recommit
            // the country.
            mTmpSelectedLocale = null
        }

        // update ppconsent value
        EulaManager.getPrivacyPolicyUsageState().setConfirmed(isConfirm)

        // Refresh the view.
        val preference = this.mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_pp_usage)) as PpUsagePreference?
        preference?.refresh()

        // The log manager may be null; the safe calls below then skip both resume and suspend.
        val logManager = (MyApplication.getAppContext() as MyApplication).logManager
        // Logging follows the usage consent just stored (needsUsageReconfirm is true while the
        // current usage version is agreed): resumed when agreed, suspended otherwise.
        if (EulaManager.needsUsageReconfirm()) {
            logManager?.resumeLogging()
        } else {
            logManager?.suspendLogging()
        }
    }

    // show France Accessibility setting only France users.
    private fun updateFranceAccessibility() {
        val context = context
        // Both the row and its divider category are looked up and toggled together; either may be
        // absent from the XML, and absent items are skipped.
        val DJPreference = mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_france_accessibility)) as DJPreference?
        val category: PreferenceCategory? = mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_france_accessibility_line)) as PreferenceCategory?
        if (context != null) {
            val userCountry = LocaleUtils.getCurrentRegion(context)
            val f = Locale.FRANCE.country
            // Locale.FRANCE.country is "FR", lowercased to "fr". A stored region of "fr" shows the
            // row; any other value hides it. Nothing changes when there is no context.
            if (userCountry == f.lowercase(Locale.ENGLISH)) {
                 DJPreference?.isVisible = true
                 category?.isVisible = true
            } else {
                 DJPreference?.isVisible = false
                 category?.isVisible = false
            }
        }
    }

    /**
     * Gives the installed versionName, or an empty string when the fragment has no activity or the
     * package lookup fails.
     */
    private val appVersionName: String
        get() {
            val autoioActivity = activity as? AppCompatActivity
            if (autoioActivity == null) {
                return ""
            }
            try {
                return autoioActivity.packageManager.getPackageInfo(autoioActivity.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                return ""
            }

        }

    /**
     * If the privacy-policy files are not loaded, only a snackbar is shown and no dialog opens.
     */
    private fun onPpUsageClicked() {
        Logger2.log(TAG, "onPpUsageClicked")
        if (EulaManager.getPrivacyPolicyState().files.isEmpty()) {
            SnackbarUtil.showLongOnFragment(this@AboutFragment, String.format(getString(R.string.Msg_Caution_Load_EULAPP), getString(R.string.Common_PP)))
            return
        }

        // Drops any half-finished country change, so onConfirm for this type reaches updateConsent
        // with a null stash and changes only usage consent.
        mTmpSelectedLocale = null
        val currentCountryCode = MainPrefs.getCountryCode()
        showConfirmDialog(Type.PP_USAGE_ON_ABOUT_THIS_APP, EulaManager.getPrivacyPolicyUsageState().url, currentCountryCode)
    }

    /**
     * Flags the back stack for trimming when hosted in MotionSensorActivity, or when a
     * KaraokeFragment or DjControlFragment is among the host's fragments. It returns at the first
     * match and never clears the flag.
     */
    override fun onItemsChanged(activeContents: List<Contents>) {
        if (activity is MotionSensorActivity) {
            mIsBackStackClear = true
        } else if (activity is AppCompatActivity) {
            for (fragment in (activity as AppCompatActivity).supportFragmentManager.fragments) {
                if (fragment is KaraokeFragment || fragment is DjControlFragment) {
                    mIsBackStackClear = true
                    return
                }
            }
        }
    }

    /**
     * The pending locale is written only when present; onCreate restores it only if the stored
     * value is a Locale.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mTmpSelectedLocale != null) {
            outState.putSerializable(KEY_TMP_SELECTED_LOCALE, mTmpSelectedLocale)
        }
        outState.putBoolean(KEY_IS_BACK_STACK_CLEAR, mIsBackStackClear)
    }

    override fun onStart() {
        super.onStart()

        // Reports this screen to the action logger each time it becomes visible.
        CysalioActionLogger.getInstance().onScreenChanged(this)
    }

    /**
     * The XML must be inflated and the screen cached first, because every later lookup
     * dereferences mPreferenceScreen.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.about_preference)
        mPreferenceScreen = preferenceManager.preferenceScreen

        val activity = activity
        if (activity == null) {
            // Without an activity, no row gets a listener and no summaries are filled in.
            return
        }
        updateFranceAccessibility()
        // version info
        val versionPreference = mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_version)) as DJPreference?
        if (versionPreference != null) {
            versionPreference.summary = appVersionName
        }

        // Preferences Listener
        val licenseInfoPreference = mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_license_info)) as DJPreference?
        if (licenseInfoPreference != null) {
            licenseInfoPreference.setOnPreferenceClickListener { preference ->
                val dialog = LicenseInfoDialogFragment()
                val manager = (this@AboutFragment.activity as? AppCompatActivity)?.supportFragmentManager
                if (manager != null) {
                    dialog.show(manager, LicenseInfoDialogFragment.className)
                }
                true
            }
        }

        // Country
        val countryPreference = mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_selection_country)) as DJPreference?
        val currentCountry = LocaleUtils.getCurrentRegion(activity)
        // Locale normalizes the country to upper case, so a stored region "fr" gives country "FR"
        // for the name lookup.
        val currentLocale = Locale("", currentCountry)
        if (countryPreference != null) {
            countryPreference.summary = LocaleUtils.getCountryName(activity, currentLocale)
        }

        if (countryPreference != null) {
            countryPreference.setOnPreferenceClickListener {
                val supportedLocales = LocaleUtils.getSupportedLocales(activity)
                val currentSelectedCountry = LocaleUtils.getCurrentRegion(activity)
                // The current region is read again on each click, so the dialog preselects the
                // country committed most recently.
                val dialog = CountrySelectionDialog.newInstance(supportedLocales, Locale("", currentSelectedCountry).country, ScreenType.AboutThisAppSelectionCountry)
                dialog.isCancelable = false
                // The dialog is non-cancelable and targeted at this fragment, which implements its
                // listener; the result arrives in onLocaleSelected.
                dialog.setTargetFragment(this, 0)
                val manager = (this@AboutFragment.activity as? AppCompatActivity)?.supportFragmentManager
                if (manager != null) {
                    dialog.show(manager, CountrySelectionDialog.FRAGMENT_TAG)
                }
                true
            }
        }

        // EULA URL
        val eulaPreference = mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_eula)) as DJPreference?
        if (eulaPreference != null) {
            eulaPreference.setOnPreferenceClickListener {
                // The URL opens only when the agreement files are loaded; otherwise a caution
                // snackbar names the EULA.
                if (EulaManager.getAgreementState().files.isEmpty()) {
                    SnackbarUtil.showLongOnFragment(this@AboutFragment, String.format(getString(R.string.Msg_Caution_Load_EULAPP), getString(R.string.Common_EULA)))
                } else {
                    openUrl(EulaManager.getAgreementState().url)
                }
                true
            }
        }

        // PP URL
        val ppPreference = mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_pp)) as DJPreference?
        if (ppPreference != null) {
            ppPreference.setOnPreferenceClickListener {
                // Same rule for the privacy policy, with the caution naming the PP.
                if (EulaManager.getPrivacyPolicyState().files.isEmpty()) {
                    SnackbarUtil.showLongOnFragment(this@AboutFragment, String.format(getString(R.string.Msg_Caution_Load_EULAPP), getString(R.string.Common_PP)))
                } else {
                    openUrl(EulaManager.getPrivacyPolicyState().url)
                }
                true
            }
        }

        // PP Usage Confirmation
        val preference = mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_pp_usage)) as PpUsagePreference?
        preference?.setCallback { this@AboutFragment.onPpUsageClicked() }

        // France Accessibility
        val accessibilityPreference = mPreferenceScreen!!.findPreference(getString(R.string.about_pref_key_france_accessibility)) as DJPreference?
        if (accessibilityPreference != null) {
            accessibilityPreference.setOnPreferenceClickListener {
                openUrl("https://www.vendor.example/electronics/support/articles/00259597")
                // The accessibility-row click is logged after the URL is launched.
                CysalioActionLogger.getInstance().onUpdate(UiEvent.ABOUT_ACCESSIBILITY)
                true
            }
        }

        // show device id
        val key = getString(R.string.about_pref_key_deviceId)
        // The summary is replaced only when the log manager exists and has a session id; otherwise
        // the XML summary stays.
        val deviceId = (MyApplication.getAppContext() as MyApplication).logManager?.sessionId
        if (deviceId != null) {
            mPreferenceScreen!!.findPreference<Preference>(key)?.summary = deviceId
        }
    }

    /**
     * Unlike onItemsChanged, this sets the flag only under MotionSensorActivity.
     */
    override fun onListChanged(activeTypes: List<Contents>) {
        if (activity is MotionSensorActivity) {
            mIsBackStackClear = true
        }
    }

    /**
     * Callback methods for getting the result from ReconfirmDialog.
     */
    override fun onConfirm(screenType: Type) {
        Logger2.log(TAG, "onConfirm " + screenType)
        var nextConfirmType: Type? = null
        var nextConfirmUrl: String? = null
        // Each confirm opens the next dialog: EULA leads to PP, PP leads to PP usage, and PP usage
        // commits. The first two steps continue only while a country is pending; with a null stash
        // the chain stops without committing.
        when (screenType) {
            Type.RECONFIRM_EULA -> if (mTmpSelectedLocale != null) {
                nextConfirmType = Type.RECONFIRM_PP
                nextConfirmUrl = getString(R.string.PP_URL,
                        getString(R.string.EULA_PP_BASE_URL),
                        LocaleUtils.getPrivacyPolicyRegion(mTmpSelectedLocale!!.country),
                        getString(R.string.pp_folder_path),
                        LocaleUtils.getPrivacyPolicyRegion(mTmpSelectedLocale!!.country),
                        getString(R.string.LANG_CODE))
            }
            Type.RECONFIRM_PP -> if (mTmpSelectedLocale != null) {
                nextConfirmType = Type.RECONFIRM_PP_USAGE
                nextConfirmUrl = getString(R.string.PP_USAGE_UPDATE_SUMMARY_URL,
                        getString(R.string.EULA_PP_BASE_URL),
                        LocaleUtils.getPrivacyPolicyRegion(mTmpSelectedLocale!!.country),
                        getString(R.string.pp_folder_path),
                        LocaleUtils.getPrivacyPolicyRegion(mTmpSelectedLocale!!.country),
                        getString(R.string.LANG_CODE))
            }
            // The usage step from the About row and the last step of the country chain both end by
            // storing consent as agreed.
            Type.PP_USAGE_ON_ABOUT_THIS_APP, Type.RECONFIRM_PP_USAGE -> updateConsent(true)
            else -> {
            }
        }

        if (nextConfirmType != null) {
            // Uses the pending country when there is one, otherwise the stored country code.
            val region = if(mTmpSelectedLocale != null) mTmpSelectedLocale!!.country else MainPrefs.getCountryCode()
            showConfirmDialog(nextConfirmType, nextConfirmUrl!!, region)
        }
    }

    /**
     * Declining the EULA only shows a caution: the pending country stays stashed and nothing is
     * committed. Declining PP does nothing.
     */
    override fun onDecline(view: View?, screenType: Type) {
        Logger2.log(TAG, "onDecline " + screenType)
        when (screenType) {
            Type.RECONFIRM_EULA -> {
                // not select country
                // when user declines.
                if (view != null) {
                    SnackbarUtil.showLongOnView(view, String.format(getString(R.string.Msg_Caution_EULAPP), getString(R.string.Common_EULA)))
                } else {
                    // Without a view the snackbar is attached to the activity; requireActivity
                    // throws if the fragment is detached.
                    SnackbarUtil.showLongOnActivity(requireActivity(), String.format(getString(R.string.Msg_Caution_EULAPP),
                            getString(R.string.Common_EULA)))
                }
            }
            // Declining usage consent also runs updateConsent, so a pending country is still
            // committed and usage is stored as declined.
            Type.PP_USAGE_ON_ABOUT_THIS_APP, Type.RECONFIRM_PP_USAGE -> updateConsent(false)
            else -> {
            }
        }
    }

    /**
     * Cancel only logs; any pending country stays stashed.
     */
    override fun onCancel(screenType: Type) {
        Logger2.log(TAG, "onCancel $screenType")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
        if (activity is AppCompatActivity) {
            val actionBar = (activity as AppCompatActivity).supportActionBar
            if (actionBar != null) {
                // The action bar title is set only when the host is an AppCompatActivity with a
                // support action bar.
                actionBar.title = getString(R.string.AppSetting_About)
            }
        }
    }

    /**
     * A callback method for getting selected locale on CountrySelectionDialog.
     */
    override fun onLocaleSelected(selectedLocale: Locale) {
        // Entry point of the country-change chain, called by CountrySelectionDialog.
        val currentRegion = MainPrefs.getCountryCode()
        val newSelectedCountry = selectedLocale.country
        // The comparison ignores case, so picking "FR" while "fr" is stored starts nothing.
        if (currentRegion.equals(newSelectedCountry, ignoreCase = true)) {
            return
        }

        // If file of eula or privacy policy don't exist, don't show update dialog.
        if (EulaManager.getAgreementState().files.isEmpty() || EulaManager.getPrivacyPolicyState().files.isEmpty()) {
            // The chain needs both documents loaded, so no stash is made and an error dialog
            // explains which is missing.
            showEulaErrorDialog()
            return
        }

        // Re confirm eula
        mTmpSelectedLocale = selectedLocale
        // The EULA region appears twice in the URL format arguments, with the language code last.
        val eulaUrl = getString(R.string.EULA_URL,
                getString(R.string.EULA_PP_BASE_URL),
                LocaleUtils.getEulaRegion(mTmpSelectedLocale!!.country),
                LocaleUtils.getEulaRegion(mTmpSelectedLocale!!.country),
                getString(R.string.LANG_CODE))

        showConfirmDialog(Type.RECONFIRM_EULA, eulaUrl, newSelectedCountry)
    }

    /**
     * Two independent steps, each acting only on the back stack. It always returns false.
     */
    override fun onBackPressed(): Boolean {
        val region = LocaleUtils.getCurrentRegion(MyApplication.getAppContext())
        val locale = Locale("", region)
        // Where voice control is not available for the current region, a PartyInfoFragment found
        // by tag is removed and one back-stack entry is popped.
        val isVcSupportedRegion = FeatureChecks.isVoiceControlAvailable(locale.country)
        if (!isVcSupportedRegion) {
            val activity = activity
            val fragmentManager = if (activity is AppCompatActivity) activity.supportFragmentManager else null
            val fragment = fragmentManager?.findFragmentByTag(PartyInfoFragment.CLASS_NAME)
            if (fragment != null && fragmentManager != null) {
                fragmentManager.beginTransaction().remove(fragment).commit()
                fragmentManager.popBackStack()
            }
        }

        // The flag is reset before trimming, so one trim happens per flag set.
        if (mIsBackStackClear) {
            mIsBackStackClear = false
            popBackStackToRoot()
        }
        return false
    }

    /**
     * Both binders are built on the shared executor and started here; they are unregistered and
     * stopped in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        mPresenter = ListModelBinder(this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().featureModel)
        mOtherPresenter = PlaylistBinder(this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().modeRepository)
        mPresenter?.start()
        mOtherPresenter?.start()
        // Restoring the pending locale lets a recreated fragment continue a chain already shown in
        // dialogs.
        savedInstanceState?.let {
            val selectedLocale = savedInstanceState.getSerializable(KEY_TMP_SELECTED_LOCALE)
            if (selectedLocale is Locale) {
                mTmpSelectedLocale = selectedLocale
            }
            mIsBackStackClear = savedInstanceState.getBoolean(KEY_IS_BACK_STACK_CLEAR, false)
        }
    }

    /**
     * The menu comes from the host when it implements MenuCallbacks; otherwise this fragment adds
     * no items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val the_activity = activity
        if (the_activity is MotionSensorCallbacks.MenuCallbacks) {
            (the_activity as MotionSensorCallbacks.MenuCallbacks).inflateMenu(menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Local copies let the nullable fields be used without repeated null checks. Each binder is
     * unregistered, then stopped, then released.
     */
    override fun onDestroy() {
        super.onDestroy()

        val mPresenter = mPresenter
        if (mPresenter != null) {
            mPresenter.unregister()
            mPresenter.stop()
        }
        this.mPresenter = null

        val mOtherPresenter = mOtherPresenter
        if (mOtherPresenter != null) {
            mOtherPresenter.unregister()
            mOtherPresenter.stop()
        }
        this.mOtherPresenter = null
    }

    companion object {

        /**
         * Log tag used by Logger2 calls.
         */
        private val TAG = AboutFragment::class.java.simpleName
        private val KEY_TMP_SELECTED_LOCALE = "KEY_TMP_SELECTED_LOCALE"
        private val KEY_IS_BACK_STACK_CLEAR = "KEY_IS_BACK_STACK_CLEAR"

        /**
         * Fully qualified class name, exposed as a static Java field.
         */
        @JvmField val className = AboutFragment::class.java.name
    }
}

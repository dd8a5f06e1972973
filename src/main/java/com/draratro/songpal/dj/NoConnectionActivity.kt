/*
 * Hosts the screens shown while no device is connected, swapping fragments in R.id.contents. On a
 * fresh start, onCreate picks the welcome screen, the EULA reconfirm screen or, through proceed,
 * the top screen. onActivityResult stores the agreements from the welcome flow and then also calls
 * proceed. The fragments call back through the implemented interfaces to open the start, About,
 * name-input and guest track list screens, or to get presenters bound to their views. Back and the
 * action bar's up arrow are both offered first to a visible guest track list.
 */
package com.draratro.songpal.dj

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import about.AboutFragment
import about.WelcomeFragment
import app.analytics.UiEvent
import app.device2.CysalioActionLogger as ActionLogger
import app.discovery.NsdDiscoverer
import app.eula.EulaManager
import app.eula.ReconfirmEulaFragment
import app.helpers.MusicCenterIntents
import app.input.ReadinessProbe
import app.party2.GuestPartyPresenter
import app.party2.GuestPresenter
import app.party2.PartyView
import app.party2.TrackAddPresenterImpl
import app.party2.TrackAddView
import app.party2.WifiConnectionView
import app.party3.DiscoveryStatus
import app.prefs.MainPrefs
import app.braretix.FileByteSourceFactory
import app.braretix.PartyHostUi
import app.braretix.BrareTixAvailability
import app.braretix.PlayQueueErrorMessages
import fentebex.PartyHost
import com.draratro.songpal.dj.fragment.BrareTixInputNameFragment
import com.draratro.songpal.dj.fragment.BrareTixTrackInfoListGuestFragment
import com.draratro.songpal.dj.fragment.StartFragment
import com.draratro.songpal.dj.fragment.TopFragment
import com.draratro.songpal.dj.fragment.TrackListFragment
import util.ExecutorProvider
import util.TaskExecutor
import util.Logger2

class NoConnectionActivity : AppCompatActivity(),
        MotionSensorCallbacks.MenuCallbacks,
        BrareTixInputNameFragment.HostModeListener,
        BrareTixTrackInfoListGuestFragment.Host, TrackListFragment.TrackListHost, MotionSensorCallbacks.PlaybackControlCallbacks,
        ReconfirmEulaFragment.ReconfirmCallback {

    /**
     * The shared logger instance, used here only for the karaoke notification event.
     */
    private val tracker = ActionLogger.instance

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Use landscape on extra-large screens
        val screenConfig = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // Masking screenLayout leaves only the size bucket, so only XLARGE forces landscape and
        // every other size keeps the default orientation.
        if (screenConfig == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // ActionBar setting.
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // Tapping this arrow arrives in onOptionsItemSelected as android.R.id.home and is
            // handled as Back.
            setHomeAsUpIndicator(R.drawable.a_action_icon_arrow)
            setDisplayShowTitleEnabled(false)
        }

        setContentView(R.layout.activity_no_connection)

        // After recreation the fragment manager has already restored the screen, so returning here
        // avoids adding a second screen and handling the karaoke extra again.
        if (null != supportFragmentManager.findFragmentById(R.id.contents)) {
            return
        }
        // A first run shows the welcome screen and a pending reconfirm its dialogs; each goes on to
        // the top screen once agreed.
        if (!MainPrefs.isPassedWelcomeScreen()) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.contents, WelcomeFragment(), WelcomeFragment.getClassName()).commit()
        } else if (EulaManager.hasPendingReconfirm()) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.contents, ReconfirmEulaFragment.Companion.newInstance3(), ReconfirmEulaFragment.Companion.tag).commit()
        } else {
            proceed()
        }
    }

    /**
     * The top screen is not added to the back stack, so Back cannot return to the welcome or
     * reconfirm screen it replaces.
     */
    override fun proceed() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.contents, TopFragment.newInstance(), TopFragment.className)
        transaction.commit()

        // The notification extra is checked only after the top screen is in place.
        handleKaraokeNotification()
    }

    /**
     * WelcomeFragment starts PpActivity with request code 1. It answers 2 when the usage is agreed
     * too, 3 when only the usage is declined, 1 when left with Back (the welcome screen stays).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result is ignored, including the standard RESULT_OK (-1) and
        // RESULT_CANCELED (0).
        if (requestCode != 1 || (resultCode != 2 && resultCode != 3)) {
            return
        }
        // Both accepted results mean the terms and privacy policy were agreed; only the usage
        // agreement differs: 2 stores true and 3 stores false.
        EulaManager.getAgreementState().saveAgreement(true)
        EulaManager.getPrivacyPolicyState().saveAgreement(true)
        EulaManager.getPrivacyPolicyUsageState().saveUsageAgreement(resultCode == 2)
        // The next onCreate then skips the welcome screen.
        MainPrefs.setPassedWelcome(true)
        // Logging follows the usage consent, as the About screen's toggle does.
        if (EulaManager.needsUsageReconfirm()) {
            (application as MyApplication).logManager?.resumeLogging()
        }
        proceed()
    }

    private fun handleKaraokeNotification() {
        // Intents without this extra read as false and return here.
        if (!intent.getBooleanExtra("karaoke_notify_extra_key", false)) {
            return
        }
        // The event is logged before the launch check, so it is recorded even when Music Center is
        // not started.
        tracker.onUpdate(UiEvent.KARAOKE_RANKING_NOTIFICATION)

        // おなじインテントでもう一度詰めないように、featcher flag をけしておく
        intent.removeExtra("karaoke_notify_extra_key")

        val application = application as MyApplication
        // Music Center is launched only when it is installed and the settings report a connection;
        // isPluginConnected is set before the launch.
        if (MusicCenterIntents.isInstalled() && application.settings.isConnected) {
            application.isPluginConnected = true
            startActivity(MusicCenterIntents.getLaunchIntent())
        }
    }


    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        inflateMenu(menu)
        // The default Activity implementation returns true, so the menu is still displayed.
        return super.onCreateOptionsMenu(menu)
    }

    override fun inflateMenu(menu: Menu) {
        // Clears the menu, so the activity adds no items of its own.
        menu.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow takes the same path as the Back key, including the guest track list check.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onHostAttached(view: TrackAddView) {
        // Each attached TrackAddView gets its own new presenter, which uses the shared executor
        // and logger.
        view.onValue(TrackAddPresenterImpl(view, PlayQueueErrorMessages(), ExecutorProvider.getExecutor(), ActionLogger.instance))
    }

    override fun onHostModeChanged(view: PartyView, isHostMode: Boolean) {
        // No presenter is created in host mode; only guest mode gets a GuestPartyPresenter.
        if (isHostMode) {
            return
        }
        view.onValue(GuestPartyPresenter(view, PartyHostUi(), ExecutorProvider.getExecutor(), ActionLogger.instance))
    }

    override fun showStartScreen() {

        val transaction = supportFragmentManager.beginTransaction()
        // The four animations are enter, exit, pop-enter and pop-exit, so the fade also plays when
        // Back pops this entry.
        transaction.setCustomAnimations(
                R.animator.fragment_fade_enter,
                R.animator.fragment_fade_exit,
                R.animator.fragment_fade_enter,
                R.animator.fragment_fade_exit)

        val fragment = StartFragment.newInstance()
        val tag = StartFragment.TAG
        transaction.replace(R.id.contents, fragment, tag)
        // Adding to the back stack under the tag means Back returns to the screen that was
        // replaced.
        transaction.addToBackStack(tag)

        transaction.commit()
    }

    override fun showMainFragment() {

        val transaction = supportFragmentManager.beginTransaction()

        val fragment = AboutFragment()
        val tag = AboutFragment.className
        transaction.replace(R.id.contents, fragment, tag)

        // Unlike the other screens, About uses the standard open transition instead of the custom
        // fades.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.addToBackStack(tag)

        transaction.commit()
    }

    override fun showBrareTixInputName() {

        Logger2.info(TAG, "showBrareTixInputName Screen")
        val transaction = supportFragmentManager.beginTransaction()
        // Discovery status and the party host are reset before the host is initialized again with
        // a new executor and NSD discoverer, so each visit starts from fresh host state.
        DiscoveryStatus.getInstance().reset()
        PartyHost.getInstance().reset()
        val discoverer = NsdDiscoverer(MyApplication.getAppContext())
        PartyHost.getInstance().initialize(TaskExecutor(), FileByteSourceFactory(), discoverer, BrareTixAvailability())

        transaction.setCustomAnimations(
                R.animator.fragment_fade_enter,
                R.animator.fragment_fade_exit,
                R.animator.fragment_fade_enter,
                R.animator.fragment_fade_exit)

        val fragment = BrareTixInputNameFragment.newInstance(false)
        val tag = BrareTixInputNameFragment.TAG
        transaction.replace(R.id.contents, fragment, tag)
        transaction.addToBackStack(tag)

        transaction.commit()
    }

    override fun register(view: WifiConnectionView) {
        // Each WifiConnectionView gets a new GuestPresenter.
        view.onValue(GuestPresenter(view, ExecutorProvider.getExecutor(), ActionLogger.instance))
    }

    override fun showBrareTixGuestTrackInfo() {

        Logger2.info(TAG, "showBrareTixGuestTrackInfo Screen")
        val transaction = supportFragmentManager.beginTransaction()

        transaction.setCustomAnimations(
                R.animator.fragment_fade_enter,
                R.animator.fragment_fade_exit,
                R.animator.fragment_fade_enter,
                R.animator.fragment_fade_exit)

        val fragment = BrareTixTrackInfoListGuestFragment.newInstance()
        // onBackPressed looks the guest list up by this same tag.
        val tag = BrareTixTrackInfoListGuestFragment.FRAGMENT_TAG
        transaction.replace(R.id.contents, fragment, tag)
        transaction.addToBackStack(tag)

        transaction.commit()
    }

    // BackボタンのCallback
    override fun onBackPressed() {

        // Back is first offered to a visible guest track list that implements ReadinessProbe. If
        // onBackPressed returns true, Back is consumed; otherwise the default pops the back
        // stack or finishes.
        val fragment = supportFragmentManager.findFragmentByTag(BrareTixTrackInfoListGuestFragment.FRAGMENT_TAG)
        // The fragment is null when the tag is absent; a null reference fails the is check, so
        // neither !! is reached.
        if (fragment is ReadinessProbe && fragment!!.isVisible && (fragment as ReadinessProbe?)!!.onBackPressed()) {
            return
        }

        // Otherwise this pops the back stack, or finishes the activity when the stack is empty.
        super.onBackPressed()
    }

    companion object {

        /**
         * The simple class name is used as the Logger2 tag.
         */
        private val TAG = NoConnectionActivity::class.java.simpleName
    }
}

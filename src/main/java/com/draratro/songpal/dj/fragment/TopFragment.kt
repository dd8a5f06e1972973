/*
 * Shows the top list with a party queue entry, a party light entry and a more-features entry, and
 * routes taps either to the host activity through MotionSensorCallbacks or to Music Center
 * dialogs. TopItemAdapter tags each row view with its TopItem, and the click listener dispatches
 * on that tag rather than on the row position. Party light shows an intro dialog once and then
 * opens BLESettingCheckActivity with request code 1000; any result for that code leads to the
 * start screen. The party queue entry opens either the guest track list or the name-input screen,
 * depending on whether PartyHost is ready. onStart resets BrareTixStorage whenever no host is
 * active.
 */
package com.draratro.songpal.dj.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import about.PartyLightIntroDialogFragment
import app.analytics.DialogMessage
import app.analytics.ScreenName
import app.analytics.UiEvent
import app.device2.CysalioActionLogger as ActionLogger
import app.helpers.MusicCenterIntents
import app.helpers.PartyStateUtils
import app.modes.ResourceIds
import app.braretix.BrareTixStorage
import app.prefs.MainPrefs
import fentebex.PartyHost
import com.draratro.songpal.dj.MotionSensorCallbacks
import com.draratro.songpal.dj.BLESettingCheckActivity
import com.draratro.songpal.dj.MyApplication
import com.draratro.songpal.dj.R
import connection.ConfigProvider
import util.Logger2

class TopFragment : Fragment(), ConfigProvider, PartyLightIntroDialogFragment.Callback {

    /**
     * A separately constructed logger, distinct from the ActionLogger.instance used in onStart.
     */
    private val tracker = ActionLogger()

    /**
     * Declaration order sets both the order of the list rows and each row's item id, which is its
     * ordinal.
     */
    private enum class TopItem {
        PARTY_QUEUE, PARTY_LIGHT, MORE_FEATURE
    }

    /**
     * Set in onCreate by casting the host activity; the cast throws if the activity does not
     * implement MotionSensorCallbacks, and any read before onCreate throws because the property is
     * lateinit.
     */
    private lateinit var activityInterface: MotionSensorCallbacks

    /**
     * Reports this screen as NO_CONNECTION_TOP to ConfigProvider callers.
     */
    override fun getConfig(): ScreenName = ScreenName.NO_CONNECTION_TOP

    // ライフサイクルメソッド---------------------------------------------------//
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.info(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu below would not be invoked to add the About menu.
        setHasOptionsMenu(true)

        activityInterface = activity as MotionSensorCallbacks
    }

    /**
     * Empties the action bar title once the activity exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.title = ""
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.top_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.info(TAG, "onViewCreated()")
        super.onViewCreated(view, savedInstanceState)

        // If the fragment is detached, no list or listener is set up.
        val activity = this.activity ?: return

        val listView = requireView().findViewById<ListView>(ResourceIds.listView)
        val adapter = TopItemAdapter(activity.layoutInflater)
        listView.adapter = adapter
        // Dispatch reads view.tag, which getView sets to each row's TopItem.
        requireView().findViewById<ListView>(ResourceIds.listView).setOnItemClickListener { parent, view, position, id ->
            when {
                view.tag == TopItem.PARTY_QUEUE -> {
                    onBrareTixClicked()
                }
                view.tag == TopItem.PARTY_LIGHT -> {
                    showPartyLightIntro()
                }
                view.tag == TopItem.MORE_FEATURE -> {
                    // Logged before the install check, so the tap is counted whichever dialog
                    // follows.
                    tracker.onUpdate(UiEvent.ENJOY_MORE)
                    if (!MusicCenterIntents.isInstalled()) {
                        // インストールダイアログを表示しインテント発行（MCへ）
                        showInstallMusicCenterDialog()
                        // Ends the click lambda only; the fragment stays on screen with the
                        // install dialog.
                        return@setOnItemClickListener
                    } else {
                        showUnpairedDeviceDialog()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        ActionLogger.instance.onScreenChanged(this)
        // With no active host, the stored queue data is cleared each time this screen starts; an
        // active host keeps its data.
        if (!PartyStateUtils.isBrareTixHostActive()) {
            val application = MyApplication.getAppContext() as MyApplication
            BrareTixStorage(application).reset()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Selections from this menu are handled by MenuItemHelper together with activityInterface.
        inflater.inflate(R.menu.about, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return MenuItemHelper.handleMenuItem(this, item, activityInterface)
    }

    // -------------------------------------------------------------------------------------------//
    // PartyLightIntroDialogFragment Host
    // -------------------------------------------------------------------------------------------//
    override fun onOk() {
        // Uses the same request code 1000 as the direct path in showPartyLightIntro, so both paths
        // end in showPartyLightScreen.
        startActivityForResult(Intent(activity, BLESettingCheckActivity::class.java), 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code for 1000 opens the start screen, including cancellation; other request
        // codes are ignored.
        if (requestCode == 1000) {
            showPartyLightScreen()
        }
    }

    // -------------------------------------------------------------------------------------------//
    // 画面表示
    // -------------------------------------------------------------------------------------------//
    private fun showPartyLightIntro() {
        // イントロ確認済みなら表示する必要ないので、BLE診断
        if (MainPrefs.isPartyLightIntroConfirmed()) {
            // BLE接続環境診断へ
            val intent = Intent(activity, BLESettingCheckActivity::class.java)
            startActivityForResult(intent, 1000)
            return
        }

        // With this fragment as target, the dialog's OK reaches onOk here.
        val dlg = PartyLightIntroDialogFragment.newInstance()
        dlg.setTargetFragment(this, 0)
        // A null activity returns before the flag is set, so the intro is tried again on the next
        // tap.
        val activity = activity ?: return
        dlg.show(activity.supportFragmentManager, PartyLightIntroDialogFragment.TAG)
        tracker.onConfigReceived(DialogMessage.PARTY_LIGHT_FEATURE_INTRO)
        // The flag is set as soon as the dialog is shown, so later taps skip the intro even if
        // this one was dismissed without OK.
        MainPrefs.setPartyLightIntroConfirmed(true)
    }

    private fun onBrareTixClicked() {
        // While a host session is active, the unpaired-device dialog is shown instead of the party
        // screens.
        if (PartyStateUtils.isBrareTixHostActive()) {
            showUnpairedDeviceDialog()
            return
        }

        val ac = activityInterface
        // The tap does nothing if the activity lacks the playback callbacks.
        if (ac !is MotionSensorCallbacks.PlaybackControlCallbacks) return

        val brareTixHost = PartyHost.getInstance()
        // A ready host goes straight to the guest track list; otherwise the name-input screen
        // resets and initializes the host first.
        if (brareTixHost.isReady()) {
            ac.showBrareTixGuestTrackInfo()
        } else {
            ac.showBrareTixInputName()
        }
    }

    /** 未ペアリング機器ダイアログを表示し、OKでMusic Centerを起動する.  */
    private fun showUnpairedDeviceDialog() {
        val activity = activity ?: return
        // The Cancel button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(activity)
              .setView(activity.layoutInflater.inflate(R.layout.unpaired_device_dialog, null))
              .setPositiveButton(R.string.Common_OK) { _, _ ->
                  startActivity(MusicCenterIntents.getLaunchIntent())
              }
              .setNegativeButton(R.string.Common_Cancel, null)
              .create()
              .show()
    }


    // Music Center未インストール時にインストールを案内するダイアログ
    private fun showInstallMusicCenterDialog() {
        val activity = activity ?: return
        AlertDialog.Builder(activity)
              .setMessage(R.string.Msg_PartyLight_Mcinstall)
              .setPositiveButton(R.string.Common_OK) { _, _ ->
                  try {
                      // The OK event is logged only if startActivity returns; when no store app
                      // can take the intent, the exception is caught and logged instead.
                      startActivity(MusicCenterIntents.getMarketIntent())
                      tracker.onUpdate(UiEvent.INSTALL_MUSIC_CENTER_OK)
                  } catch (e: ActivityNotFoundException) {
                      Logger2.error(TAG, "Google Play store app is not installed in this device")
                  }
              }
              .setNegativeButton(R.string.Common_Cancel) { _, _ ->
                  tracker.onUpdate(UiEvent.INSTALL_MUSIC_CENTER_CANCEL)
              }
              .create()
              .show()
    }

    /** Screen遷移.  */
    private fun showPartyLightScreen() {
        Logger2.info(TAG, "showPartyLightScreen()")
        val ac = activityInterface
        // Without the playback callbacks, the BLE check result leads nowhere.
        if (ac !is MotionSensorCallbacks.PlaybackControlCallbacks) return
        ac.showStartScreen()
    }

    // -------------------------------------------------------------------------------------------//
    // Adapter
    // -------------------------------------------------------------------------------------------//
    private class TopItemAdapter(private val inflater: LayoutInflater) : BaseAdapter() {
        /**
         * Holds every TopItem in declaration order, giving the list exactly three rows.
         */
        private val items: Array<TopItem>

        init {
            items = TopItem.values()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): TopItem {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            // For example, PARTY_LIGHT has ordinal 1, so its id is 1.
            return getItem(position).ordinal.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)
            val view: View

            // A recycled view is reused only when its tag matches the item, because each item has
            // its own layout; otherwise a new view is inflated and tagged.
            if (convertView == null || convertView.tag != item) {
                view = when (item) {
                    TopFragment.TopItem.PARTY_QUEUE -> {
                        val v = inflater.inflate(R.layout.top_list_item_braretix, null)
                        val imageView = v.findViewById<ImageView>(ResourceIds.animatedIcon)
                        val icon = imageView.background
                        // The icon animation starts only when the background drawable is
                        // Animatable; otherwise it stays static.
                        if (icon is Animatable) {
                            icon.start()
                        }
                        v
                    }
                    TopFragment.TopItem.PARTY_LIGHT -> {
                        val v = inflater.inflate(R.layout.top_list_item_partylight, null)
                        val imageView = v.findViewById<ImageView>(ResourceIds.animatedIcon)
                        val icon = imageView.background
                        if (icon is Animatable) {
                            icon.start()
                        }
                        v
                    }
                    TopFragment.TopItem.MORE_FEATURE -> {
                        // This row has no animated icon.
                        inflater.inflate(R.layout.top_list_item_more_feature, null)
                    }
                }
                view.tag = item
            } else {
                view = convertView
            }

            return view
        }
    }

    companion object {
        private val TAG = TopFragment::class.java.simpleName
        /**
         * The fully qualified name exposed as className, which NoConnectionActivity.proceed uses
         * as this fragment's tag.
         */
        private val CLASS_NAME = TopFragment::class.java.name

        /**
         * Takes no arguments, so the fragment carries no argument bundle.
         */
        fun newInstance(): TopFragment {
            val fragment = TopFragment()
            return fragment
        }

        val className: String
            get() = CLASS_NAME
    }
}

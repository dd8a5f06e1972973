/*
 * Runs the main screen for a linked speaker. It asks the host app to connect, waits for the link's
 * local broadcasts, and then shows a dashboard and a volume bar. Feature screens, help coach marks
 * and the about and ranking screens are swapped into its containers on the fragment back stack. A
 * back-stack listener keeps the title, the current-screen tag and the coach marks in step with the
 * top entry. A timeout posted when the link connects shows an error unless the initial sequence
 * completes first. Rank-up bar state is kept in fields so onStart can redraw it after the motion
 * sensor screen returns.
 */
package com.draratro.songpal.dj;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import about.AboutFragment;
import about.BrareTixHostSettingsFragment;
import about.CrossfadeSettingsFragment;
import about.TempoDetectSettingsFragment;
import about.ActionCallback;
import about.DJTalkBackCoachMarkFragment;
import about.PartyKingBonusDialog;
import about.PartyKingRankUpDialog;
import about.PartyPeopleRankingFragment;
import about.ProgressDialog;
import about.RankUpBarFragment;
import about.VolumeDialogFragment;

import app.braretix.BrareTixAvailability;
import app.braretix.FileByteSourceFactory;
import app.braretix.PartyHostUi;
import app.cysalio.CysalioConnectionManager;
import app.cysalio.CysalioSession;
import app.discovery.NsdDiscoverer;
import app.helpers.AccessibilityUtils;
import app.helpers.SensorAvailability;
import app.helpers.StorageSpaceChecker;
import app.input.ReadinessProbe;
import app.modes.GuideMode;
import app.modes.SoundMode;
import app.party2.CrossFadeTempoPresenter;
import app.party2.PartyHostPresenter;
import app.party2.PlaybackPresenter;
import app.party2.PlayerPresenterImpl;
import app.party2.PlayerView;
import app.party2.SettingsView;
import app.party2.TempoDetectView;
import app.braretix.CrossfadeDescription;
import app.braretix.TempoDetectDetailLabels;
import app.braretix.TempoDetectLabels;
import app.helpers.PartyStateUtils;
import com.draratro.songpal.dj.fragment.BrareTixFragment;
import app.party2.PartyView;
import app.party3.DeviceList;
import app.party3.DeviceManager;
import app.party3.DiscoveryStatus;
import app.sharing.PartyModelObserver;
import app.sharing.SnsPoster;
import app.state.SessionState;

import com.draratro.songpal.dj.fragment.BrareTixInputNameFragment;
import com.draratro.songpal.dj.fragment.CoachmarkDjControlFragment;
import com.draratro.songpal.dj.fragment.DashboardFragment;
import com.draratro.songpal.dj.fragment.DjControlFragment;
import com.draratro.songpal.dj.fragment.KaraokeFragment;
import com.draratro.songpal.dj.fragment.KaraokeHelpFragment;
import com.draratro.songpal.dj.fragment.LightingCoachmarkFragment;
import com.draratro.songpal.dj.fragment.LightingFragment;
import com.draratro.songpal.dj.fragment.MessageDialogFragment;
import com.draratro.songpal.dj.fragment.PartyInfoFragment;
import com.draratro.songpal.dj.fragment.RankingFragment;
import com.draratro.songpal.dj.fragment.StartFragment;
import com.draratro.songpal.dj.fragment.VoicePlaybackCoachmarkFragment;
import com.draratro.songpal.dj.fragment.VoicePlaybackFragment;
import com.draratro.songpal.dj.fragment.VolumeFragment;
import com.draratro.songpal.util.SpLog;

import fentebex.PartyHost;

import app.device2.CysalioActionLogger;

import util.ExecutorProvider;
import util.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

/**
 * Main Activity
 *
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements
		PartyKingRankUpDialog.RankUpDialogListener, PartyKingBonusDialog.BonusDialogListener, MotionSensorCallbacks.ContentCallbacks,
		MotionSensorCallbacks.DeviceCallbacks, MotionSensorCallbacks.DeviceStateCallbacks,
		MotionSensorCallbacks.MenuCallbacks, MotionSensorCallbacks.ShareCallbacks, BrareTixInputNameFragment.HostModeListener,
		BrareTixHostSettingsFragment.HostSettingsHost, CrossfadeSettingsFragment.CrossfadeSettingsHost,
		TempoDetectSettingsFragment.TempoDetectSettingsHost {
	/**
	 * Reacts to every back stack change by retitling the action bar, recording which screen is
	 * current and opening or closing coach marks. It holds the activity through a weak reference,
	 * so the listener alone does not keep the activity reachable.
	 */
	private static class CysalioBackStackChangedListener implements FragmentManager.OnBackStackChangedListener {
		private WeakReference<MainActivity> mActivity;

		CysalioBackStackChangedListener(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		/**
		 * Dereferences the weak reference without a check. It is reached only from
		 * onBackStackChanged after that method has found the activity non-null.
		 */
		private FragmentManager getSupportFragmentManager() {
			return mActivity.get().getSupportFragmentManager();
		}

		/**
		 * Reads the activity's own private preferences, where onCoachmarkClosed stores the seen
		 * flags.
		 */
		private SharedPreferences getPreferences(int mode) {
			return mActivity.get().getPreferences(mode);
		}

		/**
		 * Delegates so that the title rules live in one place, MainActivity.setTitleByStackCount.
		 */
		private void setTitleByStackCount(int stackcount) {
			mActivity.get().setTitleByStackCount(stackcount);
		}

		@Override
		public void onBackStackChanged() {
			// Taken once and null-checked. If the activity has been collected, the change is
			// ignored.
			MainActivity activityInterface = mActivity.get();
			if (activityInterface != null) {
				// The entry count picks one of three cases: back on the dashboard (0), a feature
				// screen opened from the dashboard (1), or something stacked over it (more than
				// 1).
				int stackcount = getSupportFragmentManager().getBackStackEntryCount();
				SpLog.w(TAG, "onBackStackChanged stackcount=" + stackcount);
				setTitleByStackCount(stackcount);

				// An empty stack means the user is back on the dashboard. It is re-added only when
				// the link is complete and no dashboard fragment exists, and any open coach mark
				// is removed.
				if (0 == stackcount) {
					if (activityInterface.isDeviceConnected()) {
						Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_FUNC_TAG_TOP);
						if (null == fragment) {
							activityInterface.showTop(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						}
					}
					activityInterface.setCurrentDispStackTag(FRAGMENT_FUNC_TAG_TOP);
					activityInterface.closeAllCoachMark();
				} else if (1 == stackcount) {
					// With one entry, entry 0 is the feature screen just opened. Its first-use
					// tutorial shows until onCoachmarkClosed has stored true under that screen's
					// preference key.
					FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(0);
					activityInterface.setCurrentDispStackTag(entry.getName());
					if (entry.getName().equals(FRAGMENT_BACKSTACK_TAG_DJC)) {
						// A missing key reads as false, so a first visit to the DJ screen shows
						// the tutorial coach mark.
						boolean c_dj = getPreferences(Context.MODE_PRIVATE).getBoolean(COACHMARKS_PREFERENCE_KEY_DJC, false);
						if (! c_dj) {
							activityInterface.showGuide(SoundMode.DJC, GuideMode.TUTORIAL);
						}
					} else if (entry.getName().equals(FRAGMENT_BACKSTACK_TAG_LIGHTING)) {
						boolean c_lighting = getPreferences(Context.MODE_PRIVATE).getBoolean(COACHMARKS_PREFERENCE_KEY_LIGHT, false);
						if (! c_lighting) {
							activityInterface.showGuide(SoundMode.LIGHT, GuideMode.TUTORIAL);
						}
					} else if (entry.getName().equals(FRAGMENT_BACKSTACK_TAG_VP)) {
						boolean c_vp = getPreferences(Context.MODE_PRIVATE).getBoolean(COACHMARKS_PREFERENCE_KEY_VOICE_PB, false);
						if (! c_vp) {
							activityInterface.showGuide(SoundMode.VOICE_PB, GuideMode.TUTORIAL);
						}
					} else if (entry.getName().equals(FRAGMENT_BACKSTACK_TAG_KARAOKE)) {
						boolean c_vp = getPreferences(Context.MODE_PRIVATE).getBoolean(COACHMARKS_PREFERENCE_KEY_KARAOKE, false);
						if (! c_vp) {
							activityInterface.showGuide(SoundMode.KARAOKE, GuideMode.TUTORIAL);
						}
					}
				} else if (stackcount > 1) {
					// The top entry decides whether coach marks stay. For example, with [DJC,
					// coach mark DJ] the coach mark is kept, while with [DJC, another screen]
					// every coach mark is removed.
					FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(stackcount-1);
					activityInterface.setCurrentDispStackTag(entry.getName());
					if (!coachMarkTags.contains(entry.getName()) &&
							!entry.getName().equals(FRAGMENT_BACKSTACK_TAG_ABOUT) &&
							!entry.getName().equals(FRAGMENT_BACKSTACK_TAG_PARTY_PEOPLE_RANKING)) {
						activityInterface.closeAllCoachMark();
					}
				}
			}
		}
	}

	/**
	 * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it keeps
	 * receiving while the activity is paused.
	 */
	private DeviceConnectionEventBroadcastReceiver mDeviceConnectionReceiver;

	/**
	 * Turns the link's local broadcasts into activity steps: the connect timeout starts, the link
	 * completes, a version error shows, or the activity finishes.
	 */
	private class DeviceConnectionEventBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			SpLog.d(TAG, "DeviceConnectionEventBroadcastReceiver : onReceive");
			// The link reports a disconnect with its own action; the link flag drops first, so
			// isDeviceConnected is already false while the screen closes.
			if (ACTION_DISCONNECTION_EVENT.equals(intent.getAction())) {
				mLinkCompleted = false;
				// Closes the bonus progress dialog, if one was opened, before finish() tears the
				// activity down.
				dismissBonusFunctionObtainDialog();
				finish();
				return;
			}
			// An intent without the extra reads as 0. That value falls through to the default case
			// and is ignored.
			int message = intent.getIntExtra("Message", 0);
			switch (message) {
				case 3: // connected
					// Starts the CONNECT_TIMEOUT countdown. If case 2 does not arrive within it,
					// mRunnable shows the connect-failed dialog.
					startDeviceLink();
					break;
				case 2: // initial sequence completed
					// Set before onBindAndResume, so code that checks isDeviceConnected during the
					// bind sees a linked device. When the activity is paused, the bind is left to
					// the next onResume, which finds the session ready.
					mLinkCompleted = true;
					if (mResumed) {
						onBindAndResume();
					}
					// Cancels the pending timeout and shows the dashboard, the volume bar and any
					// newly unlocked bonus dialog.
					completedDeviceLink();
					break;
				case 1: // protocol version mismatch
					// Cancels the timeout and shows a non-cancelable information dialog instead of
					// the dashboard.
					onProtocolVersionError();
					break;
				default:
					break;
			}
		}
	}

	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Action names of the local broadcasts registered in onCreate. They must match what the link
	 * sends.
	 */
	private static final String ACTION_INITIAL_SEQUENCE_EVENT = "com.draratro.songpal.dj.action.InitialSequenceEvent";
	private static final String ACTION_DISCONNECTION_EVENT = "com.draratro.songpal.dj.action.DisconnectionEvent";


	/**
	 * Delay in milliseconds for Handler.postDelayed, so the link has 10 seconds to complete after
	 * it connects.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	/**
	 * Fragment tags. For the feature screens the same strings double as back stack names, which
	 * lets the listener match entries by tag.
	 */
	private static final String FRAGMENT_FUNC_TAG_TOP = DashboardFragment.TAG;
	private static final String FRAGMENT_FUNC_TAG_DJC = DjControlFragment.CLASS_NAME;
	private static final String FRAGMENT_FUNC_TAG_LIGHTING = LightingFragment.CLASS_NAME;
	private static final String FRAGMENT_FUNC_TAG_VP = VoicePlaybackFragment.FULL_NAME;
	private static final String FRAGMENT_FUNC_TAG_KARAOKE = KaraokeFragment.FULL_CLASS_NAME;
    private static final String FRAGMENT_FUNC_TAG_ABOUT = AboutFragment.className;
    /**
     * Public so other screens can compare back stack names against the about and ranking entries.
     */
    public static final String FRAGMENT_BACKSTACK_TAG_ABOUT = FRAGMENT_FUNC_TAG_ABOUT;
    private static final String FRAGMENT_FUNC_TAG_PARTY_PEOPLE_RANKING = PartyPeopleRankingFragment.className;
    public static final String FRAGMENT_BACKSTACK_TAG_PARTY_PEOPLE_RANKING = FRAGMENT_FUNC_TAG_PARTY_PEOPLE_RANKING;
	private static final String FRAGMENT_FUNC_TAG_VOLUME = VolumeDialogFragment.TAG;
    private static final String FRAGMENT_FUNC_TAG_VOLUMEBAR = VolumeFragment.TAG;
    /**
     * Coach mark fragment tags. In help mode they are also used as the back stack names.
     */
    public static final String COACHMARKS_FRAGMENT_TAG_DJC = CoachmarkDjControlFragment.CLASS_NAME;
    public static final String COACHMARKS_FRAGMENT_TAG_LIGHT = LightingCoachmarkFragment.className;
	public static final String COACHMARKS_FRAGMENT_TAG_VOICE_PB = VoicePlaybackCoachmarkFragment.TAG;
	public static final String COACHMARKS_FRAGMENT_TAG_KARAOKE = KaraokeHelpFragment.FRAGMENT_NAME;
	/**
	 * A coach mark shown as help goes on the back stack under its own tag; these are those names.
	 */
	public static final Set<String> coachMarkTags = new HashSet<>(Arrays.asList(COACHMARKS_FRAGMENT_TAG_DJC,
			COACHMARKS_FRAGMENT_TAG_LIGHT, COACHMARKS_FRAGMENT_TAG_VOICE_PB, COACHMARKS_FRAGMENT_TAG_KARAOKE));
    /**
     * Keys in the activity's private preferences. A true value means the matching tutorial coach
     * mark has been closed once and is not shown again.
     */
    public static final String COACHMARKS_PREFERENCE_KEY_DJC = "COACH_PREF_DJ";
    public static final String COACHMARKS_PREFERENCE_KEY_LIGHT = "COACH_PREF_LIGHTING";
	public static final String COACHMARKS_PREFERENCE_KEY_VOICE_PB = "COACH_PREF_VP";
	public static final String COACHMARKS_PREFERENCE_KEY_KARAOKE = "COACH_PREF_KARAOKE";
	public static final int COACHMARKS_TYPE_DJC = 0;
    public static final int COACHMARKS_TYPE_LIGHT = 1;
	public static final int COACHMARKS_TYPE_VOICE_PB = 2;
	public static final int COACHMARKS_TYPE_KARAOKE = 3;
	/**
	 * Bundle key for the title that a help-mode coach mark receives as an argument.
	 */
	public static final String TUTORIAL_TITLE_KEY = "TUTORIAL_TITLE";

	/**
	 * Action bar text as last set by setTitleByStackCount. It is written to the saved state.
	 */
	private String mActionBarTitle;
	/**
	 * True only between onResume and onPause. It gates showTop, the timeout dialog and the bind on
	 * link completion, so no fragment transaction is committed while the activity is not in the
	 * foreground.
	 */
	private boolean mResumed = false;
	private static final String SAVE_KEY_ACTIONBAR_TITLE = "action_title";
	private static final String SAVE_KEY_CURRENT_STACK = "current_stack";
	private static final String SAVE_KEY_IS_FIRST_RESUME = "is_first_resume";

    private static final String FRAGMENT_BACKSTACK_TAG_DJC = FRAGMENT_FUNC_TAG_DJC;
    private static final String FRAGMENT_BACKSTACK_TAG_LIGHTING = FRAGMENT_FUNC_TAG_LIGHTING;
    private static final String FRAGMENT_BACKSTACK_TAG_VP = FRAGMENT_FUNC_TAG_VP;
    private static final String FRAGMENT_BACKSTACK_TAG_KARAOKE = FRAGMENT_FUNC_TAG_KARAOKE;

    /**
     * Pseudo tags for mCurrentDispStackTag that name the dashboard state. They never appear as
     * back stack names.
     */
    private static final String FRAGMENT_BACKSTACK_TAG_CONNECTED = "CONNECTED";
	private static final String FRAGMENT_BACKSTACK_TAG_DISCONNECTED = "DISCONNECTED";

	/**
	 * Name of the screen last recorded as shown. It is saved with the instance state and restored
	 * in onCreate.
	 */
	private String mCurrentDispStackTag;
	/**
	 * Observes the device model. onBindAndResume registers it, onPause removes it, and onDestroy
	 * drops it.
	 */
	private PartyModelObserver mPartyStatusChangeObserver;

	/**
	 * Tags for the dialogs and bar of the rank-up and bonus flow, used to find existing instances
	 * and avoid duplicates.
	 */
	private static final String FRAGMENT_TAG_PARTYKING_RANK_UP_DIALOG = "partyking_rank_up_dialog";
	private static final String FRAGMENT_TAG_PARTYKING_NEW_BONUS_FUNCTION_DIALOG = "partyking_new_bonus_function_dialog";
	private static final String FRAGMENT_TAG_PARTYKING_RANK_UP = "partyking_rank_up";
	private static final String FRAGMENT_TAG_PARTYKING_BONUS_OBTAIN_DIALOG = "partyking_bonus_obtain_dialog";

	/**
	 * Lets the first onResume tolerate a missing session while the connect request is pending. It
	 * is saved across recreation, so a restored activity is not treated as new.
	 */
	private boolean mIsFirstResume = true;
	/**
	 * True from the link's initial-sequence-completed broadcast until a disconnect;
	 * isDeviceConnected returns it.
	 */
	private boolean mLinkCompleted = false;

	/**
	 * Rank-up bar state, filled by the show and hide methods and by the motion sensor result.
	 * onStart redraws the bar from these fields, and showMotionControl passes them on.
	 */
	private boolean mReceivedPartyPeopleRankedUp;
	private PartyPeopleRank mRankedUpPartyPeopleRank = PartyPeopleRank.OUT_OF_RANGE;
	private BonusFunctionIdentifier mBonusFunctionIdentifierRelatedToRankUp = BonusFunctionIdentifier.OUT_OF_RANGE;
	/**
	 * Reconnection command from onNewIntent. It stays pending until onBindAndResume consumes it.
	 */
	private AudioCommand mWaitToRunSequenceInfo;

	/**
	 * Created during activity construction, so the handler uses the main looper and mRunnable runs
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Connect timeout body, posted by startDeviceLink and cancelled by completedDeviceLink or a
	 * version error.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Clears any other queued copies, so a double start of the link produces a single
			// dialog.
			mHandler.removeCallbacks(mRunnable);
			mHandler.removeCallbacksAndMessages(null);

			runOnUiThread( new Runnable() {
				@Override
				public void run() {
					// The dialog appears only while resumed. A timeout that fires in the
					// background shows nothing.
					if (mResumed) {
						MessageDialogFragment newFragment = MessageDialogFragment.newInstanceWithoutId("",getString(R.string.ErrMsg_SPP_ConnectFailed), 0);
						newFragment.setCancelable(false);
						newFragment.show(getSupportFragmentManager(), "dialog");
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SpLog.d(TAG, "onCreate() : savedInstanceState is " + (savedInstanceState == null ? "NULL" : "NON NULL !"));

		// Keeps the display awake while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A fresh launch starts on the DISCONNECTED tag. A restore keeps the saved tag and the
		// first-resume flag, so a recreated activity without a Cysalio finishes in onResume.
		if (null == savedInstanceState) {
			mActionBarTitle = "";
			setCurrentDispStackTag(FRAGMENT_BACKSTACK_TAG_DISCONNECTED);
		} else {
			mActionBarTitle = "";
			setCurrentDispStackTag(savedInstanceState.getString(SAVE_KEY_CURRENT_STACK, FRAGMENT_BACKSTACK_TAG_DISCONNECTED));
			mIsFirstResume = savedInstanceState.getBoolean(MainActivity.SAVE_KEY_IS_FIRST_RESUME, true);
		}

		Configuration config = getResources().getConfiguration();
		// Screens of the extra-large size class are locked to landscape. All other sizes follow
		// the device.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		ActionBar ab = getSupportActionBar();
		if (null != ab) {
			ab.setDisplayHomeAsUpEnabled(true);      // アイコンを戻るボタンに変更
			ab.setHomeAsUpIndicator(R.drawable.a_action_icon_arrow);
			ab.setTitle("");
			ab.setDisplayShowHomeEnabled(false);
		}

		setContentView(R.layout.activity_main);

		IntentFilter deviceConnectionIntentFilter;
		// One filter covers both the initial sequence and the disconnect action, and the receiver
		// tells them apart by action.
		deviceConnectionIntentFilter = new IntentFilter(ACTION_INITIAL_SEQUENCE_EVENT);
		deviceConnectionIntentFilter.addAction(ACTION_DISCONNECTION_EVENT);
		mDeviceConnectionReceiver = new DeviceConnectionEventBroadcastReceiver();
		// Registered before the connect request goes out, so the link's first events cannot be
		// missed.
		LocalBroadcastManager.getInstance(this).registerReceiver(mDeviceConnectionReceiver, deviceConnectionIntentFilter);

		// Added once per activity instance, so every later push or pop passes through the title
		// and coach mark rules.
		getSupportFragmentManager().addOnBackStackChangedListener(new CysalioBackStackChangedListener(this));

		getSupportActionBar().setTitle(mActionBarTitle);

		// Activity Button Enabled
		getSupportActionBar().setHomeButtonEnabled(true);

		// Created once per activity, so the delete-then-add in onBindAndResume always acts on the
		// same instance.
		mPartyStatusChangeObserver = new PartyModelObserver(this);

		MyApplication application = (MyApplication)getApplication();
		// Connection manager held by the application object, shared across recreations of this
		// activity.
		CysalioConnectionManager cysalio = application.getSettings();
		// Without a connected session, the link starts waiting for the speaker and a connect
		// request goes out; a connected one is reused directly.
		if (!cysalio.isConnected()) {
			cysalio.startObserving();
			sendConnectRequestIntentToMusicCenter();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SpLog.d(TAG, "onStart()");
		// Redraws the bar for the fields' state. A bonus identifier other than OUT_OF_RANGE
		// selects the bonus variant, for example after the motion sensor screen reported a
		// rank-up.
		if (mReceivedPartyPeopleRankedUp) {
			if (BonusFunctionIdentifier.OUT_OF_RANGE != mBonusFunctionIdentifierRelatedToRankUp) {
				showRankUpBarWithBonusFunction(mRankedUpPartyPeopleRank, mBonusFunctionIdentifierRelatedToRankUp);
			} else {
				showRankUpBarWithoutBonusFunction(mRankedUpPartyPeopleRank);
			}
		} else {
			hideRankUpBar();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SpLog.d(TAG, "onNewIntent() : intent = " + ((intent == null)? "null" : "NOT null"));
		// Replaces the activity's intent, so getIntent in mBroadcastReceiver reads LAUNCH_MODE
		// from the latest launch.
		setIntent(intent);
		if (intent == null) {
			SpLog.i(TAG, "onNewIntent() : intent == null");
		} else {
			// The request is only stored here; onBindAndResume runs it once a connection is up. A
			// later valid intent replaces an earlier pending one.
			AudioCommand command = intent.getParcelableExtra("reconnection_context");
			// An intent without the extra leaves any earlier pending command in place.
			if (command != null) {
				mWaitToRunSequenceInfo = command;
			}
		}
	}


	/**
	 * Registered only between onResume and onPause.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Handles the host app's broadcasts: the answer to the connect request and later
		// connection status notices.
		@Override
		public void onReceive(Context context, Intent intent) {
			SpLog.e(TAG, "BroadcastReceiver ( <-> SongPal) onReceive");

			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					SpLog.d(TAG, "action=" + action);
					if ("com.draratro.songpal.explugin.ExternalPluginConnect.ACTION_CONNECT_RESPONSE".equals(action)) {
						// A missing result reads as -1, and any non-zero value takes the failure
						// branch.
						int result = intent.getIntExtra("com.draratro.songpal.explugin.ExternalPluginConnect.EXTRA_NAME_CONNECT_PLUGIN_RESULT", -1);
						SpLog.d(TAG, "result=" + result);
						if (0 == result) {
							// 接続成功

							// デバイス接続状態登録要求（SongPalに対して,接続状態通知の登録を依頼する）
							Intent i = new Intent(
									"com.draratro.songpal.explugin.DeviceConnectionStatus.ACTION_REGIST_DEVICE_CONNECTION_STATUS");
							// Registers this package for connection status notices, which later
							// arrive as ACTION_DEVICE_CONNECTION_STATUS_NOTIFY.
							i.putExtra("com.draratro.songpal.explugin.DeviceConnectionStatus.EXTRA_NAME_DEVICE_CONNECTION_STATUS_PACKAGENAME", getPackageName());
							sendBroadcast(i);
						} else {
							// On a failed connect the activity closes, unless it was launched with
							// a LAUNCH_MODE extra.
							String mode = getIntent().getStringExtra("LAUNCH_MODE");
							if (mode == null) {
								finish();
							}
						}
					} else if ("com.draratro.songpal.explugin.DeviceConnectionStatus.ACTION_DEVICE_CONNECTION_STATUS_NOTIFY".equals(action)) {
						// A missing status reads as -1, and only the value 2 acts.
						int result = intent.getIntExtra("com.draratro.songpal.explugin.DeviceConnectionStatus.EXTRA_NAME_DEVICE_CONNECTION_STATUS", -1);
						SpLog.d(TAG, "result=" + result);
						if (2 == result) {// BT接続OFF/切断通知   2: Disconnection
							// The activity finishes first. The unregister request still goes out,
							// because finish() only schedules the teardown.
							finish();

							// デバイス接続状態登録解除要求（SongPalに対して,接続状態通知の登録解除を依頼する）
							Intent i = new Intent(
									"com.draratro.songpal.explugin.DeviceConnectionStatus.ACTION_UNREGIST_DEVICE_CONNECTION_STATUS");
							i.putExtra("com.draratro.songpal.explugin.DeviceConnectionStatus.EXTRA_NAME_DEVICE_CONNECTION_STATUS_PACKAGENAME", getPackageName());
							sendBroadcast(i);
						}
					}
				}
			}
		}
	};



	@Override
	protected void onResume() {
		super.onResume();
		SpLog.d(TAG, "onResume()");
		MyApplication application = (MyApplication)getApplication();

		// Matches the two host app actions handled by mBroadcastReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.draratro.songpal.explugin.ExternalPluginConnect.ACTION_CONNECT_RESPONSE");
		filter.addAction("com.draratro.songpal.explugin.DeviceConnectionStatus.ACTION_DEVICE_CONNECTION_STATUS_NOTIFY");
		// The host app's broadcasts come from outside the app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter);
		}
		// Set only after registration, so the bind path runs with the receiver already listening.
		mResumed = true;

		// The playback session from the application. It is null while no connection exists.
		CysalioSession cysalio = application.getPlaybackSettings();
		// A missing session is tolerated only on the first resume, while the connect request from
		// onCreate is still outstanding. After that, it means the link is gone, so the activity
		// closes.
		if (cysalio == null && ! mIsFirstResume) {
			finish();
		} else {
			mIsFirstResume = false;
			// Only a ready session binds now. A present session that is not yet ready binds later,
			// when the receiver gets the initial-sequence-completed message while resumed.
			if (null != cysalio && cysalio.isReady()) {
				onBindAndResume();
			}
		}

	}


	@Override
	protected void onPause() {
		SpLog.d(TAG, "onPause()");
		// Cleared first, so timeout and bind callbacks that run after this point skip their
		// fragment work.
		mResumed = false;
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// Thrown when the receiver is not registered
		}

		if (isFinishing()) {
		}

		// Removed while paused so the observer gets no device updates in the background.
		// onBindAndResume adds it again.
		if (null != mPartyStatusChangeObserver) {
			DeviceManager.getInstance().getDevice().deleteObserver(mPartyStatusChangeObserver);
		}

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		SpLog.d(TAG, "onSaveInstanceState()");

		// The title and the current tag go into the bundle together with the first-resume flag.
		outState.putString(SAVE_KEY_ACTIONBAR_TITLE, mActionBarTitle);
		outState.putString(SAVE_KEY_CURRENT_STACK, mCurrentDispStackTag);
		// Keeps a recreated activity from treating a missing session as the first resume, so it
		// finishes in onResume instead of waiting.
		outState.putBoolean(SAVE_KEY_IS_FIRST_RESUME, mIsFirstResume);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		MyApplication application = (MyApplication)getApplication();
		// The device connection is torn down only on a real finish, not on a configuration change.
		if (isFinishing()) {			// finish() が呼ばれた
			// Also runs when the activity finishes after a disconnect or a failed connect.
			application.getSettings().disconnect();
		}
		SpLog.d(TAG, "onDestroy()");
		// Unregisters the local receiver that onCreate registered, so it does not outlive this
		// instance.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeviceConnectionReceiver);
		// Dropped so that onPause, if it runs afterwards, skips observer removal.
		mPartyStatusChangeObserver = null;
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SpLog.d(TAG, "onActivityResult()");

		switch (resultCode) {
			case -2: // close the application
				moveTaskToBack(false);
				finish();
				break;

			case 0: // back from the motion sensor screen
				if (null == data) {
					SpLog.e(TAG, "onActivityResult() : requestCode = " + requestCode + ", resultCode = " + resultCode + ", data == null !!");
					break;
				}
				// Only the rank-up flag and rank are taken from the result.
				// mBonusFunctionIdentifierRelatedToRankUp keeps its earlier value.
				mReceivedPartyPeopleRankedUp = data.getBooleanExtra("shown_partyking_rank_up_bar", false);
				// A missing extra falls back to the byte default given here, and
				// PartyPeopleRank.fromCode maps whatever byte arrives.
				mRankedUpPartyPeopleRank = PartyPeopleRank.fromCode(data.getByteExtra("ranked_up_partyking_rank", (byte) 0x00));
				SpLog.d(TAG, "onActivityResult() : ReceivedPartyPeopleRankedUp = " + mReceivedPartyPeopleRankedUp + ", RankedUpPartyPeopleRank = " + mRankedUpPartyPeopleRank);
				break;
			default:
				break;

		}


	}

	/**
	 * The content screen takes Back first when it implements ReadinessProbe; karaoke and taiko use
	 * it to return to their main view.
	 */
	@Override
	public void onBackPressed() {
		// The fragment currently shown in the main contents container, the one that gets first
		// chance at Back.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contents);
		// Karaoke and taiko must be visible and must return true to consume Back. Otherwise the
		// normal back stack pop runs.
		if (fragment instanceof ReadinessProbe && fragment.isVisible() && ((ReadinessProbe) fragment).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		inflateMenu(menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {

			case android.R.id.home:
				// The action bar arrow follows the same path as the system Back key, including the
				// ReadinessProbe check.
				onBackPressed();
				ret = true;
				break;

			case R.id.action_volume:
				// Without a session, the volume item is consumed and nothing opens.
				if(null != ((MyApplication) getApplication()).getPlaybackSettings()){
					showVolumeDialog();
				}

				ret = true;
				break;

			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

    @Override
	public void inflateMenu(Menu menu) {
		// Cleared first, so a repeated inflation, for example after invalidateOptionsMenu, does
		// not duplicate the volume item.
		menu.clear();

		getMenuInflater().inflate(R.menu.volume, menu);

	}

	/**
	 * Binds the screen to a live connection. It runs from onResume when the session is ready and
	 * from the receiver when the link completes while resumed.
	 */
	private void onBindAndResume() {
		SpLog.e(TAG,"onBindAndResume()");
		// The title is refreshed from the top entry, because a pop or push may have happened while
		// the activity was away.
		int stackcount = getSupportFragmentManager().getBackStackEntryCount();
		SpLog.i(TAG,"getBackStackEntryCount="+stackcount);
		setTitleByStackCount(stackcount);

		// Observerを登録する
		if (null != mPartyStatusChangeObserver) {
			// 一旦 Observer を解除して再度登録する (重複登録による多重通知を防ぐため)
			DeviceManager.getInstance().getDevice().deleteObserver(mPartyStatusChangeObserver);
			// Removing before adding keeps one registration, even though this method runs once per
			// resume.
			DeviceManager.getInstance().getDevice().addObserver(mPartyStatusChangeObserver);
		}

		if (mWaitToRunSequenceInfo != null) {
			// The field is cleared before the command runs, so a re-entrant bind cannot run the
			// same reconnection twice.
			final AudioCommand waitSequenceInfo = mWaitToRunSequenceInfo;
			mWaitToRunSequenceInfo = null;
			// Only the two listed command types act. Any other type is dropped, since the field
			// has already been cleared.
			switch (waitSequenceInfo.getType()) {
				case REEXCHANGE_CAPABILITY: {
					reExchangeCapabilities2(waitSequenceInfo);
					break;
				}
				case RESTART_AUDIO_DEVICE: {
					restartAudioDevice3();
					break;
				}
			}
		}

		MyApplication application = (MyApplication)getApplication();
		CysalioSession cysalio = application.getPlaybackSettings();
		// With a ready session, an open volume dialog gets fresh volume data, and an empty stack
		// gets the dashboard plus the volume bar.
		if (null != cysalio && cysalio.isReady()) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_FUNC_TAG_VOLUME);
			if (null != fragment) {
				cysalio.requestVolumeState();
			}

			// Only on an empty stack. Feature screens already on the stack stay as they are.
			if (0 == stackcount) {
				runOnUiThread( new Runnable() {
					@Override
					public void run() {
						showTop(FragmentTransaction.TRANSIT_NONE);
						// ボリュームのインジケーターは必ず表示しておく
						showVolumeBar(FragmentTransaction.TRANSIT_NONE);
					}
				});
			}
		} else {
			// Without a ready session, feature screens are unwound and the dashboard is removed.
			// About and ranking stacks are left alone, since they work without the link.
			runOnUiThread( new Runnable() {
				@Override
				public void run() {
					boolean setTop = false;
					if (0 < getSupportFragmentManager().getBackStackEntryCount()) {
						// The bottom entry decides. For example, [DJC, coach mark DJ] pops from
						// DJC inclusive and empties the stack, while [About] is kept.
						FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(0);
						if (null != entry) {
							if(0 >= getSupportFragmentManager().getBackStackEntryCount()){

							}else{

								if(entry.getName().equals(FRAGMENT_BACKSTACK_TAG_ABOUT) == false &&
										    entry.getName().equals(FRAGMENT_BACKSTACK_TAG_PARTY_PEOPLE_RANKING) == false) {
									// Pops every entry above and including the topmost entry with
									// this name. With distinct names on the stack, that clears it
									// completely.
									getSupportFragmentManager().popBackStack(entry.getName(),
										FragmentManager.POP_BACK_STACK_INCLUSIVE);
									setTop = true;
								}
							}
						}
					}
					if (setTop) {
						Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_FUNC_TAG_TOP);
						if (fragment != null) {
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							transaction.remove(fragment);
							// This allows the removal even after the state has been saved, because
							// this runnable may run late.
							transaction.commitAllowingStateLoss();
						}

						// Only layouts that have a volume layer carry the volume bar, so other
						// layouts skip its removal.
						if (null != findViewById(R.id.volumelayer)) {
							Fragment vfragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_FUNC_TAG_VOLUMEBAR);
							if (null != vfragment) {
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.remove(vfragment);
								transaction.commitAllowingStateLoss();
							}
						}
					}
				}
			});
		}

	}


	// ボリュームインジケーターの表示
	private void showVolumeBar(int TransitionType){
		// A layout without the volume layer gets no bar. Replace rather than add keeps a single
		// bar across repeated calls.
		if (null != findViewById(R.id.volumelayer)) {
			FragmentManager manager = getSupportFragmentManager();
			VolumeFragment volumebarFragment = new VolumeFragment();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.setTransition(TransitionType);
			transaction.replace(R.id.volumelayer, volumebarFragment, FRAGMENT_FUNC_TAG_VOLUMEBAR);
			// Commits even after the state has been saved, since completedDeviceLink and the bind
			// may call this late.
			transaction.commitAllowingStateLoss();
		}
	}

	// スロット2に表示するFragmentがあるか、スタックカウントに基づいて表示メイン画面の描画用レイアウトIDを選択する
	private int chooseLayoutIdOfActivityLayoutToInsert(String stackID) {
		
		// Picks the container for a new screen. The second container is used only when a help,
		// about or ranking screen goes on top of another one of those.
		int id;
		
		id = R.id.contents_stack1;  // デフォルトです
		
		// Any other name, such as a feature screen, keeps the default first container.
		if (stackID.equals(FRAGMENT_BACKSTACK_TAG_ABOUT) == true || 
				coachMarkTags.contains(stackID) ||
				stackID.equals(FRAGMENT_BACKSTACK_TAG_PARTY_PEOPLE_RANKING) == true) {
			int stackcount = getSupportFragmentManager().getBackStackEntryCount();
			switch (stackcount) {
				case 0:
					id = R.id.contents_stack1;  break;

				default:
					// Is the last entry already a help, about or ranking screen?
					FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(stackcount-1);
					// For example, stack [DJC] plus About gives contents_stack1, while stack [DJC,
					// About] plus a coach mark gives contents_stack2.
					if (true == coachMarkTags.contains(entry.getName()) ||
							true == entry.getName().equals(FRAGMENT_BACKSTACK_TAG_ABOUT) ||
							true == entry.getName().equals(FRAGMENT_BACKSTACK_TAG_PARTY_PEOPLE_RANKING)) {
						id = R.id.contents_stack2;  
					} else
						id = R.id.contents_stack1;  
					break;
			}
		}
		return id;
	}
	
	
	// Option menu から呼び出される新たなサブフラグメントの表示
	private void showFragmentFromOptionsMenu(@NonNull final Fragment additionalFragment, final String funcTag, final String backStackTag) {
		
		FragmentTransaction transaction;
		int transitionValue;
		
		FragmentManager fm = getSupportFragmentManager();

		// Close coach marks unless a help screen is on top
		if (fm.getBackStackEntryCount() >= 1) {
			FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1);
			if (true != coachMarkTags.contains(entry.getName())) {
				closeAllCoachMark();
			}
		}
		
		int stackcount = fm.getBackStackEntryCount();
		Fragment currentFragment = null;
		// With exactly one entry, that entry is recorded as the current screen before the new one
		// opens.
		if (stackcount == 1) {
			FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(0);
			setCurrentDispStackTag(entry.getName());
			if (entry.getName().equals(FRAGMENT_BACKSTACK_TAG_DJC)) {
				currentFragment = fm.findFragmentByTag(FRAGMENT_FUNC_TAG_DJC);
			} else if (entry.getName().equals(FRAGMENT_BACKSTACK_TAG_LIGHTING)) {
				currentFragment = fm.findFragmentByTag(FRAGMENT_FUNC_TAG_LIGHTING);
			} else if (entry.getName().equals(FRAGMENT_BACKSTACK_TAG_VP)) {
				currentFragment = fm.findFragmentByTag(FRAGMENT_FUNC_TAG_VP);
			}

		}

		// When a fragment with the tag already exists, nothing is done, so repeated menu taps open
		// no duplicates.
		Fragment fragment = fm.findFragmentByTag(funcTag);
		if (fragment == null) {
			transaction = fm.beginTransaction();
			transitionValue = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
			transaction.setTransition(transitionValue);

			

			// The container depends on what is on top, so stacked overlays go into the second
			// container.
			int setTargetId = chooseLayoutIdOfActivityLayoutToInsert(backStackTag);

			
			transaction.add(setTargetId, additionalFragment, funcTag);
			// The back stack name lets the listener and setTitleByStackCount recognise this screen
			// when it reaches the top.
			transaction.addToBackStack(backStackTag);
			transaction.commit();
		}
		
	}


	@Override
	public void onShare(@NonNull DialogFragment dialog, @NonNull final String modelName, @NonNull final PartyPeopleRank newRank) {

		// The bar is hidden and its state cleared before the post, so onStart does not redraw it
		// on return.
		hideRankUpBar();
		SnsPoster.postRankedUp(this, modelName, newRank);
	}

	@Override
	public void onRankUpDismissed(@NonNull DialogFragment dialog) {
		SpLog.d(TAG, "onDialogNegativeClick");
	}

	/**
	 * デバイスとのリンクが完了しているかを取得するためのメソッド
	 *
	 * @return リンクが完了している場合にはTrueを返す。
	 */
	public boolean isDeviceConnected() {
		return mLinkCompleted;
	}


	/**
	 * Does nothing while not resumed. A later bind or an empty back stack adds the dashboard
	 * again.
	 */
	public void showTop(int TransitionType){
		if (mResumed) {
			FragmentManager manager = getSupportFragmentManager();
			// A new dashboard replaces whatever occupies contents, so the screen never shows two
			// dashboards.
			Fragment topFragment = new DashboardFragment();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.setTransition(TransitionType);
			transaction.replace(R.id.contents, topFragment, FRAGMENT_FUNC_TAG_TOP);
			// Skips the commit when the activity is going away, but the current tag is still
			// recorded as connected.
			if (!this.isFinishing() && !this.isDestroyed()) {
				transaction.commit();
			}
			setCurrentDispStackTag(FRAGMENT_BACKSTACK_TAG_CONNECTED);
		}

	}

	@Override
	public void showMainFragment(){
      

		// Opens the about screen through the options path, so it can stack over coach marks and
		// gets its title from setTitleByStackCount.
		Fragment fragment = new AboutFragment();
		showFragmentFromOptionsMenu(fragment, FRAGMENT_FUNC_TAG_ABOUT,FRAGMENT_BACKSTACK_TAG_ABOUT);
	}



	public void showDjControl(){


		// Reports the chosen function to the host app's activity log as a broadcast with a
		// function type number.
		Intent intent = new Intent("com.draratro.songpal.explugin.activitylog.dj.function");
		intent.putExtra("com.draratro.songpal.explugin.activitylog.dj.extra.functiontype", 0);
		sendBroadcast(intent);

		FragmentManager manager = getSupportFragmentManager();
		Fragment djctrlFragment = new DjControlFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.setCustomAnimations(R.animator.fragment_fade_enter, R.animator.fragment_fade_exit,
								R.animator.fragment_fade_enter, R.animator.fragment_fade_exit);
		// Replaces the dashboard and pushes one entry. The listener then sees a count of 1 and may
		// show the DJ tutorial coach mark.
		transaction.replace(R.id.contents,djctrlFragment, FRAGMENT_FUNC_TAG_DJC);
		transaction.addToBackStack(FRAGMENT_BACKSTACK_TAG_DJC);
		transaction.commit();
	}

	public void showLighting(){
  

		Intent intent = new Intent("com.draratro.songpal.explugin.activitylog.dj.function");
		intent.putExtra("com.draratro.songpal.explugin.activitylog.dj.extra.functiontype", 1);
		sendBroadcast(intent);

		// Same flow as showDjControl with the lighting screen; the listener may show the lighting
		// tutorial.
		FragmentManager manager = getSupportFragmentManager();
		Fragment lightingFragment = new LightingFragment();

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.setCustomAnimations( R.animator.fragment_fade_enter, R.animator.fragment_fade_exit,
								R.animator.fragment_fade_enter, R.animator.fragment_fade_exit);
		transaction.replace(R.id.contents,lightingFragment, FRAGMENT_FUNC_TAG_LIGHTING);
		transaction.addToBackStack(FRAGMENT_BACKSTACK_TAG_LIGHTING);
		transaction.commit();
	}

	public void showMicrophone(){


		Intent intent = new Intent("com.draratro.songpal.explugin.activitylog.dj.function");
		intent.putExtra("com.draratro.songpal.explugin.activitylog.dj.extra.functiontype", 2);
		sendBroadcast(intent);

		// Same flow with the voice playback screen and its tutorial key.
		FragmentManager manager = getSupportFragmentManager();
		Fragment microphoneFragment = new VoicePlaybackFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.setCustomAnimations(R.animator.fragment_fade_enter, R.animator.fragment_fade_exit,
								R.animator.fragment_fade_enter, R.animator.fragment_fade_exit);
		transaction.replace(R.id.contents, microphoneFragment, FRAGMENT_FUNC_TAG_VP);
		transaction.addToBackStack(FRAGMENT_BACKSTACK_TAG_VP);
		transaction.commit();
	}

	public void showKaraoke(){

		Intent intent = new Intent("com.draratro.songpal.explugin.activitylog.dj.function");
		intent.putExtra("com.draratro.songpal.explugin.activitylog.dj.extra.functiontype", 2);
		sendBroadcast(intent);


		// Same flow with the karaoke screen and its karaoke help coach mark.
		FragmentManager manager = getSupportFragmentManager();
		Fragment karaokeFragment = new KaraokeFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.setCustomAnimations(R.animator.fragment_fade_enter, R.animator.fragment_fade_exit,
				R.animator.fragment_fade_enter, R.animator.fragment_fade_exit);
		transaction.replace(R.id.contents, karaokeFragment, FRAGMENT_FUNC_TAG_KARAOKE);
		transaction.addToBackStack(FRAGMENT_BACKSTACK_TAG_KARAOKE);
		transaction.commit();
	}

	public void showMotionControl(){


		// Phones without the needed motion sensors get an explanation dialog instead of the motion
		// screen.
		if(!SensorAvailability.hasMotionSensor(this)){
			showGyroscopeSensorAndAccelerationNotSupportDialog();
		} else {
			final String modelName = SessionState.getInstance().getName();
			final boolean modelColorVariationExistence = SessionState.getInstance().isActive();
			final ModelColor modelColor = SessionState.getInstance().getCategory();
			// The current rank-up state goes along, and the updated flag and rank come back in
			// onActivityResult with result code 0.
			Intent intent = MotionSensorActivity.createStartIntent(modelName, modelColorVariationExistence, modelColor,
					mReceivedPartyPeopleRankedUp, mRankedUpPartyPeopleRank, mBonusFunctionIdentifierRelatedToRankUp);
			startActivityForResult(intent, 0);
		}
	}

	public void showTaiko(){
		// These screens open through showContentScreen. Their names do not match the listener's
		// checks, so no tutorial is shown for them.
		showContentScreen(new RankingFragment(), RankingFragment.CLASS_NAME);
	}

	public void showVoiceControl(){
		showContentScreen(new PartyInfoFragment(), PartyInfoFragment.CLASS_NAME);
	}

	public void showPartyBeacon(){
		showContentScreen(StartFragment.newInstance(), StartFragment.TAG);
	}

	/**
	 * The party queue host starts from the name input, in host mode; onHostModeChanged gives it
	 * its presenter.
	 */
	public void showPlayQueue(){
		// Once the party is hosted, the name input gives way to the host's play queue.
		if (PartyStateUtils.isBrareTixHostActive()) {
			// An active host skips the name step. Its name input entry is popped before the play
			// queue opens, so Back leads past it.
			getSupportFragmentManager().popBackStack(BrareTixInputNameFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			showContentScreen(BrareTixFragment.newInstance(), BrareTixFragment.TAG);
			return;
		}
		// The discovery status and the party host are reset before being initialized again, so
		// each new hosting starts from a fresh state.
		DiscoveryStatus.getInstance().reset();
		PartyHost.getInstance().reset();
		PartyHost.getInstance().initialize(new TaskExecutor(), new FileByteSourceFactory(),
				new NsdDiscoverer(MyApplication.getAppContext()), new BrareTixAvailability());
		// Opened in host mode, which later reaches onHostModeChanged with hostMode true.
		showContentScreen(BrareTixInputNameFragment.newInstance(true), BrareTixInputNameFragment.TAG);
	}

	@Override
	public void onHostModeChanged(PartyView view, boolean hostMode) {
		// A false hostMode gives the view no presenter here.
		if (hostMode) {
			view.onValue(new PartyHostPresenter(view, new PartyHostUi(), ExecutorProvider.getExecutor(),
					new StorageSpaceChecker(), CysalioActionLogger.getInstance()));
		}
	}

	/**
	 * The party queue's settings screens drive the hosted party's session.
	 */
	@Override
	public void attach(PlayerView view) {
		// Each attach creates a new presenter bound to the session that the host service holds at
		// that moment.
		view.onValue(new PlayerPresenterImpl(view, new CrossfadeDescription(), ExecutorProvider.getExecutor(),
				((MyApplication) getApplication()).getBrareTixHostService().getSession()));
	}

	@Override
	public void attach(SettingsView view) {
		view.onValue(new PlaybackPresenter(view, new TempoDetectLabels(), ExecutorProvider.getExecutor(),
				((MyApplication) getApplication()).getBrareTixHostService().getSession()));
	}

	@Override
	public void attach(TempoDetectView view) {
		view.onValue(new CrossFadeTempoPresenter(view, new TempoDetectDetailLabels(), ExecutorProvider.getExecutor(),
				((MyApplication) getApplication()).getBrareTixHostService().getSession()));
	}

	/**
	 * Opens a feature screen over the dashboard in the same way as showDjControl, with Back
	 * returning to the dashboard.
	 */
	private void showContentScreen(Fragment fragment, String tag) {
		// The same string serves as fragment tag and back stack name, so a pop by that name
		// removes this screen.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.setCustomAnimations(R.animator.fragment_fade_enter, R.animator.fragment_fade_exit,
				R.animator.fragment_fade_enter, R.animator.fragment_fade_exit);
		transaction.replace(R.id.contents, fragment, tag);
		transaction.addToBackStack(tag);
		transaction.commit();
	}

	public void showContentFragment(){
		// Ranking opens with the connected model's name, its color variation flag and its color,
		// through the options path.
		Fragment fragment = PartyPeopleRankingFragment.newInstance(SessionState.getInstance().getName(),
										SessionState.getInstance().isActive(),
										SessionState.getInstance().getCategory());
		showFragmentFromOptionsMenu(fragment, FRAGMENT_FUNC_TAG_PARTY_PEOPLE_RANKING, FRAGMENT_BACKSTACK_TAG_PARTY_PEOPLE_RANKING);
	}


	/**
	 * In help mode the coach mark is pushed under its own tag with a title and opens with a
	 * transition. In tutorial mode it fades in as a plain overlay with no back stack entry. A
	 * repeat request while one exists pops a top help entry, so help acts as a toggle.
	 */
	@Override
	public void showGuide(@NonNull SoundMode type, @NonNull GuideMode mode) {
		// With TalkBack on, the first-use guide of the DJ and lighting pads is read out from a
		// dialog instead of the visual coach mark.
		if (mode == GuideMode.TUTORIAL && AccessibilityUtils.isTalkBackEnabled()
				&& (type == SoundMode.DJC || type == SoundMode.LIGHT)) {
			// A TalkBack guide already showing is not opened again.
			if (getSupportFragmentManager().findFragmentByTag(DJTalkBackCoachMarkFragment.Companion.getTag()) == null) {
				DJTalkBackCoachMarkFragment.newInstance(type).show(getSupportFragmentManager(), DJTalkBackCoachMarkFragment.Companion.getTag());
			}
			return;
		}
		FragmentManager FManager = getSupportFragmentManager();
		Bundle bundle = new Bundle();
		// Any coach mark tag gives the same container, since the chooser only checks membership in
		// coachMarkTags.
		int coachmarkContainerLayoutId = chooseLayoutIdOfActivityLayoutToInsert(COACHMARKS_FRAGMENT_TAG_DJC);
		switch (type) {
		case DJC:
			Fragment fragment = FManager.findFragmentByTag(COACHMARKS_FRAGMENT_TAG_DJC);
			if (null == fragment) {
				Fragment fragment1 = new CoachmarkDjControlFragment();
				FragmentTransaction transaction = FManager.beginTransaction();
				// Shadows the class's log tag inside this case; it names the coach mark fragment.
				String TAG = COACHMARKS_FRAGMENT_TAG_DJC;
				if (mode == GuideMode.HELP) {
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					fragment1.setArguments(bundle);
					bundle.putString(MainActivity.TUTORIAL_TITLE_KEY, getResources().getString(R.string.AppSetting_Help));
					TAG = MainActivity.COACHMARKS_FRAGMENT_TAG_DJC;
				} else {
					// A tutorial uses the fade animations and leaves no back stack entry, so Back
					// skips it and closeAllCoachMark or onCoachmarkClosed removes it.
					transaction.setCustomAnimations(R.animator.fragment_fade_in_coachmark, R.animator.fragment_fade_out_coachmark);
				}
				transaction.add(coachmarkContainerLayoutId, fragment1, TAG);
				if (mode == GuideMode.HELP) {
					// Only help mode pushes an entry, so Back closes the help screen.
					transaction.addToBackStack(COACHMARKS_FRAGMENT_TAG_DJC);
				}
				transaction.commit();
			} else {
				// Existing coach mark: with more than one entry and a help entry on top, that
				// entry is popped. For example, [DJC, help DJ] becomes [DJC], while a tutorial
				// overlay with no entry stays.
				int stackcount = getSupportFragmentManager().getBackStackEntryCount();
				if (stackcount > 1) {
					FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(stackcount-1);
					if (coachMarkTags.contains(entry.getName())) {
						getSupportFragmentManager().popBackStack();
					}
				}
			}
			break;
		case LIGHT:
			// Same flow for the lighting coach mark and its help title.
			fragment = FManager.findFragmentByTag(COACHMARKS_FRAGMENT_TAG_LIGHT);
			if (null == fragment) {
				Fragment fragment1 = new LightingCoachmarkFragment();
				FragmentTransaction transaction = FManager.beginTransaction();
				if (mode == GuideMode.HELP) {
					bundle.putString(MainActivity.TUTORIAL_TITLE_KEY, getResources().getString(R.string.AppSetting_Help));
					fragment1.setArguments(bundle);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else {
					transaction.setCustomAnimations(R.animator.fragment_fade_in_coachmark, R.animator.fragment_fade_out_coachmark);
				}
				transaction.add(coachmarkContainerLayoutId, fragment1, COACHMARKS_FRAGMENT_TAG_LIGHT);
				if (mode == GuideMode.HELP) {
					transaction.addToBackStack(COACHMARKS_FRAGMENT_TAG_LIGHT);
				}
				transaction.commit();
			} else {
				int stackcount = getSupportFragmentManager().getBackStackEntryCount();
				if (stackcount > 1) {
					FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(stackcount-1);
					if (coachMarkTags.contains(entry.getName())) {
						getSupportFragmentManager().popBackStack();
					}
				}
			}
			
			break;
		case VOICE_PB:
			// Same flow for the voice playback coach mark.
			fragment = FManager.findFragmentByTag(COACHMARKS_FRAGMENT_TAG_VOICE_PB);
			if (null == fragment) {
				Fragment fragment1 = new VoicePlaybackCoachmarkFragment();
				FragmentTransaction transaction = FManager.beginTransaction();
				if (mode == GuideMode.HELP) {
					bundle.putString(MainActivity.TUTORIAL_TITLE_KEY, getResources().getString(R.string.AppSetting_Help));
					fragment1.setArguments(bundle);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else {
					transaction.setCustomAnimations(R.animator.fragment_fade_in_coachmark, R.animator.fragment_fade_out_coachmark);
				}

				transaction.add(coachmarkContainerLayoutId, fragment1, COACHMARKS_FRAGMENT_TAG_VOICE_PB);
				if (mode == GuideMode.HELP) {
					transaction.addToBackStack(COACHMARKS_FRAGMENT_TAG_VOICE_PB);
				}
				transaction.commit();


			} else {
				int stackcount = getSupportFragmentManager().getBackStackEntryCount();
				if (stackcount > 1) {
					FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(stackcount-1);
					if (coachMarkTags.contains(entry.getName())) {
						getSupportFragmentManager().popBackStack();
					}
				}
			}
			break;
		case KARAOKE:
			// Same flow for the karaoke help screen.
			fragment = FManager.findFragmentByTag(COACHMARKS_FRAGMENT_TAG_KARAOKE);
			if (null == fragment) {
				Fragment fragment1 = new KaraokeHelpFragment();
				FragmentTransaction transaction = FManager.beginTransaction();
				if (mode == GuideMode.HELP) {
					bundle.putString(MainActivity.TUTORIAL_TITLE_KEY, getResources().getString(R.string.AppSetting_Help));
					fragment1.setArguments(bundle);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else {
					transaction.setCustomAnimations(R.animator.fragment_fade_in_coachmark, R.animator.fragment_fade_out_coachmark);
				}
				transaction.add(coachmarkContainerLayoutId, fragment1, COACHMARKS_FRAGMENT_TAG_KARAOKE);
				if (mode == GuideMode.HELP) {
					transaction.addToBackStack(COACHMARKS_FRAGMENT_TAG_KARAOKE);
				}

				transaction.commit();
			} else {
				int stackcount = getSupportFragmentManager().getBackStackEntryCount();
				if (stackcount > 1) {
					FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(stackcount-1);
					if (coachMarkTags.contains(entry.getName())) {
						getSupportFragmentManager().popBackStack();
					}
				}
			}
			break;
		}


	}

	/** OK on the TalkBack guide: the guide counts as seen. */
	public void onCoachMarkConfirmed(@NonNull SoundMode type) {
		// Confirming takes the same path as closing a visual coach mark, so the seen flag is
		// stored.
		onCoachmarkClosed(type);
	}

	/** The TalkBack guide closed without OK is shown again on the next visit. */
	public void onCoachMarkDismissed(@NonNull SoundMode type) {
		SpLog.d(TAG, "onCoachMarkDismissed " + type);
	}

	/**
	 * Each coach mark found by tag is removed in its own transaction. Absent ones are skipped, so
	 * calling this with none open does nothing.
	 */
	public void closeAllCoachMark() {
		SpLog.d(TAG, "closeAllCoachMark");
		Fragment fragment;
		FragmentManager fm = getSupportFragmentManager();
		fragment = fm.findFragmentByTag(COACHMARKS_FRAGMENT_TAG_DJC);
		if (null != fragment) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		}
		fragment = fm.findFragmentByTag(COACHMARKS_FRAGMENT_TAG_LIGHT);
		if (null != fragment) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		} 
		fragment = fm.findFragmentByTag(COACHMARKS_FRAGMENT_TAG_VOICE_PB);
		if (null != fragment) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		} 
		fragment = fm.findFragmentByTag(COACHMARKS_FRAGMENT_TAG_KARAOKE);
		if (null != fragment) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		}
	}

	@Override
	public void onCoachmarkClosed(SoundMode type) {
		// Maps the mode to its preference key and fragment tag. Any other mode returns without
		// saving anything.
		String targetCoackMarkPreferenceKey = null;
		String targetCoachMarkFragmentTag = null;

		switch (type) {
		case DJC:
			targetCoackMarkPreferenceKey = MainActivity.COACHMARKS_PREFERENCE_KEY_DJC;
			targetCoachMarkFragmentTag = MainActivity.COACHMARKS_FRAGMENT_TAG_DJC;
			break;
		case LIGHT:
			targetCoackMarkPreferenceKey = MainActivity.COACHMARKS_PREFERENCE_KEY_LIGHT;
			targetCoachMarkFragmentTag = MainActivity.COACHMARKS_FRAGMENT_TAG_LIGHT;
			break;
		case VOICE_PB:
			targetCoackMarkPreferenceKey = MainActivity.COACHMARKS_PREFERENCE_KEY_VOICE_PB;
			targetCoachMarkFragmentTag = MainActivity.COACHMARKS_FRAGMENT_TAG_VOICE_PB;
			break;
		case KARAOKE:
			targetCoackMarkPreferenceKey = MainActivity.COACHMARKS_PREFERENCE_KEY_KARAOKE;
			targetCoachMarkFragmentTag = MainActivity.COACHMARKS_FRAGMENT_TAG_KARAOKE;
			break;
		default:
			return;
		}

		FragmentManager fm = getSupportFragmentManager();
		SharedPreferences preference = this.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putBoolean(targetCoackMarkPreferenceKey, true);
		// commit() writes synchronously, so the next back stack check already reads true and shows
		// no tutorial.
		edit.commit();

		Fragment fragment = fm.findFragmentByTag(targetCoachMarkFragmentTag);
		FragmentTransaction transaction = fm.beginTransaction();

		// A guide that has no fragment, such as the TalkBack dialog, still gets its flag stored.
		if (fragment != null) {
			transaction.remove(fragment);
			transaction.commit();
		}
		// The screen under the coach mark waits for it to close before it starts (ActionCallback).
		Fragment content = fm.findFragmentById(R.id.contents);
		// The content screen, if it waits for the guide, is told the guide was closed.
		if (content instanceof ActionCallback) {
			((ActionCallback) content).onConfirm();
		}
		// Rebuilds the options menu through inflateMenu.
		invalidateOptionsMenu();
	}

	public void setCurrentDispStackTag(@NonNull String tagName) {
		mCurrentDispStackTag = tagName;
	}
	
	/**
	 * Only the about screen gets a title. Recognised feature, help and ranking entries set an
	 * empty string, and a name that matches none keeps the previous title.
	 */
	public void setTitleByStackCount(int stackcount) {
		if (0 == stackcount) {
			mActionBarTitle = "";
		} else {
			// The top entry sets the title. For example, [DJC, About] shows the About text.
			FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(stackcount-1);

			if (true == entry.getName().equals(FRAGMENT_BACKSTACK_TAG_DJC)) {
				mActionBarTitle = "";
			} else if (true == entry.getName().equals(FRAGMENT_BACKSTACK_TAG_LIGHTING)) {
				mActionBarTitle = "";
			} else if (true == entry.getName().equals(FRAGMENT_BACKSTACK_TAG_VP)) {
				mActionBarTitle = "";
			} else if (true == entry.getName().equals(FRAGMENT_BACKSTACK_TAG_KARAOKE)) {
				mActionBarTitle = "";
			} else if (true == coachMarkTags.contains(entry.getName())) {
				mActionBarTitle = "";
			} else if (true == entry.getName().equals(FRAGMENT_BACKSTACK_TAG_ABOUT)) {
				mActionBarTitle = getResources().getString(R.string.AppSetting_About);
			} else if (true == entry.getName().equals(FRAGMENT_BACKSTACK_TAG_PARTY_PEOPLE_RANKING)) {
				mActionBarTitle = "";
			}
		}

		ActionBar ab = getSupportActionBar();
		if (null != ab) {
			ab.setTitle(mActionBarTitle);
		}
	}

	/**
	 * Lets a screen set its own title from a resource, bypassing mActionBarTitle.
	 */
	public void setTitleByResourceId(int titleResId) {
		ActionBar ab = getSupportActionBar();
		if (null != ab) {
			ab.setTitle(titleResId);
		}
	}

	@Override
	public void showRankUpBarWithBonusFunction(@NonNull final PartyPeopleRank newRank, @NonNull final BonusFunctionIdentifier bonusFunctionIdentifier) {
		SpLog.d(TAG, "showRankUpBarWithBonusFunction(newRank = " + newRank + " )");
		// The model data is read on the calling thread, before the UI work is posted.
		final String modelName = SessionState.getInstance().getName();
		final boolean modelColorVariationExistence = SessionState.getInstance().isActive();
		final ModelColor modelColor = SessionState.getInstance().getCategory();
		// The fields are set immediately, so onStart or the motion screen sees the rank-up even if
		// the posted commit is still pending.
		mReceivedPartyPeopleRankedUp = true;
		mRankedUpPartyPeopleRank = newRank;
		mBonusFunctionIdentifierRelatedToRankUp = bonusFunctionIdentifier;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentManager fm = getSupportFragmentManager();

				// An existing bar is kept, so a second rank-up does not stack a second bar.
				if (fm.findFragmentByTag(FRAGMENT_TAG_PARTYKING_RANK_UP) != null) {
					SpLog.e(TAG, "Already RANK UP bar Fragment exists !!");
				} else {
					RankUpBarFragment fragment = RankUpBarFragment.newInstance(modelName, modelColorVariationExistence, modelColor, newRank);
					FragmentTransaction transaction = fm.beginTransaction();
					transaction.add(R.id.partyking_rankup_bar, fragment, FRAGMENT_TAG_PARTYKING_RANK_UP);
					transaction.commit();
				}
			}
		});
	}

	@Override
	public void showRankUpBarWithoutBonusFunction(@NonNull final PartyPeopleRank newRank) {
		SpLog.d(TAG, "showRankUpBarWithoutBonusFunction(newRank = " + newRank + " )");
		final String modelName = SessionState.getInstance().getName();
		final boolean modelColorVariationExistence = SessionState.getInstance().isActive();
		final ModelColor modelColor = SessionState.getInstance().getCategory();
		// The bonus identifier is left unchanged, so onStart picks the variant from its earlier
		// value.
		mReceivedPartyPeopleRankedUp = true;
		mRankedUpPartyPeopleRank = newRank;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentManager fm = getSupportFragmentManager();

				if (fm.findFragmentByTag(FRAGMENT_TAG_PARTYKING_RANK_UP) != null) {
					SpLog.e(TAG, "Already RANK UP bar Fragment exists !!");
				} else {
					RankUpBarFragment fragment = RankUpBarFragment.newInstance(modelName, modelColorVariationExistence, modelColor, newRank);
					FragmentTransaction transaction = fm.beginTransaction();
					transaction.add(R.id.partyking_rankup_bar, fragment, FRAGMENT_TAG_PARTYKING_RANK_UP);
					transaction.commit();
				}
			}
		});
	}

	@Override
	public void hideRankUpBar() {
		SpLog.d(TAG, "hideRankUpBar()");
		// The bonus identifier is not reset here. onStart ignores it while
		// mReceivedPartyPeopleRankedUp is false.
		mReceivedPartyPeopleRankedUp = false;
		mRankedUpPartyPeopleRank = PartyPeopleRank.OUT_OF_RANGE;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentManager fm = getSupportFragmentManager();

				// A bar that is already gone is only logged.
				Fragment rankupBarFragment = fm.findFragmentByTag(FRAGMENT_TAG_PARTYKING_RANK_UP);
				if (rankupBarFragment == null) {
					SpLog.e(TAG, "hideRankUpBar() : Can't find RANK UP Fragment !");
				} else {
					FragmentTransaction transaction = fm.beginTransaction();
					transaction.remove(rankupBarFragment);
					transaction.commit();
				}
			}
		});
	}

	@Override
	public void showRankUpDialog(@NonNull final String modelName, @NonNull final PartyPeopleRank newRank) {
		// The color data is read on the caller's thread, and the dialog is built on the UI thread.
		final boolean modelColorVariationExistence = SessionState.getInstance().isActive();
		final ModelColor modelColor = SessionState.getInstance().getCategory();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpLog.d(TAG, "showRankUpDialog( modelName = " + modelName + ", newRank = " + String.valueOf(newRank) + ")");
				PartyKingRankUpDialog f = PartyKingRankUpDialog.newInstance(modelName, modelColorVariationExistence, modelColor, newRank);
				// Shown under a fixed tag; share and dismiss come back through onShare and
				// onRankUpDismissed.
				f.show(getSupportFragmentManager(), FRAGMENT_TAG_PARTYKING_RANK_UP_DIALOG);
			}
		});
	}

	/**
	 * Kept so the progress dialog can be dismissed when the link completes or disconnects.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void onBonusObtain() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new dialog replaces the reference, so only the latest one can be dismissed
				// through it.
				mProgressDialog = new ProgressDialog();
				mProgressDialog.show(getSupportFragmentManager(), FRAGMENT_TAG_PARTYKING_BONUS_OBTAIN_DIALOG);
			}
		});
	}

	public void dismissBonusFunctionObtainDialog() {
		if (mProgressDialog != null) {
			// Without a prior onBonusObtain the field is null and nothing happens.
			mProgressDialog.dismiss();
		}
	}


	public void showBonusFunctionNewlyUnlockedDialog(@NonNull final PartyPeopleRank rank,
													 @NonNull final List<BonusFunctionIdentifier> newlyUnlockedBonusFunctionIdentifiers) {
		// The model name is read before posting. An empty name skips the dialog, but the
		// identifiers are still marked below.
		final String modelName = SessionState.getInstance().getName();
		final boolean modelColorVariationExistence = SessionState.getInstance().isActive();
		final ModelColor modelColor = SessionState.getInstance().getCategory();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpLog.d(TAG, "showBonusFunctionNewlyUnlockedDialog()");
				if (TextUtils.isEmpty(modelName)) {
					SpLog.e(TAG, "showBonusFunctionNewlyUnlockedDialog() : modelName is empty !!");
				} else {
					PartyKingBonusDialog f = PartyKingBonusDialog.newInstance(modelName, modelColorVariationExistence, modelColor, rank);
					// Added as a dialog with no container, allowing state loss because it may post
					// after the state was saved.
					getSupportFragmentManager().beginTransaction().add(f, FRAGMENT_TAG_PARTYKING_NEW_BONUS_FUNCTION_DIALOG).commitAllowingStateLoss();
				}
			}
		});
		// ダイアログ表示済みとする
		for (BonusFunctionIdentifier identifier : newlyUnlockedBonusFunctionIdentifiers) {
			// Marked right away on the calling thread, not when the posted dialog appears.
			DeviceManager.getInstance().getDevice().markBonusUnlocked(identifier);
		}
	}

	/**
	 * The stack pop is posted to the UI thread, while the model reset, the timeout start and the
	 * new session start happen immediately on the calling thread.
	 */
	@Override
	public void reExchangeCapabilities2(@NonNull final AudioCommand command) {
		SpLog.d(TAG, "reExchangeCapabilities(protocolVersion = " + command.getLevel() + ", modelName = " + command.getLabel() + ", uniqueId = " + command.getDetail() +
													", modelColorVariationExistence = " + (command.isEnabled() ? "YES" : "NO") +
													", modelColor = " + (command.getMode() == null ? "None" : command.getMode()) + " )");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount() >= 1) {
					SpLog.d(TAG, "** getBackStackEntryCount >= 1");
					fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		});
		// The device model is reset before the new session starts, so no old capabilities remain.
		DeviceManager.getInstance().reset();
        // Starts the connect timeout again. It runs until the link reports completion or a version
        // error.
        startDeviceLink();
		MyApplication application = (MyApplication) MyApplication.getAppContext();
        // A new session starts with the protocol level, label, detail, color variation flag, mode
        // and extra carried by the command.
        application.getPlaybackSettings().startSession(command.getLevel(), command.getLabel(), command.getDetail(),
				command.isEnabled(), command.getMode(), command.getExtra());
	}

	@Override
	public void restartAudioDevice3() {
		SpLog.d(TAG, "restartAudioDevice()");
		// Returns to the dashboard while the device restarts.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount() >= 1) {
					SpLog.d(TAG, "** getBackStackEntryCount >= 1");
					fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		});
		((MyApplication) getApplication()).getPlaybackSettings().getController().restartAudioDevice();
	}


	@Override
	public void onActionBarShare() {
		// Posts the plain share text, without rank data.
		SnsPoster.postNormal(this);
	}

	@Override
	public void onShare(@NonNull DialogInterface dialog, @NonNull String modelName, @NonNull PartyPeopleRank currentRank) {
		SpLog.d(TAG, "postSnsNewBonusFunction(currentRank = " + currentRank + ", modelName = " + modelName);
		// Called from the bonus dialog's share action with the rank passed to that dialog.
		SnsPoster.postNewBonusFunction(this, modelName, currentRank);
	}

	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
		SpLog.d(TAG, "onNewBonusFunctionDialogNegativeClick");
	}

	private void startDeviceLink() {
		// Each call posts another copy. completedDeviceLink and onProtocolVersionError remove all
		// of them.
		mHandler.postDelayed(mRunnable, CONNECT_TIMEOUT);
	}

	private void completedDeviceLink() {

		// The dashboard is added only on an empty stack, but the volume bar always is.
		mHandler.removeCallbacks(mRunnable);
		// Also drops any other pending handler work, not just the timeout.
		mHandler.removeCallbacksAndMessages(null);

		int stackcount = getSupportFragmentManager().getBackStackEntryCount();
		if (0 == stackcount) {
			// The dashboard is added only on an empty stack, so screens opened during a
			// reconnection stay.
			showTop(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}
		showVolumeBar(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		// Collects identifiers whose status is NEWLY_UNLOCKED from the device's bonus list.
		final List<BonusFunctionIdentifier> newlyUnlockedBonusFunctionIdentifiers =
				collectNewlyUnlockedBonusFunctionIdentifiers(DeviceManager.getInstance().getDevice().getBonusStatuses());

		// Any bonus progress dialog closes now that the link is complete.
		dismissBonusFunctionObtainDialog();

		if (! newlyUnlockedBonusFunctionIdentifiers.isEmpty()) {
			final PartyPeopleRank currentRank = DeviceManager.getInstance().getDevice().getPartyRank();
			for (BonusFunctionIdentifier identifier : newlyUnlockedBonusFunctionIdentifiers) {
				// One identifier not yet marked is enough to show the dialog once with the whole
				// list. For example, [A marked, B unmarked] shows it for [A, B], then marks both.
				if (! DeviceManager.getInstance().getDevice().isBonusUnlocked(identifier)) {
					showBonusFunctionNewlyUnlockedDialog(currentRank, newlyUnlockedBonusFunctionIdentifiers);
					break;
				}
			}
		}
	}


	private void onProtocolVersionError() {

		// The timeout is cancelled, so the version error replaces the connect-failed dialog.
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacksAndMessages(null);

		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// The same failure message as the timeout, but with an information title and shown
				// without the mResumed check.
				MessageDialogFragment newFragment = MessageDialogFragment.newInstanceWithoutId(getString(R.string.Common_Information),getString(R.string.ErrMsg_SPP_ConnectFailed), 0);

				newFragment.setCancelable(false);
				newFragment.show(getSupportFragmentManager(), "dialog");
			}
		});

	}

	private void sendConnectRequestIntentToMusicCenter() {
		SpLog.e(TAG, "ACTION_CONNECT_REQUEST");
		// Sent as a system broadcast to the host app. Its answer reaches mBroadcastReceiver, which
		// listens only while resumed.
		Intent intent = new Intent(
				"com.draratro.songpal.explugin.ExternalPluginConnect.ACTION_CONNECT_REQUEST");
		intent.putExtra("com.draratro.songpal.explugin.ExternalPluginConnect.EXTRA_NAME_CONNECT_PLUGIN_TYPE", 0);
		sendBroadcast(intent);
	}


	private void showVolumeDialog(){
		// The dialog opens first, and the session is then asked for the volume state to fill it.
		DialogFragment newFragment = new VolumeDialogFragment();
		newFragment.show(getSupportFragmentManager(),FRAGMENT_FUNC_TAG_VOLUME);
		((MyApplication) getApplication()).getPlaybackSettings().requestVolumeState();
	}

	private void showGyroscopeSensorAndAccelerationNotSupportDialog() {

		// Message-only alert whose OK button just closes it.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.Msg_GyroIncompatibleSmartphone))
				.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alertDialog1 = alertDialog.create();
		alertDialog1.show();

	}


	/**
	 * Keeps the supported identifiers whose status is NEWLY_UNLOCKED. An empty list gives an empty
	 * list.
	 */
	private static List<BonusFunctionIdentifier> collectNewlyUnlockedBonusFunctionIdentifiers(
									List<DeviceList> supportedPartyKingBonusFunctions) {
		final List<BonusFunctionIdentifier> newlyUnlockedBonusFunctionIdentifiers = new ArrayList<BonusFunctionIdentifier>();
		// The input order is kept in the result.
		for (DeviceList relatedInfo : supportedPartyKingBonusFunctions) {
			if (relatedInfo.getState() == BonusFunctionStatus.NEWLY_UNLOCKED) {
				newlyUnlockedBonusFunctionIdentifiers.add(relatedInfo.getFunction());
			}
		}
		return newlyUnlockedBonusFunctionIdentifiers;
	}
}

/*
 * Sets up process-wide state once in onCreate: log levels, the static context, activity lifecycle
 * tracking, the shared thread pool, usage tracking, notification channels and a receiver for
 * plugin task removal. Activities reach the connection manager, the session and the playback
 * controller through getters. The lifecycle tracker keeps sets of created and started activities,
 * sends launch, terminate, foreground and background events on the first or last one, and reloads
 * the EULA and privacy region maps whenever either is empty. The BrareTix host service is bound on
 * demand by connectBrareTixHost and released by disconnectBrareTixHost, which the plugin-removal
 * broadcast also triggers.
 */
package com.draratro.songpal.dj;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import app.device2.CysalioActionLogger;
import app.device2.TrackingManager;
import app.eula.EulaManager;
import app.cysalio.CysalioConnectionManager;
import app.cysalio.CysalioSession;
import app.helpers.CountryRegionParser;
import app.helpers.LocaleUtils;
import app.helpers.NotificationHelper;
import app.party.BrareTixController;
import app.player.MediaPlayer2;
import fentebex.PartySession;

import com.draratro.songpal.dj.playqueue.BrareTixHostService;
import com.draratro.songpal.localplayer.playbackservice.PlaybackService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import util.Logger2;
import com.draratro.songpal.foundation.ThreadProvider;

import http.HttpClient;
import http.HttpException;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Set in onCreate; getAppContext returns null before that.
     */
    private static Context appContext;

    /**
     * Built during field initialisation with this application as its argument, before onCreate
     * runs.
     */
    CysalioConnectionManager settings = new CysalioConnectionManager(this);
    private TrackingManager logManager;

    private boolean initialized;
    private MediaPlayer2 playbackManager;
    private boolean pluginConnected = false;

    private BrareTixHostService brareTixHostService;

    /**
     * Keyed by activity hashCode; an empty set means no activity is created (or started), which is
     * what triggers the lifecycle events.
     */
    private Set<Integer> createdActivities = new HashSet<>();
    private Set<Integer> startedActivities = new HashSet<>();

    private BrareTixCallback brareTixCallback = null;
    /**
     * Guards unbindService, which throws when the connection is not bound.
     */
    private boolean isServiceConnected = false;

    private ActivityLifecycleTracker lifecycleCallbacks = new ActivityLifecycleTracker();

    /**
     * Blocks the calling thread, a lifecycle callback, until loadRegionMaps counts the latch down;
     * an interrupt ends the wait early and is only logged.
     */
    private void initCountryAndRegion() {
        Logger2.d(TAG, "initCountryAndRegion");
        CountDownLatch latch = new CountDownLatch(1);
        ThreadProvider.runAsync(() -> MyApplication.this.loadRegionMaps(latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            Logger2.logException(TAG, e);
        }
    }

    /**
     * Tracking starts before the consent choice is applied; opt-in or opt-out then follows
     * EulaManager.needsUsageReconfirm.
     */
    private void initializeLogManager() {
        Logger2.d(TAG, "initializeLogManager");
        logManager = TrackingManager.getInstance3(appContext);
        logManager.initialize();
        logManager.startTracking();
        if (EulaManager.needsUsageReconfirm()) {
            logManager.optIn();
        } else {
            logManager.optOut();
        }
    }

    /**
     * Both URLs are built from the same base string, and the current country is looked up in each
     * map separately. On HttpException neither state is updated, so the maps stay empty and a
     * later lifecycle callback tries again. The finally block counts the latch down on every exit,
     * so the waiting thread is always released.
     */
    private void loadRegionMaps(final CountDownLatch latch) {
        HttpClient httpClient = new HttpClient();
        try {
            final String eulaUrl = getString(R.string.EULA_REGION_MAP_URL, getString(R.string.EULA_PP_BASE_URL));
            final String ppUrl = getString(R.string.PP_REGION_MAP_URL, getString(R.string.EULA_PP_BASE_URL));
            final String eulaJson = httpClient.get(eulaUrl, 1000, 1000);
            final String ppJson = httpClient.get(ppUrl, 1000, 1000);
            final Map<String, List<String>> regionMapTemp = CountryRegionParser.parseRegionCountries(eulaJson);
            final Map<String, List<String>> regionMapPrivacy = CountryRegionParser.parseRegionCountries(ppJson);
            final String country = LocaleUtils.getCurrentRegion(getAppContext());
            final String regionTemp = CountryRegionParser.findRegion(country, regionMapTemp);
            final String regionPrivacy = CountryRegionParser.findRegion(country, regionMapPrivacy);
            Logger2.d(TAG, "restore eulaRegion : " + regionTemp);
            Logger2.d(TAG, "restore ppRegion : " + regionPrivacy);
            EulaManager.getAgreementState().setRegion(regionTemp);
            EulaManager.getAgreementState().setRegionMap(regionMapTemp);
            EulaManager.getPrivacyPolicyState().setRegion(regionPrivacy);
            EulaManager.getPrivacyPolicyState().setRegionMap(regionMapPrivacy);
        } catch (final HttpException httpException) {
            Logger2.logException(TAG, httpException);
        } finally {
            latch.countDown();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both loggers are silenced before any other setup logs.
        Logger2.setLevel(logging.LogLevel.SILENT);
        TrackingManager.setLogLevel(TrackingManager.LogLevel.SILENT);

        // Assigned before initializeLogManager, which uses appContext.
        appContext = getApplicationContext();

        // Registered early so every activity created after this point is counted.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // Set before any ThreadProvider task, including the region map load, is submitted.
        ThreadProvider.init(8);

        initializeLogManager();

        final PackageManager pm = this.getPackageManager();
        try {
            final ApplicationInfo ai = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
        }

        NotificationHelper.createNotificationChannels(this);

        // RECEIVER_EXPORTED exists only from API 33; the receiver is exported so broadcasts from
        // outside this app can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pluginReceiver,
                    new IntentFilter("com.draratro.songpal.explugin.ExternalPluginConnect.ACTION_ON_TASK_REMOVED"),
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(pluginReceiver,
                    new IntentFilter("com.draratro.songpal.explugin.ExternalPluginConnect.ACTION_ON_TASK_REMOVED"));
        }
    }

	/**
	 * Created on the first call and the same instance is returned afterwards.
	 */
	public MediaPlayer2 getPlaybackManager() {
        if (playbackManager == null) playbackManager = new BrareTixController(this);

        return playbackManager;
    }

    /**
     * The callback is stored before binding, because brareTixConnection reads it once the bind
     * completes.
     */
    public void connectBrareTixHost(
            final String hostname,
            final BrareTixCallback callback) {

        brareTixCallback = callback;

        Intent intent = new Intent(MyApplication.this, BrareTixHostService.class);
        intent.putExtra("hostname", hostname);
        bindService(intent, brareTixConnection, BIND_AUTO_CREATE);
    }

    /**
     * Clears the service reference and stops the service first; it unbinds only when a connection
     * is recorded, so repeated calls are harmless.
     */
    public void disconnectBrareTixHost() {
        brareTixHostService = null;

        BrareTixHostService.stopService(MyApplication.this);
        if (isServiceConnected) {
            unbindService(brareTixConnection);
            isServiceConnected = false;
        }
    }

    public static Context getAppContext() {
        return MyApplication.appContext;
    }

    public CysalioConnectionManager getSettings() { return settings; }
    public boolean isInitialized() { return initialized; }
    public CysalioSession getPlaybackSettings() { return settings.getSession(); }

    public TrackingManager getLogManager() { return logManager; }

    public BrareTixHostService getBrareTixHostService() { return brareTixHostService; }

    public boolean isPluginConnected() { return pluginConnected; }
    public void setPluginConnected(final boolean pluginConnected) { this.pluginConnected = pluginConnected; }

    public interface BrareTixCallback {
        void onInitFailure(PartySession.StartFailure failure);
        void onInitSuccess();
    }

    private final ServiceConnection brareTixConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Logger2.d(TAG, "BrareTixHostService connected : " + name);

            // The binder is cast to HostBinder, so only BrareTixHostService can be bound through
            // this connection.
            BrareTixHostService.HostBinder binder = (BrareTixHostService.HostBinder)service;
            brareTixHostService = binder.getService();
            isServiceConnected = true;

            // Without a callback, the service stays bound but no start callback is installed.
            if (brareTixCallback == null) {
                return;
            }
            brareTixHostService.setCallback(new BrareTixHostService.HostCallback() {
                @Override
                public void onFailed(PartySession.StartFailure failure) {
                    Logger2.d(TAG, "Failed to initialize BrareTixHostService");
                    brareTixCallback.onInitFailure(failure);
                }

                @Override
                public void onStarted() {
                    Logger2.d(TAG, "Successful initialization of BrareTixHostService");
                    // Also starting the service as a started service keeps it running beyond the
                    // binding.
                    BrareTixHostService.startService(MyApplication.this);
                    brareTixCallback.onInitSuccess();
                }
            });
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Clears the bound flag and stops the service; the brareTixHostService reference
            // itself is left in place.
            Logger2.d(TAG, "BrareTixHostService disconnected : " + name);
            isServiceConnected = false;
            BrareTixHostService.stopService(MyApplication.this);
        }
    };

    /**
     * Any action other than the plugin task-removed action is ignored.
     */
    private final BroadcastReceiver pluginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals("com.draratro.songpal.explugin.ExternalPluginConnect.ACTION_ON_TASK_REMOVED")) {
                disconnectBrareTixHost();
            }
        }
    };

    private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger2.v(TAG, "onActivityCreated : " + activity.getClass().getSimpleName());
            // The first activity created in the process sends the launch and device-property
            // events.
            if (createdActivities.isEmpty()) {
                CysalioActionLogger callCysalio = new CysalioActionLogger();
                callCysalio.launch();
                callCysalio.mobileDeviceProperty();
            }
            createdActivities.add(activity.hashCode());

            // Retried on every create and start while either region map is empty, for example
            // after a failed load.
            if (EulaManager.getAgreementState().getRegionMap().isEmpty()
                    || EulaManager.getPrivacyPolicyState().getPolicyRegionMap().isEmpty()) {
                initCountryAndRegion();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger2.v(TAG, "onActivityDestroyed : " + activity.getClass().getSimpleName());
            createdActivities.remove(activity.hashCode());
            // Destroying the last tracked activity sends the terminate event.
            if (createdActivities.isEmpty()) {
                CysalioActionLogger callCysalio = new CysalioActionLogger();
                callCysalio.terminate();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger2.v(TAG, "onActivityResumed : " + activity.getClass().getSimpleName());

            // Starts PlaybackService whenever an activity resumes while the player is in STARTED
            // state.
            if (playbackManager != null && playbackManager.getPlayerState() == MediaPlayer2.PlayerState.STARTED) {
                Intent playbackService = new Intent(getAppContext(), PlaybackService.class);
                startService(playbackService);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger2.v(TAG, "onActivityPaused : " + activity.getClass().getSimpleName());

        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger2.v(TAG, "onActivityStarted : " + activity.getClass().getSimpleName());
            // Going from zero to one started activity counts as entering the foreground.
            if (startedActivities.isEmpty()) {
                CysalioActionLogger callCysalio = new CysalioActionLogger();
                callCysalio.foreground();
            }
            startedActivities.add(activity.hashCode());

            if (EulaManager.getAgreementState().getRegionMap().isEmpty()
                    || EulaManager.getPrivacyPolicyState().getPolicyRegionMap().isEmpty()) {
                initCountryAndRegion();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logger2.v(TAG, "onActivityStopped : " + activity.getClass().getSimpleName());
            startedActivities.remove(activity.hashCode());
            // When no started activity remains, the app is treated as being in the background.
            if (startedActivities.isEmpty()) {
                CysalioActionLogger callCysalio = new CysalioActionLogger();
                callCysalio.background();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Logger2.v(TAG, "onActivitySaveInstanceState : " + activity.getClass().getSimpleName());

        }
    }
}

/*
 * Builds one PartySession in onCreate from its collaborators and keeps it for the life of the
 * service. The bind intent supplies the name. setCallback, called after binding, starts the party
 * on a background task and reports through a main-looper Handler. The hosting and destroyed flags
 * share the service's monitor, so a start that finishes after onDestroy stops the party again
 * rather than leaving it running.
 */
package com.draratro.songpal.dj.playqueue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.draratro.songpal.dj.MyApplication;

import app.braretix.BrareTixStorage;
import app.braretix.TempoDetectSettings;
import app.device2.CysalioActionLogger;
import app.discovery.NsdRegistrar;
import app.helpers.StorageSpaceChecker;
import app.server.WebServerLauncher;
import fentebex.FenteBexController;
import fentebex.PartySession;
import util.Logger2;
import util.TaskRunner;

/**
 * Hosts a party: bound with the party's name (extra "hostname"), it starts a PartySession (DNS-SD
 * advertisement, HTTP server, party player) once the caller has set its callback, and stops it when
 * the service goes. Started as well, it outlives the screens that bound it.
 */
public class BrareTixHostService extends Service {

    private static final String TAG = BrareTixHostService.class.getSimpleName();

    public interface HostCallback {
        void onFailed(PartySession.StartFailure failure);

        void onStarted();
    }

    public class HostBinder extends Binder {
        public BrareTixHostService getService() {
            return BrareTixHostService.this;
        }
    }

    private final HostBinder binder = new HostBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PartySession session;
    private String hostname;
    /**
     * Volatile, so isHosting sees the latest value from any thread without the lock. All writes
     * happen under the monitor.
     */
    private volatile boolean hosting;
    private boolean destroyed;

    public static void startService(Context context) {
        context.startService(new Intent(context, BrareTixHostService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, BrareTixHostService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new PartySession(new NsdRegistrar(this), new WebServerLauncher(this), new FenteBexController(),
                new BrareTixStorage(this), ((MyApplication) getApplication()).getPlaybackManager(),
                new TempoDetectSettings(), new StorageSpaceChecker(), CysalioActionLogger.getInstance());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onBind stores the name, and setCallback reads whichever value was stored last.
        hostname = intent.getStringExtra("hostname");
        return binder;
    }

    /**
     * Starts the party; its outcome reaches the callback on the main thread.
     */
    public void setCallback(HostCallback callback) {
        // The name is copied before the async step, so the task uses the name as it was when the
        // start was asked for.
        final String name = hostname;
        TaskRunner.runAsync(() -> session.startParty(name, new PartySession.StartCallback() {
            @Override
            public void onSuccess() {
                // This shares the lock with onDestroy. If onDestroy has already run, the new party
                // is stopped at once. Otherwise hosting is set before onDestroy can check it, so
                // onDestroy stops the party.
                synchronized (BrareTixHostService.this) {
                    if (destroyed) {
                        session.stopParty();
                        return;
                    }
                    hosting = true;
                }
                // The callback runs on the main thread, after the lock is released.
                mainHandler.post(callback::onStarted);
            }

            @Override
            public void onFailure(PartySession.StartFailure code) {
                Logger2.w(TAG, "party start failed : " + code);
                // hosting stays false after a failure, so onDestroy makes no stopParty call for
                // this start.
                mainHandler.post(() -> callback.onFailed(code));
            }
        }));
    }

    public PartySession getSession() {
        return session;
    }

    public boolean isHosting() {
        return hosting;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            // destroyed is set under the lock before hosting is checked, so a start that completes
            // later sees it.
            destroyed = true;
            if (hosting) {
                hosting = false;
                session.stopParty();
            }
        }
        super.onDestroy();
    }
}

/*
 * Runs media scans as a started service. Each onStartCommand maps the Intent action to a request
 * on the scan manager attached in onCreate: a full scan with or without cleanup, a scan of one
 * path, or a stop. The service stops itself when the scan manager reports the scan finished.
 * onDestroy then detaches and releases the wake lock if one is set.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.File;
import java.net.URI;

public class MediaScannerService extends Service implements MediaScanManager.ScanObserver {
    private static final String TAG = MediaScannerService.class.getSimpleName();

    public static final String ACTION_SCAN =
            MediaScannerService.class.getName() + ".action.scan";
    public static final String ACTION_SCAN_WITH_CLEANUP =
            MediaScannerService.class.getName() + ".action.scan_with_cleanup";
    /**
     * Expects a file URI as the Intent data, naming the location to scan.
     */
    public static final String ACTION_SCAN_STORAGE =
            MediaScannerService.class.getName() + ".action.scan_storage";
    public static final String ACTION_CANCEL_SCAN =
            MediaScannerService.class.getName() + ".action.cancel_scan";

    private MediaScanManager scanSession;
    private PowerManager.WakeLock wakeLock;

    private final LocalBinder binder = new LocalBinder();
    /**
     * Declares no methods of its own, so a bound client gets only this handle.
     */
    public class LocalBinder extends Binder {}

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        util.Logger2.debug(TAG, "onCreate()");

        super.onCreate();
        // Attached once per service instance, so every onStartCommand finds the session ready.
        // onDestroy pairs it with detach2.
        scanSession = MediaScanManager.attach2(this, this);
    }

    @Override
    public void onDestroy() {
        util.Logger2.debug(TAG, "onDestroy()");
        super.onDestroy();

        scanSession.detach2(this);

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onScanFinished() {
        util.Logger2.debug(TAG, "onScanFinished()");

        stopSelf();
    }

    @Override
    public void onScanProgress() {
        // no op
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no Intent there is no action to act on.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }

        util.Logger2.debug(TAG, "onStartCommand(" + intent.getAction() + ")");

        final String action = intent.getAction();
        final String path;
        if (intent.getData() != null) {
            path = new File(URI.create(intent.getData().toString())).getPath();
        }
        else {
            path = null;
        }
        // Applied before the action is checked, so the flag is forwarded for any action that
        // carries it, cancel included.
        if (intent.getBooleanExtra("SCAN_EXTRA_BY_MEDIA_MOUNTED", false)) {
            scanSession.setScanByMediaMounted2();
        }

        if (ACTION_SCAN.equals(action) || ACTION_SCAN_WITH_CLEANUP.equals(action)) {
            boolean cleanup = ACTION_SCAN_WITH_CLEANUP.equals(action);
            scanSession.requestScanAll2(cleanup);
        }
        else if (ACTION_SCAN_STORAGE.equals(action)) {
            // A path that isSafePath rejects starts no scan, and the service keeps running.
            if (StorageCompat.isSafePath(path)) {
                scanSession.requestScanStorage2(path, false);
            }
        }
        else if (ACTION_CANCEL_SCAN.equals(action)) {
            // Only stops the service. The detach from the scan manager happens in onDestroy.
            stopSelf();
        }

        // Not sticky, so the system does not recreate the service with a null Intent after killing
        // it.
        return Service.START_NOT_STICKY;
    }
}

/*
 * Reacts to system broadcasts about boot, storage mounts and USB state by queuing media scans
 * through MediaScannerJobService. A boot flag is kept in device-protected preferences. Locked boot
 * clears it, and it is set again on full boot or 60 seconds after a non-removable volume mounts.
 * While the flag is clear, mount events queue no per-volume scan. Full boot queues one scan of
 * everything and marks every mounted volume as scanned in a process-wide tracker, so later mounts
 * only scan volumes not yet seen. A persisted MTP flag makes a USB disconnect after an unlocked
 * MTP session queue a full rescan.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.Keep;

import java.io.File;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import util.Logger2;

@Keep
public class StorageEventReceiver extends BroadcastReceiver {
    private static final String TAG = "StorageEventReceiver";

    private static final String PREFERENCE_NAME = StorageEventReceiver.class.getName();
    private static final String KEY_BOOT_COMPLETED = "boot_completed";
    private static final String KEY_BOOT_COMPLETED_TIME = "boot_completed_time";
    private static final String KEY_MTP_CONNECTED = "mtp_connected";

    private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
    private static final String EXTRA_USB_CONNECTED = "connected";
    private static final String EXTRA_USB_CONFIGURED = "configured";
    private static final String EXTRA_USB_FUNCTION_MTP = "mtp";
    private static final String EXTRA_USB_FUNCTION_UNLOCKED = "unlocked";

    /** Wait time after mount and before enabling the media scan */
    private static final int DELAY_FOR_ENABLING_SCAN_AFTER_MOUNTED = 60 * 1000; // msec

    /**
     * Posts on the main thread, so the delayed boot-flag task runs there; BOOT_COMPLETED removes
     * every callback still pending on this handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /** Storages scanned after start-up */
    private static StorageScanTracker sScannedStorages = StorageScanTracker.createTracker();

    /**
     * Remembers which volumes have been scanned, one key per volume, so a remount does not queue a
     * second scan of a volume the full scan already covered.
     */
    private abstract static class StorageScanTracker {
        abstract void recordScanned(Context context, File dir);
        abstract boolean isScanned(Context context, File dir);
        abstract void forgetScanned(Context context, File dir);
        abstract void resetScanned(Context context, boolean isAvailable);
        abstract void onMediaMounted(Context context, Intent intent);

        /**
         * API 33 and up gets Api33ScanTracker, whose mount hook is empty like its parent's, so it
         * acts as LegacyScanTracker. API 29 to 32 gets LegacyScanTracker. Older releases get a
         * tracker that records nothing and reports every volume unscanned, so every mount after
         * boot queues a scan.
         */
        static StorageScanTracker createTracker() {
            if (Build.VERSION.SDK_INT >= 33) {
                return new Api33ScanTracker();
            } else if (Build.VERSION.SDK_INT >= 29) {
                return new LegacyScanTracker();
            } else {
                return new StorageScanTracker() {
                    @Override
                    void recordScanned(Context context, File dir) {
                    }

                    @Override
                    boolean isScanned(Context context, File dir) {
                        return false;
                    }

                    @Override
                    void forgetScanned(Context context, File dir) {
                    }

                    @Override
                    void resetScanned(Context context, boolean isAvailable) {
                    }

                    @Override
                    void onMediaMounted(Context context, Intent intent) {
                    }
                };
            }
        }

        static class LegacyScanTracker extends StorageScanTracker {
            /**
             * Holds keys produced by getVolumeKey, not directory paths.
             */
            Set<String> scannedStorages;

            LegacyScanTracker() {
                scannedStorages = new HashSet<>();
            }

            @Override
            void recordScanned(Context context, File dir) {
                // A dir with no volume, or a volume with no key, yields null and is not recorded,
                // so such a volume is scanned again on every mount.
                String volumeKey = getVolumeKey(StorageCompat.getStorageVolume(context, dir));
                if (volumeKey != null) {
                    scannedStorages.add(volumeKey);
                    Logger2.debug(TAG, "scanned storages = " + scannedStorages);
                }
            }

            @Override
            void forgetScanned(Context context, File dir) {
                String volumeKey = getVolumeKey(StorageCompat.getStorageVolume(context, dir));
                if (volumeKey != null) {
                    scannedStorages.remove(volumeKey);
                    Logger2.debug(TAG, "scanned storages = " + scannedStorages);
                }
            }

            /**
             * Rebuilds the set from the volumes StorageManager lists right now; with isAvailable
             * false, every listed volume that has a key is recorded whatever its state.
             */
            @Override
            void resetScanned(Context context, boolean isAvailable) {
                scannedStorages.clear();
                StorageManager storageManager = (StorageManager)
                        context.getSystemService(Context.STORAGE_SERVICE);
                for (StorageVolume storageVolume : storageManager.getStorageVolumes()) {
                    // With isAvailable, only volumes whose state is mounted or mounted read-only
                    // are recorded. Volumes in any other state are skipped.
                    if (isAvailable) {
                        String state = storageVolume.getState();
                        if (!(Environment.MEDIA_MOUNTED.equals(state)
                                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
                            continue;
                        }
                    }

                    String volumeKey = getVolumeKey(storageVolume);
                    if (volumeKey != null) {
                        scannedStorages.add(volumeKey);
                    }
                }
                Logger2.debug(TAG, "scanned storages = " + scannedStorages);
            }

            /**
             * Uses the volume UUID first. A primary, non-removable volume without a UUID falls
             * back to StorageVolumeDetector.defaultStorageUuid. Any other volume without a UUID
             * gets null.
             */
            String getVolumeKey(StorageVolume volume) {
                if (volume == null) {
                    return null;
                }
                String key = volume.getUuid();
                if (key != null) {
                    return key;
                }
                if (volume.isPrimary() && !volume.isRemovable()) {
                    return StorageVolumeDetector.defaultStorageUuid;
                }
                return null;
            }

            @Override
            boolean isScanned(Context context, File dir) {
                // A null key is never in the set because recordScanned and resetScanned skip
                // nulls, so volumes without a key always report false.
                return scannedStorages.contains(getVolumeKey(StorageCompat
                        .getStorageVolume(context, dir)));
            }

            @Override
            void onMediaMounted(Context context, Intent intent) {
            }
        }

        static class Api33ScanTracker extends LegacyScanTracker {
            @Override
            void onMediaMounted(Context context, Intent intent) {
            }
        }
    }

    private void clearBootCompleted(Context context) {
        Logger2.debug(TAG, "clearBootCompleted()");
        setPersistentFlag(context, KEY_BOOT_COMPLETED, false);
    }

    private SharedPreferences getSharedPreferences(Context context) {
        // Device-protected storage can be read and written before the user unlocks, which lets the
        // locked-boot broadcast store the flag.
        Context deviceContext = context.createDeviceProtectedStorageContext();
        return deviceContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private boolean hasMtpConnected(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_MTP_CONNECTED, false);
    }

    private boolean isBootCompleted(Context context) {
        // Defaults to true, so before any boot broadcast has written the flag, mounts are treated
        // as happening after boot and are scanned at once.
        return getSharedPreferences(context).getBoolean(KEY_BOOT_COMPLETED, true);
    }

    private boolean isAfterBootCompleted(Context context) {
        // Always true, so the boot check in onMountStateChange rests only on isBootCompleted.
        return true;
    }

    private void notifyScanAll(Context context, boolean isContentChanged) {
        Logger2.debug(TAG, "notifyScanAll()");
        if (!StorageCompat.hasStoragePermission(context)) {
            // Do nothing without permission to access storage.
            return;
        }
        // Only registers a job; the scan itself runs later in MediaScannerJobService.
        MediaScannerJobService.registerScanAllJob(context, false, isContentChanged);
    }

    private void notifyScanStorage(Context context, Uri storageUri, String path) {
        Logger2.debug(TAG, "notifyScanStorage(" + storageUri + ")");
        if (!StorageCompat.hasStoragePermission(context)) {
            // Do nothing without permission to access storage.
            return;
        }
        MediaScannerJobService.registerScanStorageJob(context, storageUri, true);
    }

    private void onMountStateChange(final Context context, Uri storageUri, boolean mounting) {
        if (storageUri == null) {
            return;
        }
        Logger2.debug(TAG, "onMountStateChange(" + storageUri + ", " + mounting + ")");
        File dir = new File(URI.create(storageUri.toString()));
        String path = dir.getPath();
        // A path rejected by StorageCompat.isSafePath ends handling before any tracker or
        // volume-list update.
        if (!StorageCompat.isSafePath(path)) {
            return;
        }

        if (!mounting) {
            // Forgetting the volume on eject or unmount lets its next mount queue a fresh scan.
            sScannedStorages.forgetScanned(context, dir);
        }

        // Refreshes the mounted-volume list on both mount and unmount, before any scan is queued.
        StorageManager2.getInstance(context).updateMountedVolumes(context);

        if (mounting && isBootCompleted(context) && isAfterBootCompleted(context)) {
            // Recording right after registering keeps a repeated mount broadcast for the same
            // volume from queuing a duplicate job.
            if (!sScannedStorages.isScanned(context, dir)) {
                notifyScanStorage(context, storageUri, path);
                sScannedStorages.recordScanned(context, dir);
            }
        } else if (mounting && !Environment.isExternalStorageRemovable(dir)) {
            // For non-removable storages, mark boot as completed after a delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBootCompleted(context);
                    setBootCompletedTime(context);
                }
            }, DELAY_FOR_ENABLING_SCAN_AFTER_MOUNTED);
        }
    }

    /**
     * Each USB_STATE extra is read as a boolean and counts as false when absent.
     */
    private void onUsbState(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        boolean connected = extras.getBoolean(EXTRA_USB_CONNECTED);
        boolean configured = extras.getBoolean(EXTRA_USB_CONFIGURED);
        boolean isMtp = extras.getBoolean(EXTRA_USB_FUNCTION_MTP);
        boolean isUnlocked = extras.getBoolean(EXTRA_USB_FUNCTION_UNLOCKED);
        Logger2.info(TAG, "connected = "
                + Boolean.toString(connected)
                + ", configured = " + Boolean.toString(configured)
                + ", mtp = " + Boolean.toString(isMtp)
                + ", unlocked = " + Boolean.toString(isUnlocked)
        );

        if (connected) {
            // The MTP flag is set only when the connection is configured for MTP with data access
            // unlocked; other connected states leave it unchanged.
            if (configured && isMtp && isUnlocked) {
                setMtpConnected(context);
            }
        } else {
            // On disconnect, a full scan is queued only if an MTP session was recorded and boot is
            // complete. The flag is cleared either way, so one session triggers at most one scan.
            if (hasMtpConnected(context)) {
                if (isBootCompleted(context)) {
                    notifyScanAll(context, false);
                }
                clearMtpConnected(context);
            }
        }
    }

    private void setBootCompleted(Context context) {
        Logger2.debug(TAG, "setBootCompleted()");
        setPersistentFlag(context, KEY_BOOT_COMPLETED, true);
    }

    private void setBootCompletedTime(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // elapsedRealtime counts milliseconds since boot, including deep sleep, so the stored
        // value only has meaning within the current boot.
        editor.putLong(KEY_BOOT_COMPLETED_TIME, SystemClock.elapsedRealtime());
        editor.apply();
    }

    private void setMtpConnected(Context context) {
        setPersistentFlag(context, KEY_MTP_CONNECTED, true);
    }

    private void clearMtpConnected(Context context) {
        setPersistentFlag(context, KEY_MTP_CONNECTED, false);
    }

    private void setPersistentFlag(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        // apply makes the value visible to later reads in this process at once and writes it to
        // disk asynchronously.
        editor.apply();
    }

    private long getBootCompletedTime(Context context) {
        // Returns 0 when no time has been stored.
        return getSharedPreferences(context).getLong(KEY_BOOT_COMPLETED_TIME, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Logger2.info(TAG, String.format("onReceive(%s)", action));
        // Handlers below get the application context, so the 60 second delayed task holds that
        // context rather than the receiver's.
        Context appContext = context.getApplicationContext();
        try {
            if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
                // Locked boot arrives before the user unlocks; clearing the flag here stops
                // per-volume scans until BOOT_COMPLETED or the 60 second timer sets it again.
                clearBootCompleted(appContext);

            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                // Both tracker variants leave this hook empty.
                sScannedStorages.onMediaMounted(context, intent);
                onMountStateChange(appContext, intent.getData(), true);

            } else if (Intent.ACTION_MEDIA_EJECT.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                onMountStateChange(appContext, intent.getData(), false);

            } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // The flag and time are set, then any pending timer is cancelled and a full scan
                // is queued. Every mounted volume is then marked scanned, so their mount
                // broadcasts do not queue per-volume scans on top of the full one.
                setBootCompleted(appContext);
                setBootCompletedTime(appContext);
                mHandler.removeCallbacksAndMessages(null); // cancel pending delayed tasks
                notifyScanAll(appContext, false);
                sScannedStorages.resetScanned(context, true);

            } else if (ACTION_USB_STATE.equals(action)) {
                onUsbState(appContext, intent);
            }
        } catch (Exception e) {
            // Any exception, such as one from a malformed storage URI, is logged and dropped so
            // the broadcast does not crash the process.
            Logger2.warn(TAG, "onReceive failed", e);
        }
    }
}

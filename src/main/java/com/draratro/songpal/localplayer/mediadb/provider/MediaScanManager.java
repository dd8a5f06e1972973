/*
 * Coordinates media library scans. Callers attach as observers through a process-wide singleton,
 * request full or single-folder scans, and hear when scanning ends. Each request becomes a
 * ScanAction that queues ScanCommand objects on one ScanExecutor, whose background thread runs
 * them in submission order. While attached, the manager listens to MediaDbNotifier for state,
 * content and error events, and runs a MediaFolderWatcher that cancels work when storage paths
 * change. Every inactive-state event sends the finish broadcasts. Once the executor has no work
 * left, the manager also unregisters its listeners and calls onScanFinished on each observer.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.util.HashSet;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;
import receiver.ScanReceivers;
import com.draratro.songpal.localplayer.mediadb.provider.ForegroundNotification;
import app.util.ResourceHelper;

class MediaScanManager
        implements MediaDbNotifier.CountListener,
                   MediaDbNotifier.ContentChangedListener,
                   MediaDbNotifier.ErrorListener {
    private static final String TAG = "b0";

    private static MediaScanManager instance = null;

    /**
     * Deferred work that adds commands to the given executor; submit applies it only after the
     * manager has attached itself as a listener.
     */
    private interface ScanAction {
        void apply(ScanExecutor executor);
    }

    /**
     * onScanProgress is called from the executor thread after each command. Both callbacks go to a
     * copy of the observer set.
     */
    interface ScanObserver {
        void onScanFinished();
        void onScanProgress();
    }

    private final Context context;
    private final ScanExecutor executor;
    /**
     * Guarded by its own monitor. Readers copy it before calling out, so observers may attach or
     * detach during a callback.
     */
    private final HashSet<ScanObserver> observers = new HashSet<ScanObserver>();
    /**
     * True from the first submit until a finishScan that finds no pending work. It keeps the
     * notifier listeners and the folder watcher from being registered twice.
     */
    private boolean attached = false;
    /**
     * Set by onContentChanged and sent as EXTRA_CONTENT_CHANGED; cleared after each round of
     * finish broadcasts.
     */
    private boolean contentChanged = false;
    /**
     * Set by setScanByMediaMounted2 and sent as EXTRA_IS_SCAN_BY_MEDIA_MOUNTED; cleared after each
     * round of finish broadcasts.
     */
    private boolean scanByMediaMounted = false;

    private final ForegroundNotification notification;
    private final NotificationCompat.Builder notificationBuilder;

    /**
     * Queued instead of scan work when storage permission is missing, so a request still gives the
     * executor thread a command; the command only sleeps for 100 ms.
     */
    static class DelayCommand extends ScanCommand<Void> {
        DelayCommand() {
            super(1);
        }

        @Override
        public Void call() {
            try {
                // An interrupt ends the sleep early and is swallowed.
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            return null;
        }
    }

    /**
     * A root change drops all queued and running work. A change to one path cancels only folder
     * scans registered for that path.
     */
    final MediaFolderWatcher folderWatcher = new MediaFolderWatcher(new MediaFolderWatcher.WatcherCallback() {
        @Override
        public void onRootChanged() {
            cancelAllScans();
        }

        @Override
        public void onPathChanged(String path) {
            cancelScanCommands(path);
        }
    });

    /**
     * Runs on the executor thread through the step listener after each command.
     */
    private void notifyScanProgress() {
        HashSet<ScanObserver> list;
        synchronized (observers) {
            list = new HashSet<ScanObserver>(observers);
        }
        for (ScanObserver observer : list) {
            observer.onScanProgress();
        }
    }

    private MediaScanManager(Context context, ScanExecutor executor) {
        this.context = context.getApplicationContext();
        // The step listener is installed only on an executor created here. attach2 always passes
        // null, so the singleton's executor gets one.
        if (executor == null) {
            this.executor = new ScanExecutor();
            this.executor.setStepListener(() -> notifyScanProgress());
        } else {
            this.executor = executor;
        }

        notification = new ForegroundNotification(this.context, 335577, "party_queue_channel_dj");
        notificationBuilder = new NotificationCompat.Builder(this.context, "party_queue_channel_dj")
                .setSmallIcon(ResourceHelper.getResourceId(this.context, "notification_icon_v5_cysalio", "drawable"))
                .setShowWhen(false);
        int msgId = ResourceHelper.getResourceId(this.context, "", "string");
        if (msgId != 0) {
            notificationBuilder.setContentTitle(this.context.getString(msgId));
        }
        notificationBuilder.setOngoing(true);
        notificationBuilder.setProgress(100, 0, false);
    }

    /**
     * Queues at most one UpdateCollationKeyCommand. hasCommand looks only at the queue, so a copy
     * that is already running does not block another.
     */
    private void registerLibraryCommand(Context context, ScanExecutor executor) {
        if (!executor.hasCommand(UpdateCollationKeyCommand.class, null)) {
            executor.submit(new UpdateCollationKeyCommand(context));
        }
    }

    /**
     * Adds one folder scan per mounted path that has none queued. For example, two mounted volumes
     * with one scan already queued add one scan. The follow-up commands are re-registered only
     * when at least one scan was added.
     */
    private void registerFolderCommands(Context context, ScanExecutor executor) {
        registerLibraryCommand(context, executor);

        boolean scanRegistered = false;
        for (String dir : StorageManager2.getInstance(context).getMountedPaths()) {
            if (!executor.hasCommand(StorageFolderScanCommand.class, dir)) {
                StorageFolderScanCommand fileScanner = new StorageFolderScanCommand(context, dir, dir);
                executor.submit(fileScanner);
                scanRegistered = true;
            }
        }

        if (scanRegistered) {
            registerScanCommands(context, executor);
        }
    }

    private void registerFolderCommand(Context context, String dir, ScanExecutor executor) {
        registerLibraryCommand(context, executor);

        if (!executor.hasCommand(StorageFolderScanCommand.class, dir)) {
            StorageFolderScanCommand fileScanner = new StorageFolderScanCommand(context, dir, dir);
            executor.submit(fileScanner);
            registerScanCommands(context, executor);
        }
    }

    /**
     * Cancelling then resubmitting each follow-up command moves it to the tail of the queue. This
     * leaves one queued copy each of playlist restore, cover-art scan, favorites restore and
     * database optimisation, and runs them after any folder scans just added.
     */
    private void registerScanCommands(Context context, ScanExecutor executor) {
        executor.cancelCommands(RestorePlaylistCommand.class, null);
        executor.submit(new RestorePlaylistCommand(context));

        executor.cancelCommands(ScanStorageCoverArtCommand.class, null);
        executor.submit(new ScanStorageCoverArtCommand(context));

        executor.cancelCommands(RestoreFavoritesCommand.class, null);
        executor.submit(new RestoreFavoritesCommand(context));

        executor.cancelCommands(OptimizeDbCommand.class, null);
        executor.submit(new OptimizeDbCommand(context));
    }

    /**
     * A full request (isAll) clears the queue, cancels the running command, puts CleanupDbCommand
     * first and marks a database update as required before the action adds its commands. Every
     * request increments the update try count.
     */
    private void runCommands(Context context, ScanExecutor executor, ScanAction action, boolean isAll) {
        if (isAll) {
            executor.cancelAll();

            executor.submit(new CleanupDbCommand(this.context));

            DbUpdatePrefs.setDbUpdateRequired(this.context, true);
        }

        action.apply(executor);

        DbUpdatePrefs.incrementDbUpdateTryCount(this.context);
    }

    /**
     * Creates the singleton on the first call, keeping the application context. Each call adds the
     * observer; adding the same observer again has no extra effect because observers is a set.
     */
    synchronized static MediaScanManager attach2(Context context, ScanObserver observer) {
        AppLog.debug(TAG, "attach()");

        if (instance == null) {
            instance = new MediaScanManager(context, null);
        }
        synchronized (instance.observers) {
            instance.observers.add(observer);
        }

        return instance;
    }

    private void cancelAllScans() {
        executor.cancelAll();
    }

    private void cancelScanCommands(String path) {
        executor.cancelCommands(StorageFolderScanCommand.class, path);
    }

    private ScanAction scanAllAction(final Context context) {
        return (executor) -> registerFolderCommands(context, executor);
    }

    private ScanAction scanFolderAction(final Context context, final String path) {
        return (executor) -> registerFolderCommand(context, path, executor);
    }

    /**
     * Without storage permission no scan is queued, isAll has no effect and only a DelayCommand is
     * added; submitScanAll behaves the same way.
     */
    private void submitScanStorage(String path, boolean isAll, ScanExecutor executor) {
        if (StorageCompat.hasStoragePermission(context)) {
            runCommands(context, executor, scanFolderAction(context, path), isAll);
        } else {
            executor.submit(new DelayCommand());
        }
    }

    private void submitScanAll(boolean isAll, ScanExecutor executor) {
        if (StorageCompat.hasStoragePermission(context)) {
            runCommands(context, executor, scanAllAction(context), isAll);
        } else {
            executor.submit(new DelayCommand());
        }
    }

    /**
     * The first broadcasts are explicit intents aimed at each class named in
     * ScanReceivers.receiverClassNames. A name that cannot be loaded is logged and skipped without
     * stopping the rest. The last broadcast is limited to this app's package.
     */
    private void broadcastScanFinished() {
        boolean isPlayQueueEmpty = !MediaDbProviderUtil.MediaContract.PlayQueueUris.PlayQueueMemberUris.hasPlayQueueMembers(context);

        for (String name : ScanReceivers.receiverClassNames) {
            try {
                Class<?> clz = Class.forName(name);
                Intent intent = new Intent("com.draratro.songpal.localplayer.mediadb.ACTION_MEDIA_SCANNER_FINISHED");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(context.getPackageName(), clz.getName());
                intent.putExtra("EXTRA_CONTENT_CHANGED", contentChanged);
                intent.putExtra("EXTRA_IS_PLAY_QUEUE_EMPTY", isPlayQueueEmpty);
                intent.putExtra("EXTRA_IS_SCAN_BY_MEDIA_MOUNTED", scanByMediaMounted);
                context.sendBroadcast(intent);
            } catch (ClassNotFoundException cnfe) {
                AppLog.warn(TAG, "sending ACTION_MEDIA_SCANNER_FINISHED failed.", cnfe);
            }
        }
        Intent intent = new Intent("com.draratro.songpal.localplayer.mediadb.provider.ACTION_SCAN_FINISHED");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        // Reset after sending, so the next round of broadcasts reports only later content changes
        // and mount triggers.
        contentChanged = false;
        scanByMediaMounted = false;
    }

    private void logScanStarted() {
        AppLog.debug(TAG, "onScanStarted()");
    }

    /**
     * The broadcasts are sent on every call. Listeners are removed and observers told only when
     * the queue is empty and no command is running, or the running one is idle; otherwise the
     * manager stays attached for the remaining work.
     */
    private synchronized void finishScan() {
        AppLog.debug(TAG, "onScanFinished()");

        HashSet<ScanObserver> observers;

        broadcastScanFinished();

        if (executor.hasPendingWork()) {
            return;
        }

        MediaDbNotifier.getInstance().removeStateListener(this);
        MediaDbNotifier.getInstance().removeErrorListener(this);
        folderWatcher.stop(context);
        attached = false;

        synchronized (this.observers) {
            observers = new HashSet<ScanObserver>(this.observers);
        }

        for (ScanObserver observer : observers) {
            observer.onScanFinished();
        }
    }

    /**
     * Synchronized with finishScan, so attaching and detaching cannot interleave. startThread does
     * nothing while the executor thread is alive; commands added then are polled by that thread.
     */
    private synchronized void submit(ScanAction action) {
        if (!attached) {
            MediaDbNotifier.getInstance().addStateListener(this);
            MediaDbNotifier.getInstance().addErrorListener(this);
            folderWatcher.start(context);
            attached = true;
        }

        action.apply(executor);
        executor.startThread();
    }

    @Override
    public void onCountChanged(int progress) {
    }

    @Override
    public void onStateChanged(boolean state) {
        AppLog.debug(TAG, "onChange(" + state + ")");

        if (state) {
            logScanStarted();
        } else {
            finishScan();
        }
    }

    @Override
    public void onError(Exception e) {
        AppLog.debug(TAG, "onError()", e);
        // Only MediaDbException and MediaProviderException cancel everything. Other errors are
        // only logged and scanning continues.
        if (e instanceof MediaDbException || e instanceof MediaProviderException) {
            cancelAllScans();
        }
    }

    @Override
    public void onContentChanged() {
        AppLog.debug(TAG, "onContentChanged()");

        contentChanged = true;
    }

    /**
     * Removing the last observer cancels all queued and running commands. The singleton remains
     * and can be attached again.
     */
    void detach2(ScanObserver observer) {
        AppLog.debug(TAG, "detach()");

        synchronized (observers) {
            observers.remove(observer);
            if (observers.isEmpty()) {
                cancelAllScans();
            }
        }
    }

    /**
     * path names the single folder to scan. With isAll true, the whole queue is reset before that
     * scan is queued.
     */
    void requestScanStorage2(String path, boolean isAll) {
        AppLog.debug(TAG, "requestScanStorage(" + path + ", " + isAll + ")");

        submit(executor -> submitScanStorage(path, isAll, executor));
    }

    void requestScanAll2(boolean isAll) {
        AppLog.debug(TAG, "requestScanAll(" + isAll + ")");

        submit(executor -> submitScanAll(isAll, executor));
    }

    /**
     * Only sets the flag; it is sent with the next finish broadcast and then cleared.
     */
    void setScanByMediaMounted2() {
        AppLog.debug(TAG, "setScanByMediaMounted()");
        scanByMediaMounted = true;
    }
}

/*
 * Runs a music analyzer as a bound Android service. It walks a queried track list one track at a
 * time and stores each track's typical BPM and start/end positions as crossfade info in the
 * repository. A run begins from setAutoStart or from a debounced content change through
 * analyzeFirstTrack; after that, analyzer callbacks posted to the main-thread handler drive
 * storeAnalyzerResult and analyzeNextTrack until no track is left to start. A five-value state
 * records manual or auto mode and whether a run is active, and it gates both continuing and
 * self-stopping. An idle timer stops the service sixty seconds after it is left unbound and not
 * running, and binding cancels that timer.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;

/**
 * This class control the Music Analyzer.
 *
 */
public class AnalyzerService extends Service {

    /**
     * Each value pairs a mode, manual or auto, with an activity; isRunning counts only the two
     * RUNNING values as active, and setAutoStart switches the mode while keeping a live run going.
     */
    private enum AnalyzerState {
        MANUAL_STOPPED,
        MANUAL_RUNNING,
        AUTO_STOPPED,
        AUTO_RUNNING,
        AUTO_SUSPEND,
    }
    
    private static final String TAG = AnalyzerService.class.getSimpleName();

    /**
     * Returned to every client in onBind; its getService hands back this same instance, so
     * in-process clients call the service's public methods directly.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Set by onBind and onRebind and cleared by onUnbind; the idle stop only goes ahead while it
     * is false.
     */
    private boolean isBound = false;

    /**
     * The track being analyzed; analyzer callbacks read its albumId for listener events, and both
     * crossfade writers store results against it.
     */
    private TrackInfo currentTrackInfo;
    private MediaDataSource trackRepository;
    /**
     * Open between openTrackList and closeTrackList and positioned on the row analyzeTrack reads;
     * null once closed or when the query returned null.
     */
    private Cursor trackCursor;
    private PlaybackController analyzer;
    private int startId = -1;

    private final HashSet<PlaybackPositionListener> listeners = new HashSet<>();

    /**
     * Copies under the set's lock, so each notify loop iterates a snapshot and a listener added or
     * removed during a callback never disturbs the loop.
     */
    private HashSet<PlaybackPositionListener> copyListeners() {
        synchronized (listeners) {
            return new HashSet<>(listeners);
        }
    }


    public class LocalBinder extends Binder {
        public AnalyzerService getService() {
            return AnalyzerService.this;
        }
    }

    /**
     * Starts as MANUAL_STOPPED, and shutdown puts it back there.
     */
    private AnalyzerState state = AnalyzerState.MANUAL_STOPPED;

    /**
     * Enabling from MANUAL_STOPPED tries the first track at once; enabling from MANUAL_RUNNING
     * only relabels the live run; any auto state is left as is. Disabling maps each auto state to
     * the manual state with the same activity, and AUTO_SUSPEND counts as stopped.
     */
    public void setAutoStart(boolean autoStartEnabled) {
        util.Logger2.log(TAG, "setAutoStart " + autoStartEnabled);
        if (autoStartEnabled) {
            switch (state) {
                case MANUAL_STOPPED:
                    if (analyzeFirstTrack()) {
                        state = AnalyzerState.AUTO_RUNNING;
                    } else {
                        // With an empty list the cursor stays open and observed, so a later
                        // content change can still start this AUTO_STOPPED run.
                        state = AnalyzerState.AUTO_STOPPED;
                    }
                    break;
                case MANUAL_RUNNING:
                    state = AnalyzerState.AUTO_RUNNING;
                    break;
                default:
                    break;
            }
        } else {
            switch (state) {
                case AUTO_STOPPED:
                case AUTO_SUSPEND:
                    state = AnalyzerState.MANUAL_STOPPED;
                    break;
                case AUTO_RUNNING:
                    state = AnalyzerState.MANUAL_RUNNING;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The switch has no default, so every state other than the two RUNNING ones falls through to
     * false.
     */
    public boolean isRunning() {
        switch (state) {
            case MANUAL_RUNNING:
            case AUTO_RUNNING:
                return true;
        }
        return false;
    }

    /**
     * Runs on the main looper, so idle checks, callback handling and listener notifications all
     * happen one at a time on one thread; returning false lets the handler's own handleMessage run
     * after this callback.
     */
    final private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            util.Logger2.log(AnalyzerService.this.TAG, "handleMessage what:" + msg.what);
            // What 1 is the idle-stop message armed by setIdle; it stops the service only if no
            // client is bound and no run is active when it fires, and otherwise nothing happens
            // until setIdle arms it again.
            if (msg.what == 1) {
                if (isIdleAndUnbound()) {
                    stopService();
                }
            }
            return false;
        }
    });

    /**
     * Built with a null handler, so onChange may arrive off the main thread; it only reposts
     * idleRunnable to the main handler. Removing before posting debounces: three changes 200 ms
     * apart give one run 1000 ms after the last.
     */
    private final ContentObserver cursorObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            util.Logger2.log(AnalyzerService.this.TAG, "onChange "
                    + selfChange + " " + uri);
            handler.removeCallbacks(idleRunnable);
            handler.postDelayed(idleRunnable, 1000);
        }
    };

    /**
     * Acts only in AUTO_STOPPED; if starting fails, the state stays AUTO_STOPPED so the next
     * content change tries again.
     */
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            switch (state) {
                case AUTO_STOPPED:
                    if (analyzeFirstTrack()) {
                        state = AnalyzerState.AUTO_RUNNING;
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        util.Logger2.log(TAG, "onCreate");
        super.onCreate();
        // The analyzer is created, initialized and given analyzerListener here, before any run can
        // start; shutdown undoes these steps in reverse.
        this.analyzer = new MusicAnalyzer(this);
        this.analyzer.initialize();
        this.analyzer.setListener(analyzerListener);
        this.trackRepository = new MediaDataSourceImpl(this);
    }

    @Override
    public void onDestroy() {
        util.Logger2.log(TAG, "onDestroy");
        shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        util.Logger2.log(TAG, "onBind");
        // Binding cancels any pending idle stop, so a bound service is never stopped by the timer.
        isBound = true;
        setBusy();
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        util.Logger2.log(TAG, "onRebind");
        isBound = true;
        setBusy();
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        util.Logger2.log(TAG, "onUnbind");
        isBound = false;
        setIdle();
        super.onUnbind(intent);
        // Returning true makes the framework call onRebind rather than onBind when a client binds
        // again, so isBound and the timer are handled there too.
        return true;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        util.Logger2.log(TAG, "onStartCommand");
        // A start request only arms the idle timer; START_NOT_STICKY means the system does not
        // recreate the service after killing it.
        setIdle();
        return START_NOT_STICKY;
    }

    private boolean isIdleAndUnbound() {
        return !isBound && !isRunning();
    }

    /**
     * Each notify method posts to the main handler, so listeners always run on the main thread and
     * in post order, even when the call comes from an analyzer callback on another thread.
     */
    private void notifyAnalyzeStart(final long mediaId) {
        util.Logger2.log(TAG, "notifyAnalyzeStart " + mediaId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackPositionListener listener : copyListeners()) {
                    listener.onAnalyzeStart(mediaId);
                }
            }
        });
    }

    private void notifyAnalyzeProgress(final long mediaId, final float progress) {
        util.Logger2.log(TAG, "notifyAnalyzeProgress " + mediaId + " " + progress);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackPositionListener listener : copyListeners()) {
                    listener.onAnalyzeProgress(mediaId, progress);
                }
            }
        });
    }

    private void notifyAnalyzeCompleted(final long mediaId) {
        util.Logger2.log(TAG, "notifyAnalyzeCompleted " + mediaId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackPositionListener listener : copyListeners()) {
                    listener.onAnalyzeCompleted(mediaId);
                }
            }
        });
    }

    private void notifyEndOfTrackList() {
        util.Logger2.log(TAG, "notifyAnalyzeEndOfTrackList");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackPositionListener listener : copyListeners()) {
                    listener.onEndOfTrackList();
                }
            }
        });
    }

    /**
     * Each call closes the old cursor, re-queries and starts at the first row, so moving to
     * another track depends on the query no longer returning a track once setCrossfadeInfo has stored
     * its result. On an empty list the cursor stays open with the observer registered, which lets
     * a later content change restart an AUTO_STOPPED run.
     */
    private boolean openTrackList() {
        // Closing first also unregisters the observer from the previous cursor, so only the newest
        // cursor reports content changes.
        closeTrackList();
        util.Logger2.log(TAG, "openTrackList");
        trackCursor = this.trackRepository.queryAll();
        if (trackCursor == null) {
            util.Logger2.log(TAG, "openTrackList mCursor == nulL");
            return false;
        }
        trackCursor.registerContentObserver(cursorObserver);
        return trackCursor.moveToFirst();
    }

    private void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Removing first keeps at most one pending message per what, so every call restarts the delay
     * instead of queuing another message.
     */
    private void sendDelayedMessage(int what, long delayMillis) {
        removeMessages(what);
        handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis);
    }

    private void setBusy() {
        util.Logger2.log(TAG, "serviceBusy");
        removeMessages(1);
    }

    private void setIdle() {
        util.Logger2.log(TAG, "serviceIdle");
        // 60000 ms is the grace period an idle, unbound service waits before stopping itself.
        sendDelayedMessage(1, 60000);
    }

    private void shutdown() {
        util.Logger2.log(TAG, "shutdown");
        // State is reset and the cursor closed before the analyzer is torn down, and the listener
        // is detached before stop and release run.
        state = AnalyzerState.MANUAL_STOPPED;
        closeTrackList();
        this.analyzer.setListener(null);
        this.analyzer.stop();
        this.analyzer.release();
    }

    /**
     * Runs when a list ends and arms the idle stop, so an unbound service stops 60 s after its
     * list runs out.
     */
    private void stopAnalyzerAndScheduleIdle() {
        this.analyzer.stop();
        setIdle();
    }

    private void stopService() {
        stopSelf(startId);
    }

    /**
     * Of the five values read, only typicalBpm, start and end are written; maxBpm and modeBpm only
     * reach the log. With no current track the values are logged and nothing is stored.
     */
    private void storeAnalyzerResult() {
        int maxBpm = this.analyzer.getMaxBpm();
        int modeBpm = this.analyzer.getModeBpm();
        int typicalBpm = this.analyzer.getTypicalBpm();
        int start = this.analyzer.getStartPosition();
        int end = this.analyzer.getEndPosition();
        util.Logger2.log(TAG, "storeAnalyzerResult: maxBpm=" + maxBpm +
                " modeBpm=" + modeBpm + " typicalBpm=" + typicalBpm +
                " start=" + start + " end=" + end);
        if (currentTrackInfo == null) {
            return;
        }
        boolean ret = trackRepository.setCrossfadeInfo(currentTrackInfo,
                                                   typicalBpm, start, end);
        if (!ret) {
            util.Logger2.log(TAG, "setCrossfadeInfo ret=" + ret);
        }
    }

    /**
     * Marks a skipped or failed track with NO_VALUE for BPM and a window over the whole track; for
     * example, a 25000 ms track gets start 0 and end 25000.
     */
    private void setDefaultCrossfade() {
        boolean ret = trackRepository.setCrossfadeInfo(currentTrackInfo,
                CrossfadeState.NO_VALUE, 0, (int) currentTrackInfo.duration);
        if (!ret) {
            util.Logger2.log(TAG, "setCrossfadeInfo ret=" + ret);
        }
    }

    private final PlaybackController.PlaybackListener analyzerListener = new PlaybackController.PlaybackListener() {

        @Override
        public void onError(PlaybackError error) {
            // On the main handler the failed track gets default crossfade info and the walk moves
            // on; analyzeNextTrack itself decides whether a non-running state ends quietly.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    util.Logger2.log(TAG, "IAnalyzer.IListener#onError " + error);
                    analyzer.stop();
                    setDefaultCrossfade();
                    analyzeNextTrack();
                }
            });
        }

        @Override
        public void onCompletion() {
            // The result is stored and completion announced before the analyzer is stopped, and
            // the next track starts only while isRunning holds.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    util.Logger2.log(TAG, "IAnalyzer.IListener#onCompletion");
                    storeAnalyzerResult();
                    notifyAnalyzeCompleted(AnalyzerService.this.currentTrackInfo.albumId);
                    analyzer.stop();
                    if (isRunning()) {
                        analyzeNextTrack();
                    } else {
                        util.Logger2.log(TAG, "onCompletion: mIsRunning==false");
                    }
                }
            });
        }

        @Override
        public void onAnalyzeBegin() {
            // Begin and progress are not posted here because the notify methods already post to
            // the main handler.
            util.Logger2.log(TAG, "IAnalyzer.IListener#onAnalyzerBegin");
            notifyAnalyzeStart(AnalyzerService.this.currentTrackInfo.albumId);
        }

        @Override
        public void onAnalyzeEnd() {
            util.Logger2.log(TAG, "IAnalyzer.IListener#onAnalyzerEnd " + AnalyzerService.this.currentTrackInfo.albumId);
        }

        @Override
        public void onAnalyzeProgress(float progress) {
            notifyAnalyzeProgress(AnalyzerService.this.currentTrackInfo.albumId, progress);
        }
    };

    /**
     * Opens a fresh list and starts its first row; on success it cancels the idle stop because a
     * run is now active, and it leaves state changes to its callers.
     */
    private boolean analyzeFirstTrack() {
        util.Logger2.log(TAG, "analyzeFirstTrack");
        if (openTrackList()) {
            if (analyzeTrack()) {
                setBusy();
                return true;
            }
        }
        return false;
    }

    /**
     * When the list is empty or its next row has no track info, a RUNNING state drops to the
     * STOPPED state of the same mode, and the idle stop is armed before listeners hear of the end.
     */
    private boolean analyzeNextTrack() {
        util.Logger2.log(TAG, "analyzeNextTrack");
        boolean started = false;
        // The assignment happens only when the list opened. A started track returns true, and a
        // failed start while not running returns false quietly. Only a list that cannot be opened
        // or is empty, or a failed start during a run, reaches the end-of-list branch.
        if (openTrackList() && ((started = analyzeTrack()) || !isRunning())) {
            return started;
        } else {
            util.Logger2.log(TAG, "done");
            stopAnalyzerAndScheduleIdle();
            switch (state) {
                case MANUAL_RUNNING:
                    state = AnalyzerState.MANUAL_STOPPED;
                    break;
                case AUTO_RUNNING:
                    state = AnalyzerState.AUTO_STOPPED;
                    break;
                default:
                    break;
            }
            notifyEndOfTrackList();
            return false;
        }
    }

    /**
     * Reads the media_id of the current row and starts the analyzer on that track's path. A short
     * track or a failed start gets default crossfade info and recurses through analyzeNextTrack,
     * so each skipped track adds one call level, and the result tells whether some later track
     * started.
     */
    private boolean analyzeTrack() {
        util.Logger2.log(TAG, "analyzeTrack");

        long media_id = trackCursor.getLong(trackCursor
                .getColumnIndex("media_id"));
        currentTrackInfo = this.trackRepository.getTrackInfo(media_id);
        if (currentTrackInfo == null) {
            util.Logger2.log(TAG, "analyzeTrack: mInfo == null");
            // Missing track info returns false with nothing stored; during a run analyzeNextTrack
            // treats this as the end of the list.
            return false;
        }
        // Tracks shorter than 30 seconds are not analyzed
        if (currentTrackInfo.duration < 30000) {
            // The bound is strict: a track of 30000 ms is analyzed, while one of 29999 ms is
            // skipped with default crossfade info.
            util.Logger2.log(TAG, "analyzeTrack: mDuration < MIN_DURATION");
            setDefaultCrossfade();
            return analyzeNextTrack();
        }
        String path = currentTrackInfo.path;
        util.Logger2.log(TAG, "analyzeTrack " + path);
        // SUCCESS means only that analysis began; completion or an error arrives later through
        // analyzerListener.
        PlaybackError result = analyzer.start(path, currentTrackInfo.containerType);
        if (result != PlaybackError.SUCCESS) {
            util.Logger2.log(TAG, "IAnalyzer#start() result=" + result);
            setDefaultCrossfade();
            return analyzeNextTrack();
        }
        return true;
    }

    /**
     * Unregisters before closing and nulls the field, so a second call does nothing and the next
     * open starts clean.
     */
    private void closeTrackList() {
        util.Logger2.log(TAG, "closeTrackList");
        if (trackCursor != null) {
            trackCursor.unregisterContentObserver(cursorObserver);
            trackCursor.close();
            trackCursor = null;
        }
    }
}

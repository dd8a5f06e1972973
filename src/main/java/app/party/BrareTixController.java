/*
 * Runs a party playback session. startParty resets a media library, watches the party-queue query
 * for changes, and starts and binds a playback service and an analyzer service; the player state
 * goes from IDLE to PREPARING, then to STARTED once the service has opened the party queue. An
 * in-memory TrackInfo list mirrors the queue: add, move and delete change the store through
 * MediaStoreOps and then edit the list directly, while changes seen on the cursor reload the whole
 * list in the background. Queue and state changes are posted to the main looper as coalesced
 * notices, and playback service events are forwarded to playback listeners. Most public methods
 * synchronize on the controller and return a default or do nothing while no playback service is
 * bound; stopParty undoes startParty and clears the library.
 */
package app.party;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import app.dj.feature.PartyMemberEvent;
import app.mediadb.query.QueryFactory;
import app.player.MediaPlayer2;
import app.player.TrackId;
import app.player.TrackInfo;
import app.player.TrackMetadata;
import app.player.TransitionSettings;

import fentebex.PartyStats;

import com.draratro.songpal.localplayer.playbackservice.AnalyzerService;
import com.draratro.songpal.localplayer.playbackservice.DjEffectMode;
import com.draratro.songpal.localplayer.playbackservice.OnOffState2;
import com.draratro.songpal.localplayer.playbackservice.OpenResult;
import com.draratro.songpal.localplayer.playbackservice.PlaybackError;
import com.draratro.songpal.localplayer.playbackservice.PlaybackEventListener;
import com.draratro.songpal.localplayer.playbackservice.PlaybackService;
import com.draratro.songpal.localplayer.playbackservice.PlaybackSource;
import com.draratro.songpal.localplayer.playbackservice.PlaybackSourceType;
import com.draratro.songpal.localplayer.playbackservice.PlaybackState2;
import com.draratro.songpal.localplayer.playbackservice.RepeatMode;
import com.draratro.songpal.localplayer.playbackservice.RepeatScope;
import com.draratro.songpal.localplayer.playbackservice.ShuffleMode;
import com.draratro.songpal.localplayer.playbackservice.CrossfadeState;
import com.draratro.songpal.localplayer.playbackservice.ServiceResult;
import com.draratro.songpal.localplayer.playbackservice.TrackQuery;

import util.Logger2;

import media.MediaStoreOps;
import media.PlayQueueOps;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

public class BrareTixController implements MediaPlayer2 {
    private static final String TAG = "b";

    /**
     * Only the id column is needed, because this projection is used for the long-lived cursor
     * whose job is to carry the content observer, not to supply row data.
     */
    private static final String[] ID_PROJECTION = {
            "_id",
    };
    /**
     * readTrackInfo reads every one of these columns, so a name removed here makes getColumnIndex
     * return -1 for it and the getter then fails.
     */
    private static final String[] TRACK_PROJECTION = {
            "_id",
            "media_id",
            "title",
            "artist",
            "album",
            "user_id",
            "user_name",
            "_data",
            "_size",
            "duration",
    };

    private final Context context;

    /**
     * Atomic so that each transition happens once: startParty's compareAndSet from IDLE, the open
     * callback's compareAndSet from PREPARING, and stopParty's getAndSet, which lets only the
     * first stop tear down.
     */
    private AtomicReference<PlayerState> state = new AtomicReference<>(PlayerState.IDLE);
    /**
     * Set to elapsedRealtime by every local edit, by a reload that actually changes the list, and
     * by stopParty.
     */
    private long lastUpdateTime = 0;
    /**
     * Order is queue order; isFutureTrack compares positions here with the service's current
     * index, and onTrackInfoListLoad swaps in a whole new list, so a reference to the old list can
     * go stale.
     */
    private LinkedList<TrackInfo> tracks = new LinkedList<>();
    /**
     * Each listener set is guarded by its own monitor rather than the controller lock, and
     * notifiers copy the set before calling out, so a listener can unregister from inside its own
     * callback.
     */
    private final HashSet<StateListener> stateListeners = new HashSet<>();
    private final HashSet<StartCallback> queueListeners = new HashSet<>();
    private final HashSet<PlaybackListener> trackListeners = new HashSet<>();
    private TrackLoadTask loadTask;
    /**
     * Event of the latest queue operation awaiting a stats report; it is set before the store
     * changes and consumed and cleared by dispatchPendingResult.
     */
    private PartyMemberEvent pendingOperation = null;
    private PlaybackService playbackService;
    private AnalyzerService analyzerService;
    private PartyStats resultCallback;
    private Cursor mediaCursor;
    /**
     * Built with a null handler, so onChange runs on a thread the framework picks; each change
     * cancels any running load and starts a fresh one.
     */
    private ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // A cancelled task stops at its next isCancelled check, and AsyncTask skips
            // onPostExecute for cancelled tasks, so an older result cannot replace a newer one.
            if (loadTask != null) loadTask.cancel(true);
            loadTask = new TrackLoadTask(BrareTixController.this);
            // THREAD_POOL_EXECUTOR lets the load run without waiting behind other AsyncTasks on
            // the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    /**
     * Both notifiers post here, so queue and state listeners are always called on the main thread,
     * whatever thread made the change.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed as the token to postAtTime, so removeCallbacksAndMessages can drop a pending queue
     * notice without touching a pending state notice, and the other way round.
     */
    private final Object queueNoticeToken = new Object();
    private final Object stateNoticeToken = new Object();

    public BrareTixController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The id is the row id returned by the store insert. For 42 the selection is "_id=42"; the
     * matching row is appended to the end of the list and announced. Returns false when the query
     * gives no cursor or no row.
     */
    private boolean loadTrackById(long trackId) {
        String where = "_id=" + trackId;
        Cursor cursor = QueryFactory.allPartyQueueMembers(TRACK_PROJECTION).setSelection(where, null).query(context);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    TrackInfo info = readTrackInfo(cursor);
                    tracks.add(info);
                    onTrackInfoListEdit();
                    return true;
                }
            } finally {
                // The finally block closes the cursor even if readTrackInfo throws, and runs
                // before the true result is returned.
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Reads the cursor's current row; both "_id" and "media_id" become TrackIds, and the nullable
     * text columns pass through as they are.
     */
    private static TrackInfo readTrackInfo(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex("_id"));
        long trackId = cursor.getLong(cursor.getColumnIndex("media_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String artist = cursor.getString(cursor.getColumnIndex("artist"));
        String album = cursor.getString(cursor.getColumnIndex("album"));
        String userId = cursor.getString(cursor.getColumnIndex("user_id"));
        String userName = cursor.getString(cursor.getColumnIndex("user_name"));
        String filePath = cursor.getString(cursor.getColumnIndex("_data"));
        long fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        return new TrackInfo(TrackId.fromLong(localId), TrackId.fromLong(trackId), title, artist, album, userId, userName, filePath, fileSize, duration);
    }

    /**
     * The copy is made under the set's lock, so playback callbacks iterate it without holding that
     * lock.
     */
    private HashSet<PlaybackListener> snapshotTrackListeners() {
        synchronized (trackListeners) {
            return new HashSet<>(trackListeners);
        }
    }

    /**
     * Linear search that returns the first equal id, or null; id must not be null, because equals
     * is called on it.
     */
    private TrackInfo findTrack(TrackId id) {
        for (TrackInfo info : tracks) {
            if (id.equals(info.getTrackId())) {
                return info;
            }
        }
        return null;
    }

    // 全トラックの再生時間の総和
    private long getTotalDurationSeconds() {
        // Milliseconds are summed first and divided once: tracks of 1500 ms and 2500 ms give 4000
        // / 1000 = 4 seconds, whereas truncating each first would give 1 + 2 = 3.
        long sumPlaybackTime = 0;
        for (int i = 0; i < getTrackCount(); i++) {
            TrackInfo trackInfo = tracks.get(i);
            sumPlaybackTime += trackInfo.getDurationMs();
        }
        return sumPlaybackTime / 1000;
    }

    /**
     * Checks whether the given track comes after the currently playing track.
     */
    private boolean isFutureTrack(TrackInfo info) {
        // findTrack returns null for an unknown id, so an unknown track is never treated as a
        // future track.
        if (info == null) return false;
        int targetPosition = tracks.indexOf(info);
        int playItemPosition = -1;
        if (playbackService != null) {
            playItemPosition = playbackService.getCurrentIndex();
        }
        // Example: with the service at index 2, only list positions 3 and above pass; the playing
        // track, already played tracks, unknown tracks, and any track while the service is unbound
        // (index -1) are all rejected.
        if (targetPosition < 0 || playItemPosition < 0 || targetPosition <= playItemPosition) {
            Logger2.debug(TAG, "isFutureTrack targetPosition=" + targetPosition + ", playItemPosition=" + playItemPosition);
            return false;
        }
        return true;
    }

    private void notifyBrareTixChange() {
        Logger2.debug(TAG, "notifyBrareTixChange()");
        // This drops any not-yet-run queue notification on this handler, so only the post below
        // runs for the queue; pending state notifications are kept.
        handler.removeCallbacksAndMessages(queueNoticeToken);
        // Posting at the current uptime makes the notice run on a later pass of the main looper,
        // after messages that are already due.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                HashSet<StartCallback> listeners;
                synchronized (queueListeners) {
                    listeners = new HashSet<>(queueListeners);
                }
                for (StartCallback listener : listeners) {
                    listener.onStart();
                }
            }
        }, queueNoticeToken, SystemClock.uptimeMillis());
        // Runs right away on the caller's thread, not in the posted runnable, so stats see the
        // queue exactly as it is after the edit.
        dispatchPendingResult();
    }

    private void notifyPartyStateChange() {
        // The state is read now and captured by the runnable; because an earlier pending notice is
        // removed, two quick changes deliver only the later value.
        final PlayerState tmp = state.get();
        Logger2.debug(TAG, "notifyPartyStateChange() : " + tmp);
        // This clears only a state notification still waiting on the handler.
        handler.removeCallbacksAndMessages(stateNoticeToken);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                HashSet<StateListener> listeners;
                synchronized (stateListeners) {
                    listeners = new HashSet<>(stateListeners);
                }
                for (StateListener listener : listeners) {
                    listener.onPlayerState(tmp);
                }
            }
        }, stateNoticeToken, SystemClock.uptimeMillis());
    }

    /**
     * Shared tail of addTrack, addGuestFile, moveTrack and deleteTrack, called after the in-memory
     * list has already been changed.
     */
    private void onTrackInfoListEdit() {
        Logger2.debug(TAG, "onTrackInfoListEdit()");
        lastUpdateTime = SystemClock.elapsedRealtime();
        notifyBrareTixChange();
    }

    /**
     * Synchronized because it runs on the main thread while synchronized methods on other threads
     * may edit the list. LinkedList.equals compares element by element, so a reload that matches
     * the current list changes neither lastUpdateTime nor the listeners.
     */
    private synchronized void onTrackInfoListLoad(LinkedList<TrackInfo> newList) {
        Logger2.debug(TAG, "onTrackInfoListLoad()");
        if (!newList.equals(tracks)) {
            tracks = newList;
            lastUpdateTime = SystemClock.elapsedRealtime();
            notifyBrareTixChange();
        }
    }

    // Reports the last queue operation to the stats callback, if any
    private void dispatchPendingResult() {
        // getCurrentIndex gives -1 while unbound, so the report then uses position 0.
        int playItemPosition = getCurrentIndex();
        if (playItemPosition <= -1) {
            playItemPosition = 0;
        }

        if (resultCallback != null && pendingOperation != null) {
            resultCallback.logPlaybackEvent(getTrackCount(), getTotalDurationSeconds(), playItemPosition, pendingOperation);
        }
        // Cleared even when there is no callback or nothing pending, so an old operation is never
        // reported by a later trigger.
        pendingOperation = null;
    }

    @Override
    public synchronized boolean startParty() {
        // If the reset fails, nothing is registered, cleared or started.
        if (!MediaStoreOps.resetLibrary(context)) return false;
        mediaCursor = QueryFactory.allPartyQueueMembers(ID_PROJECTION).query(context);
        if (mediaCursor != null) {
            mediaCursor.registerContentObserver(contentObserver);
        }
        // The list starts empty; addTrack, addGuestFile or an observer-driven reload fills it.
        tracks.clear();
        notifyBrareTixChange();

        // state update -> notify -> start service
        if (state.compareAndSet(PlayerState.IDLE, PlayerState.PREPARING)) {
            // Listeners hear PREPARING before the services start, so it comes before the STARTED
            // sent from the open callback. Services start only from IDLE, so calling this again
            // while preparing or started only resets the library and the list.
            notifyPartyStateChange();
            Intent intent = new Intent(context, PlaybackService.class);
            // The service is started as well as bound, so the unbind in stopParty alone does not
            // end its started state.
            context.startService(intent);
            context.bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
            intent = new Intent(context, AnalyzerService.class);
            context.bindService(intent, analyzerConnection, Context.BIND_AUTO_CREATE);
        }
        return true;
    }

    @Override
    public synchronized boolean addTrack(TrackId newTrack) {
        Logger2.debug(TAG, "addTrack(" + newTrack + ")");
        // Set before the insert, so the notice from loadTrackById reports it as ADDED.
        pendingOperation = PartyMemberEvent.ADDED;
        long id = MediaStoreOps.insertMediaId(context, newTrack.toLong());
        // -1 means the insert failed and nothing is loaded.
        if (id != -1) {
            return loadTrackById(id);
        }
        return false;
    }

    @Override
    public synchronized FadeMode getFadeMode() {
        // OFF_MIX is reported while no service is bound.
        if (playbackService == null)
            return FadeMode.OFF_MIX;
        return FadeMode.fromCode(playbackService.getCrossfadeMode().getValue());
    }

    @Override
    public synchronized TrackInfo getTrack(int pos) {
        // An out-of-range position returns null instead of throwing.
        try {
            return tracks.get(pos);
        } catch (IndexOutOfBoundsException ignored) {
            return null;
        }
    }

    @Override
    public void removePlaybackListener(PlaybackListener listener) {
        synchronized (trackListeners) {
            trackListeners.remove(listener);
        }
    }

    @Override
    public synchronized ErrorCode trySetCrossfadeTime(int msec) {
        // OTHER_ERROR while unbound; otherwise the service's error is translated by its numeric
        // code.
        if (playbackService == null)
            return ErrorCode.OTHER_ERROR;
        PlaybackError playbackError = playbackService.setCrossfadeTime(msec);
        return ErrorCode.fromCode(playbackError.getCode());
    }

    @Override
    public synchronized void stop() {
        if (playbackService == null)
            return;
        playbackService.stop();
    }

    @Override
    public synchronized void togglePause() {
        if (playbackService == null)
            return;
        playbackService.togglePause(null);
    }

    @Override
    public synchronized void setCrossfadeTime(int msec) {
        if (playbackService == null)
            return;
        playbackService.setCrossfadeTime(msec);
    }

    @Override
    public synchronized int getCurrentPosition() {
        // Returns 0 while unbound; getCrossfadeTime and getCurrentIndex return -1 and getPlayState
        // returns PAUSED in the same case.
        if (playbackService == null)
            return 0;
        return playbackService.getCurrentPosition();
    }

    @Override
    public void addQueueListener(StartCallback callback) {
        synchronized (queueListeners) {
            queueListeners.add(callback);
        }
    }

    @Override
    public void addStateListener(StateListener listener) {
        synchronized (stateListeners) {
            stateListeners.add(listener);
        }
    }

    // 現在パーティキューで再生中のTrackInfoクラスを取得する
    @Override
    public synchronized TrackInfo getCurrentTrack() {
        if (playbackService == null)
            return null;
        // The service reports a queue selection id; PlayQueueOps maps it to a source id, and that
        // id is looked up in the loaded list. The result is null if the track is not there.
        long selectionId = playbackService.getCurrentInfo().id;
        // TrackInfoを取得する
        TrackId trackId = TrackId.fromLong(PlayQueueOps.getSelectionSourceId(context, selectionId));
        return findTrack(trackId);
    }

    @Override
    public synchronized boolean isCurrentTrack(TrackId trackId) {
        // Reentrant call; the controller lock is already held.
        TrackInfo current = getCurrentTrack();
        return current != null && current.getTrackId().equals(trackId);
    }

    @Override
    public void removeStateListener(StateListener listener) {
        synchronized (stateListeners) {
            stateListeners.remove(listener);
        }
    }

    @Override
    public synchronized void playTrack(TrackId trackId) {
        if (playbackService == null)
            return;
        // Asks for one party-queue track by id. play is called only from the open callback, so it
        // starts after the open finishes, whatever the OpenResult is.
        TrackQuery.TrackQueryBuilder builder = new TrackQuery.TrackQueryBuilder();
        builder.setInput(PlaybackSource.LOCAL);
        builder.setId(trackId.toLong());
        builder.setType(TrackQuery.TrackType.PARTY_QUEUE_TRACKS);
        playbackService.open(builder.build(), new PlaybackService.OpenCallback() {
            @Override
            public void onResult(OpenResult result) {
                playbackService.play(null);
            }
        });
    }

    @Override
    public synchronized void next() {
        if (playbackService == null)
            return;
        playbackService.next();
    }

    @Override
    public synchronized boolean addGuestFile(File fileName, String userId, String userName, TrackMetadata track) {
        // fileName must not be null, since getPath is called on it even before logging.
        Logger2.debug(TAG, "addGuestFile(" + fileName.getPath() + ", " + userId + ", " + userName + ")");
        Bundle bundle = new Bundle();
        // Only non-null metadata fields go into the bundle, so a missing key means that field is
        // unknown.
        if (track != null) {
            if (track.getTitle() != null) {
                bundle.putString("title", track.getTitle());
            }
            if (track.getArtist() != null) {
                bundle.putString("artist", track.getArtist());
            }
            if (track.getAlbum() != null) {
                bundle.putString("album", track.getAlbum());
            }
        }

        pendingOperation = PartyMemberEvent.ADDED;
        long id = MediaStoreOps.addTrackFromFile(context, fileName, userId, userName, bundle);
        if (id != -1) {
            return loadTrackById(id);
        }
        return false;
    }

    @Override
    public synchronized int getCrossfadeTime() {
        if (playbackService == null)
            return -1;
        return playbackService.getCrossfadeTime();
    }

    // Position of the currently playing item in the queue
    @Override
    public synchronized int getCurrentIndex() {
        if (playbackService == null)
            return -1;
        return playbackService.getCurrentIndex();
    }

    @Override
    public void removeQueueListener(StartCallback listener) {
        synchronized (queueListeners) {
            queueListeners.remove(listener);
        }
    }

    @Override
    public void addPlaybackListener(PlaybackListener listener) {
        synchronized (trackListeners) {
            trackListeners.add(listener);
        }
    }

    // 現在の再生・停止状態を取得する
    @Override
    public synchronized PlayState getPlayState() {
        if (playbackService == null) {
            return PlayState.PAUSED;
        }
        PlaybackState2 state = playbackService.getPlayerStatus();
        return PlayState.fromCode(state.getValue());
    }

    @Override
    public synchronized void setFadeModeFor(FadeMode mode, final CompletionCallback callback) {
        if (playbackService == null)
            return;
        // The FadeMode code is passed through as the DjEffectMode value; notifyOperationResult
        // then calls the completion callback.
        DjEffectMode effectMode = DjEffectMode.fromValue(mode.getCode());
        playbackService.setCrossfadeMode(effectMode, serviceResult -> notifyOperationResult(callback, serviceResult));
    }

    @Override
    public synchronized boolean moveTrack(TrackId trackId, TrackId afterTrackId) {
        // Only tracks after the one now playing can be moved; see isFutureTrack.
        TrackInfo info = findTrack(trackId);
        if (!isFutureTrack(info)) return false;
        try {
            // A null afterTrackId is sent to the store as -1 and means "move to the front".
            if (MediaStoreOps.moveTrack(context, trackId.toLong(), afterTrackId == null ? -1L : afterTrackId.toLong())) {
                // The track is removed before the anchor is looked up, so the anchor's index is
                // counted without it. Example: queue [A,B,C,D] playing A, moveTrack(D,B): [A,B,C],
                // B at 1, D inserted at 2 gives [A,B,D,C].
                tracks.remove(info);
                TrackInfo previous;
                if (afterTrackId == null) {
                    previous = null;
                } else {
                    previous = findTrack(afterTrackId);
                }
                // previous is also null when afterTrackId is not in the loaded list, so the track
                // then goes to the front as well.
                if (previous == null) {
                    tracks.addFirst(info);
                } else {
                    int index = tracks.indexOf(previous);
                    tracks.add(index + 1, info);
                }
                onTrackInfoListEdit();
                return true;
            }
            return false;
        } catch (IndexOutOfBoundsException ignored) {
            return false;
        }
    }

    @Override
    public synchronized boolean deleteTrack(TrackId trackId) {
        Logger2.debug(TAG, "deleteTrack(" + trackId + ")");
        // Same rule as moveTrack: the playing track and earlier ones cannot be deleted.
        TrackInfo info = findTrack(trackId);
        if (!isFutureTrack(info)) return false;
        try {
            // Set before the store call, so the notice from onTrackInfoListEdit reports REMOVED.
            pendingOperation = PartyMemberEvent.REMOVED;
            if (MediaStoreOps.deleteTrack(context, trackId.toLong())) {
                tracks.remove(info);
                onTrackInfoListEdit();
                return true;
            }
            return false;
        } catch (IndexOutOfBoundsException ignored) {
            return false;
        }
    }

    // Stops the party: releases services, observers and the loaded queue
    @Override
    public synchronized boolean stopParty() {
        // getAndSet makes IDLE visible before teardown; a second call finds IDLE, returns false
        // and does nothing else.
        if (state.getAndSet(PlayerState.IDLE) == PlayerState.IDLE) {
            return false;
        }
        notifyPartyStateChange();
        if (playbackService != null) {
            // Pausing and unregistering before the reference is dropped stops both the audio and
            // the callbacks into this controller.
            playbackService.pause(null);
            playbackService.unregisterListener(playbackCallback);
            playbackService = null;
        }
        // Both connections are unbound even when playbackService is already null, as on the
        // disconnect path.
        context.unbindService(playbackConnection);
        context.unbindService(analyzerConnection);
        analyzerService = null;
        // Cancelling the load stops a reloaded list from arriving after the list is cleared below.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (mediaCursor != null) {
            mediaCursor.unregisterContentObserver(contentObserver);
            mediaCursor.close();
            mediaCursor = null;
        }
        // The callback is cleared before the notice below, so the dispatch in notifyBrareTixChange
        // reports nothing, and setStatsCallback must be called again after the next start.
        resultCallback = null;
        tracks.clear();
        lastUpdateTime = SystemClock.elapsedRealtime();
        notifyBrareTixChange();
        // The library-clear result becomes the return value.
        return MediaStoreOps.clearLibrary(context);
    }

    /**
     * The ServiceResult is not read; the callback is only told that the operation finished.
     */
    private static void notifyOperationResult(final CompletionCallback callback, ServiceResult result) {
        callback.onComplete();
    }

    // ビンダーを通じて、サービスとコンポーネントが接続されたことを通知する
    private ServiceConnection playbackConnection = new ServiceConnection() {
        @Override
        public synchronized void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the local binder of a service running in this process.
            PlaybackService.LocalBinder binder = (PlaybackService.LocalBinder) service;
            playbackService = binder.getService();
            // Pausing right after binding means opening the party queue below only loads it; a
            // later playTrack or togglePause starts playback.
            playbackService.pause(null);
            TrackQuery.TrackQueryBuilder builder = new TrackQuery.TrackQueryBuilder();
            builder.setInput(PlaybackSource.LOCAL);
            builder.setType(TrackQuery.TrackType.PARTY_QUEUE_TRACKS);
            playbackService.open(builder.build(), new PlaybackService.OpenCallback() {
                @Override
                public void onResult(OpenResult result) {
                    // compareAndSet from PREPARING means an open result that arrives after
                    // stopParty has reset to IDLE does not set STARTED.
                    if (state.compareAndSet(PlayerState.PREPARING, PlayerState.STARTED)) {
                        notifyPartyStateChange();
                    }
                }
            });
            playbackService.registerListener(playbackCallback);
            playbackService.setCrossfadeSkipSilence(OnOffState2.ON);
            // 15000 ms, i.e. 15 s, is applied on every connection, replacing any crossfade time
            // set before.
            playbackService.setCrossfadeTime(15000);

            // set BrareTix mode
            playbackService.setRepeatMode(RepeatMode.PARTY_QUEUE);
        }

        @Override
        public synchronized void onServiceDisconnected(ComponentName name) {
            if (playbackService != null) {
                playbackService.unregisterListener(playbackCallback);
                playbackService = null;
            }
            // This runs under the connection's own lock, not the controller's, and the call below
            // then takes the controller lock. Because playbackService is already null here, the
            // stop path skips pause for the playback service but still unbinds and releases
            // everything else.
            stopParty();
        }
    };

    // ビンダーを通じて、サービスとコンポーネントが接続されたことを通知する
    private ServiceConnection analyzerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AnalyzerService.LocalBinder binder = (AnalyzerService.LocalBinder) service;
            analyzerService = binder.getService();
            // Auto start is switched on each time the analyzer binds.
            analyzerService.setAutoStart(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            analyzerService = null;
        }
    };

    private PlaybackEventListener playbackCallback = new PlaybackEventListener() {
        @Override
        public void onError(PlaybackError error) {
            // A null error is reported as OTHER_ERROR.
            ErrorCode errorCode = (error == null) ? ErrorCode.OTHER_ERROR : ErrorCode.fromCode(error.getCode());
            for (PlaybackListener listener : snapshotTrackListeners()) {
                listener.onError(errorCode);
            }
        }

        @Override
        public void onSourceChanged(PlaybackSourceType type) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onRepeatModeChanged(RepeatMode mode, ShuffleMode state) {
        }

        @Override
        public void onProgress(int current) {
            for (PlaybackListener listener : snapshotTrackListeners()) {
                listener.onProgress(current);
            }

            // Each progress tick also reports a TRANSITIONED event with the current queue size,
            // total seconds and index.
            pendingOperation = PartyMemberEvent.TRANSITIONED;
            dispatchPendingResult();
        }

        @Override
        public void onPlayStateChanged(PlaybackState2 state) {
            // A null state is reported as OTHER_STATE.
            PlayState playState = (state == null) ? PlayState.OTHER_STATE : PlayState.fromCode(state.getValue());
            for (PlaybackListener listener : snapshotTrackListeners()) {
                listener.onStateChanged(playState);
            }
        }

        @Override
        public void onVolumeChanged(int current) {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onCrossfadeStateChanged(CrossfadeState cfs) {
            // The service's crossfade state is converted into one TransitionSettings object, and
            // each listener gets that same instance.
            FadeMode fadeMode = FadeMode.fromCode(cfs.crossfadeMode.getValue());
            ToggleState fadeState = ToggleState.fromCode(cfs.fadeEnabled.getValue());
            TransitionSettings transitionSettings = new TransitionSettings(fadeMode, fadeState, cfs.crossfadeTime, cfs.prepareTime, cfs.currentBpm, cfs.nextBpm, cfs.tempoMode);
            for (PlaybackListener listener : snapshotTrackListeners()) {
                listener.onTransition(transitionSettings);
            }
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onRepeatScopeChanged(RepeatScope scope) {
        }

    };

    // Number of tracks in the party queue
    @Override
    public synchronized int getTrackCount() {
        return tracks.size();
    }

    @Override
    public PlayerState getPlayerState() {
        // Not synchronized; the atomic read is enough for a single value.
        return state.get();
    }

    @Override
    public void setStatsCallback(PartyStats callback) {
        // Not synchronized; dispatchPendingResult reads this field, and stopParty sets it to null.
        resultCallback = callback;
    }

    // Time (elapsedRealtime) of the last queue change
    @Override
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public void setSessionInfo(String userId, String userName) {
        MediaStoreOps.sendEvent(context, userId, userName);
    }

    /**
     * Holds the controller weakly, so a pending load does not keep it alive.
     */
    private static class TrackLoadTask extends AsyncTask<Void, Void, LinkedList<TrackInfo>> {
        final WeakReference<BrareTixController> owner;

        TrackLoadTask(BrareTixController t) {
            owner = new WeakReference<>(t);
        }

        @Override
        protected LinkedList<TrackInfo> doInBackground(Void... params) {
            BrareTixController monitor = owner.get();
            // A null result makes onPostExecute do nothing.
            if (monitor == null) return null;
            LinkedList<TrackInfo> list = new LinkedList<>();
            Cursor cursor = QueryFactory.allPartyQueueMembers(TRACK_PROJECTION).query(monitor.context);
            // With no cursor an empty list is returned, which replaces a non-empty current list
            // when it is applied.
            if (cursor == null) {
                return list;
            }
            try {
                while (cursor.moveToNext()) {
                    list.add(readTrackInfo(cursor));
                    // Cancellation is checked after each row, so a cancelled load stops within one
                    // row.
                    if (isCancelled()) {
                        return null;
                    }
                }
            } finally {
                cursor.close();
            }
            return list;
        }

        @Override
        protected void onPostExecute(LinkedList<TrackInfo> tracks) {
            // Null means the task was cancelled or its controller was gone.
            if (tracks == null) return;
            BrareTixController monitor = owner.get();
            if (monitor == null) return;
            monitor.onTrackInfoListLoad(tracks);
        }
    }
}

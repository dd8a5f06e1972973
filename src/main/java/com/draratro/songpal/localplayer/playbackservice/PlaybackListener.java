/*
 * Turns playback engine callbacks into PlaybackService calls. When the engine fetches the next
 * track, onFetchNext builds a PlayItemSnapshot from the queue's playback item and stores it on the
 * service. When the engine later reports moving to it, a PlaybackCheckTask is posted to the
 * handler. That task advances the queue and checks that the new current item matches the stored
 * snapshot before announcing the change. Both steps hold the same private lock, and completion
 * callbacks start the service's request queue unless fast-forward/rewind is active or suppressed.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.text.TextUtils;

import logging.Log2;

class PlaybackListener implements PlaybackEngine.PlaybackEngineListener {
    final PlaybackService service;
    /**
     * Shared by onFetchNext and checkPlayItemAndStart, so the snapshot cannot be replaced while
     * the check compares against it.
     */
    private final Object lock;

    PlaybackListener(PlaybackService service) {
        this.service = service;
        this.lock = new Object();
    }

    /**
     * Runs on the handler thread via PlaybackCheckTask, after the engine has already moved to the
     * snapshot fetched in onFetchNext.
     */
    private void checkPlayItemAndStart() {
        synchronized (this.lock) {
            // A false result means the queue has no next item under SkipMode.NONE, so playback
            // pauses instead.
            if (this.service.getPlayQueueInstance().next(PlayItemList.SkipMode.NONE)) {
                TrackInfo info = this.service.getPlayQueueInstance().getCurrentItem();

                // The announcement path runs only if the queue's new current item has the same
                // path and id as the snapshot the engine is playing; otherwise the two have
                // diverged.
                if (TextUtils.equals(info.path, this.service.getPlayItemSnapshot().path) &&
                        info.id == this.service.getPlayItemSnapshot().id) {

                    if (FeatureSwitch.isEnabled()) {
                        this.service.cancelDucking();
                    }

                    this.service.sendPlayItemListIndexChangedMessage(this.service.getPlayQueueInstance().getIndex(), info.sourceId);
                    this.service.updateRemoteControl();
                    this.service.commonProcessingOnPlay();
                    this.service.notifyPlayItemChanged();
                } else {
                    Log2.error("PlaybackService", "pis mismatch: info.mId=" +
                            info.id +
                            " mPlayItemSequence.mId=" +
                            this.service.getPlayItemSnapshot().id);
                    // On mismatch, status is set to PAUSED before play(null) is called for the
                    // queue's current item.
                    this.service.setPlayerStatus(PlaybackState2.PAUSED);
                    this.service.play(null);
                }
            } else {
                this.service.pause(null);
            }

            // Progress is refreshed on every branch, including the pause when the queue has no
            // next item.
            this.service.refreshPlaybackProgress();
        }
    }

    /**
     * Builds the engine-facing description of a track and prepares the crossfade for it. Example
     * in cue-sheet mode: startPosition 30000 and duration 5000 give startTime 30000 and endTime
     * 35000. Outside cue-sheet mode the window stays 0 to 0.
     */
    private PlaybackService.PlayItemSnapshot createPlayItem(TrackInfo info, int pendingState) {
        PlaybackService.PlayItemSnapshot snapshot = new PlaybackService.PlayItemSnapshot();
        snapshot.path = info.path;
        snapshot.format = info.containerType.getId();
        snapshot.samplesPerSec = info.samplingRate;
        // Narrowed to int; the check at the mismatch comparison compares this against the long
        // info.id.
        snapshot.id = (int) info.id;

        if (this.service.isCueSheetMode()) {
            // In cue-sheet mode, last is 1 only when repeat mode is ONE; outside it, last is 1
            // only for id -1, which also forces duration to 0.
            snapshot.last = this.service.getRepeatMode() == RepeatMode.ONE ? 1 : 0;
            // A null startPosition is treated as 0, so the window becomes 0 to duration.
            snapshot.startTime = info.startPosition != null ? info.startPosition : 0;
            snapshot.endTime = snapshot.startTime + (int) info.duration;
        } else {
            snapshot.last = info.id == -1L ? 1 : 0;
            snapshot.startTime = 0;
            snapshot.endTime = 0;
        }

        snapshot.info = info;
        snapshot.duration = info.id == -1L ? 0 : (int) info.duration;
        snapshot.startSpeed = 1.0f;
        snapshot.normalSpeed = 1.0f;
        snapshot.speedChangeTime = 0;
        // The pending state from onFetchNext is passed through so sound effects can set up the
        // crossfade on this snapshot before the engine receives it.
        this.service.getSoundEffects().prepareCrossfade(pendingState, snapshot);
        return snapshot;
    }

    @Override
    public void onError(PlaybackError error) {
        Log2.debug("PlaybackService", "onError");
        this.service.sendErrorResult(error, false);
    }

    @Override
    public void onMediaKey(UsbPlaybackController.PendingAction action) {
        if (action == UsbPlaybackController.PendingAction.PLAY) {
            this.service.play(null);
        }
    }

    @Override
    public boolean isCrossfadeSupported() {
        return this.service.getCrossfadeMode() != DjEffectMode.OFF;
    }

    @Override
    public boolean isLdacOutput() {
        return this.service.isLdacOutput();
    }

    @Override
    public void onCompletion() {
        // The suppression flag and an active fast-forward/rewind both make a completion report be
        // dropped, so the request queue is not started while seeking.
        if (this.service.getFfRewSuppressed().get()) {
            Log2.debug("PlaybackService", "onCompletion ignored");
            return;
        }

        if (this.service.isPlayingFfRew()) {
            Log2.debug("PlaybackService", "onCompletion ignored");
            return;
        }

        this.service.startRequestQueue();
    }

    @Override
    public IPlayItemSequence onFetchNext(int state) {
        synchronized (this.lock) {
            Log2.debug("PlaybackService", "onFetchNext state=" + state);
            TrackInfo info = this.service.getPlayQueueInstance().getItemForMode(
                    PlaybackDisplayMode.PLAYBACK);
            this.service.setPlayItemSnapshot(createPlayItem(info, state));
            return this.service.getPlayItemSnapshot();
        }
    }

    @Override
    public void onMoveToNext() {
        Log2.debug("PlaybackService", "onMoveToNext");

        if (this.service.isPlayingFfRew()) {
            Log2.debug("PlaybackService", "onMoveToNext ignored");
            return;
        }

        // Deferred by posting rather than called directly, so the queue check and the service
        // updates run on the handler thread.
        this.service.getHandler().post(new PlaybackCheckTask(this));
    }

    static void runDeferredCheck(PlaybackListener listener) {
        listener.checkPlayItemAndStart();
    }

    @Override
    public void onPlayerStatusChanged(PlayerStatus status) {
        this.service.notifyPlayerStatus(status);
    }

    @Override
    public void onSeekComplete() {
        this.service.refreshPlaybackProgress();
    }

    @Override
    public void onCrossfadePrepared(int state) {
        this.service.getSoundEffects().postCrossfadePrepared(state);
    }

    @Override
    public void onDsdZeroCompletion() {
        // Unlike onCompletion, this path starts the request queue without any fast-forward/rewind
        // checks.
        this.service.startRequestQueue();
    }
}

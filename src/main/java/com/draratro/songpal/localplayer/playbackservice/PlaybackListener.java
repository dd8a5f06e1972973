package com.draratro.songpal.localplayer.playbackservice;

import android.text.TextUtils;

import logging.Log2;

class PlaybackListener implements PlaybackEngine.PlaybackEngineListener {
    final PlaybackService service;
    private final Object lock;

    PlaybackListener(PlaybackService service) {
        this.service = service;
        this.lock = new Object();
    }

    /**
     * Shares the lock with onFetchNext, so the sequence handed to the engine can't be replaced
     * mid-check. The outcome depends on the list: if it advances (SkipMode.NONE) to the item that
     * was fetched, the new track is announced; if it advances to a different item, playback
     * restarts; if there is no next item, playback pauses.
     */
    private void checkPlayItemAndStart() {
        synchronized (this.lock) {
            PlaybackService.syncPlayItemState(this.service);

            if (PlaybackService.getPlayItemList(this.service).next(PlayItemList.SkipMode.NONE)) {
                TrackInfo info = PlaybackService.getPlayItemList(this.service).getCurrentItem();

                // Both the media id and the item id must match the sequence from the last
                // onFetchNext. Otherwise the engine went on to an item that is not the list's new
                // current one.
                if (TextUtils.equals(info.mediaId, PlaybackService.getPlayItemSequence(this.service).mediaId) &&
                        info.id == PlaybackService.getPlayItemSequence(this.service).itemId) {

                    this.service.setPendingState(0);

                    if (FeatureSupport.isSupported()) {
                        this.service.resetDuckingSeek();
                    }

                    this.service.sendPlayItemIndexChanged(PlaybackService.getPlayItemList(this.service).getIndex(), info.albumId);
                    this.service.updateRemoteControl();
                    this.service.commonProcessingOnPlay();
                    this.service.notifyTrackChanged(info.id);
                } else {
                    Log2.error("PlaybackService", "pis mismatch: info.mId=" +
                            info.id +
                            " mPlayItemSequence.mId=" +
                            PlaybackService.getPlayItemSequence(this.service).itemId);
                    // Every branch clears the pending state before it announces, restarts or
                    // pauses.
                    this.service.setPlayerStatus(PlaybackState2.PAUSED);
                    this.service.setPendingState(0);
                    this.service.play(null);
                }
            } else {
                this.service.setPendingState(0);
                this.service.pause2(null);
            }

            // Runs on every path, still under the lock.
            PlaybackService.refreshState(this.service);
        }
    }

    /**
     * Also caches the snapshot under pendingState. onCrossfadePrepared later calls prepare with
     * that same state value.
     */
    private PlaybackService.PlayItemSnapshot createPlayItem(TrackInfo info, int pendingState) {
        PlaybackService.PlayItemSnapshot snapshot = new PlaybackService.PlayItemSnapshot();
        snapshot.mediaId = info.mediaId;
        snapshot.containerId = info.containerType.getId();
        snapshot.trackSize = info.trackSize;
        snapshot.artistId = info.artistId;
        // A long id outside int range is truncated here. The id comparison in
        // checkPlayItemAndStart then reports a mismatch. An id of -1 stays -1.
        snapshot.itemId = (int) info.id;

        if (this.service.isCueSheetMode()) {
            snapshot.flag = PlaybackService.isRepeatEnabled(this.service) ? 1 : 0;
            snapshot.startOffset = info.startOffset;
            // In cue-sheet mode trackSize is a length in the same unit as the offsets. For
            // example, startOffset 1000 and trackSize 500 give endOffset 1500.
            snapshot.endOffset = info.startOffset + info.trackSize;
        } else {
            // Outside cue-sheet mode, flag is 1 only for the id -1 item. In cue-sheet mode it
            // follows the repeat setting.
            snapshot.flag = info.id == -1L ? 1 : 0;
            snapshot.startOffset = 0;
            snapshot.endOffset = 0;
        }

        snapshot.trackInfo = info;
        snapshot.playCount = 0;
        // An item with id -1 gets duration 0.
        snapshot.duration = info.id == -1L ? 0 : info.trackSize;
        snapshot.volumeLeft = 1.0f;
        snapshot.volumeRight = 1.0f;
        snapshot.fadeState = 0;
        PlaybackService.getSnapshotCache(this.service).put(pendingState, snapshot);
        return snapshot;
    }

    @Override
    public void onError(PlaybackError error) {
        Log2.debug("PlaybackService", "onError");
        this.service.sendErrorResult(error, false);
    }

    @Override
    public void onControlCommand(UsbPlaybackController.PendingAction action) {
        if (action == UsbPlaybackController.PendingAction.PLAY) {
            this.service.startPlayback(true);
        }
    }

    @Override
    public boolean isCurrentPlaying() {
        return PlaybackService.getPlayer(this.service) != null && PlaybackService.getPlayer(this.service).isPlaying();
    }

    @Override
    public boolean isCurrentPaused() {
        return PlaybackService.getPlayer(this.service) != null && PlaybackService.getPlayer(this.service).isPaused();
    }

    @Override
    public void onCompletion() {
        // While either guard holds, the completion is dropped and no request queue is started.
        if (PlaybackService.getIgnoreCompletion(this.service).get()) {
            Log2.debug("PlaybackService", "onCompletion ignored");
            return;
        }

        if (this.service.isTransitioning()) {
            Log2.debug("PlaybackService", "onCompletion ignored");
            return;
        }

        this.service.startRequestQueue();
    }

    @Override
    public IPlayItemSequence onFetchNext(int state) {
        // Shares the lock with checkPlayItemAndStart, so the sequence it returns is the one that
        // check compares against.
        synchronized (this.lock) {
            Log2.debug("PlaybackService", "onFetchNext state=" + state);
            TrackInfo info = this.service.getCurrentPlayItemList().getItemForMode(
                    PlaybackDisplayMode.PLAYBACK);
            PlaybackService.setPlayItemSequence(this.service, createPlayItem(info, state));
            return PlaybackService.getPlayItemSequence(this.service);
        }
    }

    @Override
    public void onMoveToNext() {
        Log2.debug("PlaybackService", "onMoveToNext");

        if (this.service.isTransitioning()) {
            Log2.debug("PlaybackService", "onMoveToNext ignored");
            return;
        }

        // The check is queued rather than run here. It takes the lock only when the handler runs
        // it.
        PlaybackService.getHandler(this.service).post(new PlaybackCheckTask(this));
    }

    static void runDeferredCheck(PlaybackListener listener) {
        listener.checkPlayItemAndStart();
    }

    @Override
    public void onInfoUpdate(PlayerStatus status) {
        this.service.updatePlayerStatus(status);
    }

    @Override
    public void onStateRefresh() {
        PlaybackService.refreshState(this.service);
    }

    @Override
    public void onCrossfadePrepared(int state) {
        PlaybackService.getSnapshotCache(this.service).prepare(state);
    }

    @Override
    public void onDsdZeroCompletion() {
        PlaybackService.handleDsdZeroCompletion(this.service);
    }
}

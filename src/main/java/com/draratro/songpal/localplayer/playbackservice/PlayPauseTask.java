/*
 * Pauses playback as a PlaybackRequest and passes the empty result to an optional
 * CompletionCallback.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * 一時停止タスクです。
 */
class PlayPauseTask extends PlaybackRequest<PlayPauseResult> {

    private static final String TAG = "t2";
    private boolean interrupted;
    private PlaybackService.CompletionCallback callback;

    PlayPauseTask(PlaybackService service, PlaybackService.CompletionCallback callback) {
        this(service, false, callback);
    }

    /**
     * interrupted becomes the service's suspended flag; the shorter constructor passes false.
     */
    PlayPauseTask(PlaybackService service, boolean interrupted, PlaybackService.CompletionCallback callback) {
        super(service);
        this.interrupted = interrupted;
        this.callback = callback;
    }


    @Override
    protected void onComplete(PlayPauseResult result) {
        if(callback != null) callback.onCompletion(result);
    }

    @Override
    protected PlayPauseResult doWork() {
        logging.Log2.log(TAG, "execute");
        PlaybackEngine player = service.getPlayerInstance();
        PlayItemList playQueue = service.getPlayQueueInstance();
        // When the service is not playing there is nothing to pause, but a deferred play request
        // is still cleared.
        if (!service.isPlaying()) {
            logging.Log2.log(TAG, "!mService.isPlaying() -> return");
            service.setDeferredPlay(false);
            return new PlayPauseResult();
        }
        service.setStateChangePolicy(PlaybackService.StateChangePolicy.NONE);
        service.setSuspended(interrupted);
        logging.Log2.log(TAG, "player.isPlaying()=" + player.isPlaying());
        // The service can count as playing while the engine is not, and the position is captured
        // only from a running engine. It is taken before pause, relative to the start offset: for
        // example, 95000 ms with an offset of 5000 stores 90000.
        if (player.isPlaying()) {
            service.setPosition(player.getCurrentPosition() - service.getStartOffset());
            player.pause();
        }

        service.commonProcessingOnPauseStatus(PlaybackService.StateChangePolicy.CHANGE);
        service.updateRemoteControl();
        service.savePlaybackState(playQueue.getIndex(), playQueue.getCurrentItem().id, service.getCurrentPosition());
        logging.Log2.log(TAG, "execute end");
        return new PlayPauseResult();
    }
}

/*
 * Starts the current queue track as a PlaybackRequest after a next or previous request. If the
 * engine is already playing, it only clears the suspended state and reports the state. Otherwise,
 * unless the player is paused, it prepares the current track and starts it in the mode it had:
 * fast-forward, rewind or normal play. It then resets the position and either reports an error or
 * announces the new index and updates remote control. Every path ends by sending the play state.
 */
package com.draratro.songpal.localplayer.playbackservice;

// 次、前トラック遷移のリクエストです。
class SkipTask extends PlaybackRequest<RequestResult2> {
    private ControlAction action;
    private static final String TAG = "w2";

    SkipTask(PlaybackService service, ControlAction action) {
        super(service);
        this.action = action;
    }

    @Override
    protected void onComplete(RequestResult2 result) {
        super.onComplete(result);
    }

    @Override
    protected RequestResult2 doWork() {
        logging.Log2.log(TAG, "execute start");
        PlaybackError error = PlaybackError.SUCCESS;
        PlaybackEngine player = service.getPlayerInstance();
        PlayItemList playQueue = service.getPlayQueueInstance();
        if (player.isPlaying()) {
            logging.Log2.log(TAG, "execute end: isPlaying");
            service.setSuspended(false);
            service.sendPlayStateChanged(service.getPlayerStatus());
            return new RequestResult2();
        }

        PlaybackState2 currentPlayerState = service.getPlayerStatus();
        logging.Log2.log(TAG, "playState=" + currentPlayerState);
        // In the three paused states the track is not prepared here, and error stays SUCCESS.
        if (currentPlayerState != PlaybackState2.PAUSED
                && currentPlayerState != PlaybackState2.PAUSED_FF
                && currentPlayerState != PlaybackState2.PAUSED_REW) {
            error = service.prepareCurrentTrack();
            if (error == PlaybackError.SUCCESS) {
                // FF and REW continue only when the service reports a fast-forward or rewind in
                // progress; any other state starts normal playback.
                if (service.isPlayingFfRew() == true) {
                    if (currentPlayerState == PlaybackState2.FF) {
                        applyFastForward(player);
                    } else if (currentPlayerState == PlaybackState2.REW) {
                        applyRewind(player);
                    } else {
                        applyPlay(player);
                    }
                } else {
                    applyPlay(player);
                }
                service.commonProcessingOnPlay();
            }
        }

        service.setSuspended(false);
        service.setPosition(0);
        if (error != PlaybackError.SUCCESS) {
            boolean isPendingNext = false;
            // The pending flag sent with the error is true only for PREVIOUS; for example, a NEXT
            // that fails to open sends false.
            if (action == ControlAction.PREVIOUS) {
                isPendingNext = true;
            }
            service.sendErrorResult(error, isPendingNext);
        } else {
            if (FeatureSwitch.isEnabled()) {
                service.cancelDucking();
            }

            service.sendPlayItemListIndexChangedMessage(playQueue.getIndex(), playQueue.getCurrentItem().sourceId);

            service.updateRemoteControl();
        }

        service.sendPlayStateChanged(service.getPlayerStatus());

        logging.Log2.log(TAG, "execute end");
        return new RequestResult2();
    }

    /**
     * Starts from the start offset with the ff/rew baseline as the end bound, then fast-forwards
     * by the service's step.
     */
    private void applyFastForward(PlaybackEngine player) {
        player.seekTo(service.getStartOffset());
        int fastRewindBaseline = service.getFfRewBaseline(0);
        player.setEndTime(fastRewindBaseline);
        int seekStep = service.getFfRewStep();
        player.ff(seekStep);
    }

    /**
     * Rewind starts at the service's rewind position and uses the start offset as the lower bound.
     */
    private void applyRewind(PlaybackEngine player) {
        int rewindPosition = service.getRewindStartPosition();
        player.seekTo(rewindPosition);
        int resumeOffset = service.getStartOffset();
        player.setStartTime(resumeOffset);
        int seekStep = service.getFfRewStep();
        player.rew(seekStep);
    }

    private void applyPlay(PlaybackEngine player) {
        int resumeOffset = service.getStartOffset();
        player.seekTo(resumeOffset);
        int fastRewindBaseline = service.getFfRewBaseline(0);
        player.setEndTime(fastRewindBaseline);
        player.play();
    }


}

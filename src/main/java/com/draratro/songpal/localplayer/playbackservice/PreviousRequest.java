/*
 * Restarts the current track from its start on the request thread. It sets the CHANGE state-change
 * policy, clears FF/REW state, seeks to 0, repeats the play-start processing when the service is
 * playing, resets the stored position to 0 and refreshes the remote control. The result then goes
 * to the callback on the service handler, if a callback was given.
 */
package com.draratro.songpal.localplayer.playbackservice;

class PreviousRequest extends PlaybackRequest<RequestResult> {

    private static final String TAG = "PreviousRequest";

    private PlaybackService.PreviousCallback callback;
    private boolean enabled;
    private boolean completed = false;

    PreviousRequest(PlaybackService service, PlaybackService.PreviousCallback callback, boolean enabled) {
        super(service);
        this.callback = callback;
        this.enabled = enabled;
    }

    @Override
    protected RequestResult doWork() {
        logging.Log2.debug(TAG, "execute start");
        service.setStateChangePolicy(PlaybackService.StateChangePolicy.CHANGE);
        service.clearFfRewState();
        PlaybackEngine player = service.getPlayerInstance();
        PlaybackError result = PlaybackError.SUCCESS;
        service.executeSeekTo(0);
        logging.Log2.debug(TAG, "execute mService.isPlaying" + service.isPlaying() + " player.isPlaying:" + player.isPlaying());
        if (service.isPlaying()) {
            service.commonProcessingOnPlay();
        }

        service.setPosition(0);
        service.updateRemoteControl();

        logging.Log2.debug(TAG, "execute end");

        return new RequestResult();
    }

    @Override
    protected void onComplete(RequestResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}

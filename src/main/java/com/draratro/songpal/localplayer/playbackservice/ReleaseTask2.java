/*
 * Runs the service's executeStopFfRew as a PlaybackRequest and passes the empty ReleaseResult to
 * the StopFfRewCallback, when one was given.
 */
package com.draratro.songpal.localplayer.playbackservice;

class ReleaseTask2 extends PlaybackRequest<ReleaseResult> {

    private PlaybackService.StopFfRewCallback callback;

    ReleaseTask2(PlaybackService service, PlaybackService.StopFfRewCallback callback) {
        super(service);
        this.callback = callback;
    }

    @Override
    protected void onComplete(ReleaseResult result) {
        if (callback != null) callback.onResult(result);
    }

    @Override
    protected ReleaseResult doWork() {
        service.executeStopFfRew();
        return new ReleaseResult();
    }

}

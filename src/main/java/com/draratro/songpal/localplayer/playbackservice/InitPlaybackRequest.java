/*
 * A queued request that runs the service's executeOnCompletion and returns an empty
 * RequestResult2.
 */
package com.draratro.songpal.localplayer.playbackservice;

class InitPlaybackRequest extends PlaybackRequest<RequestResult2> {
    InitPlaybackRequest(PlaybackService service) {
        super(service);
    }

    @Override
    protected RequestResult2 doWork() {
        service.executeOnCompletion();
        return new RequestResult2();
    }

    @Override
    protected void onComplete(RequestResult2 result) {
        super.onComplete(result);
    }
}

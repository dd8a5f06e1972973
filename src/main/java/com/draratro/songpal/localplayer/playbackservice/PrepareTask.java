/*
 * Request that runs the service's executeRew and then reports a PrepareResult to an optional
 * RewindCallback.
 */
package com.draratro.songpal.localplayer.playbackservice;

class PrepareTask extends PlaybackRequest<PrepareResult> {
    private PlaybackService.RewindCallback callback;

    PrepareTask(PlaybackService service, PlaybackService.RewindCallback callback) {
        super(service);
        this.callback = callback;
    }

    @Override
    protected void onComplete(PrepareResult result) {
        // A null callback is allowed; the result is then dropped.
        if (callback != null)
            callback.onResult(result);
    }

    @Override
    protected PrepareResult doWork() {
        service.executeRew();
        return new PrepareResult();
    }
}

/*
 * Request that runs the service's executeFf and reports a SeekResult to an optional
 * FastForwardCallback.
 */
package com.draratro.songpal.localplayer.playbackservice;

class RemoteTask extends PlaybackRequest<SeekResult> {
    private PlaybackService.FastForwardCallback callback;

    RemoteTask(PlaybackService service, PlaybackService.FastForwardCallback callback) {
        super(service);
        this.callback = callback;
    }

    @Override
    protected void onComplete(SeekResult result) {

        // A null callback is allowed; the result is then dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected SeekResult doWork() {
        service.executeFf();
        return new SeekResult();
    }
}

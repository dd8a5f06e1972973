/*
 * Base class for work queued to the playback service: subclasses implement doWork and may override
 * onComplete or onCancelled, both of which do nothing by default. start runs doWork on the calling
 * thread, then moves delivery of its result onto the service's Handler.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.os.Handler;

abstract class PlaybackRequest<T extends RequestResult2> {

    protected PlaybackService service;
    private boolean cancelled = false;

    PlaybackRequest(PlaybackService service) {
        this.service = service;
    }

    /**
     * doWork runs synchronously, and the result is posted afterwards. A cancelled request gets
     * onCancelled, any other gets onComplete.
     */
    void start() {
        final T result = doWork();
        final Handler handler = service.getHandler();
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The cancelled flag is read only when the posted runnable executes, after
                        // doWork has already run in full.
                        if (isCancelled(PlaybackRequest.this)) {
                            onCancelled(result);
                        } else {
                            onComplete(result);
                        }
                    }
                });
    }

    static boolean isCancelled(PlaybackRequest<?> request) {
        return request.cancelled;
    }

    protected abstract T doWork();

    protected void onCancelled(T result) {
        // NOP
    }

    protected void onComplete(T result) {
        // NOP
    }
}

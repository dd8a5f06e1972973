/*
 * Request that suspends the service, stops player output and then enqueues itself on dropQueue.
 */
package com.draratro.songpal.localplayer.playbackservice;

class ReleaseTask extends PlaybackRequest<RequestResult2> {

    ReleaseTask(PlaybackService service) {
        super(service);
    }

    @Override
    protected void onComplete(RequestResult2 result) {
        super.onComplete(result);
    }

    @Override
    protected RequestResult2 doWork() {
        // Suspension is set before output stops, so the service is already marked suspended when
        // the player halts.
        service.setSuspended(true);
        service.getPlayerInstance().stopOutput();

        try {
            // An interruption while enqueuing is swallowed, and the result is still returned.
            service.dropQueue.put(this);
        } catch (InterruptedException ignored) {
        }
        return new RequestResult2();
    }
}

/*
 * Request that tells the player the service is stopping, passing the current player position. It
 * then clears suspension and enqueues itself on dropQueue.
 */
package com.draratro.songpal.localplayer.playbackservice;

class StopServiceTask extends PlaybackRequest<RequestResult2> {

    StopServiceTask(PlaybackService service) {
        super(service);
    }

    @Override
    protected void onComplete(RequestResult2 result) {
        super.onComplete(result);
    }

    @Override
    protected RequestResult2 doWork() {
        service.getPlayerInstance().onServiceStop(service.getPlayerPosition());
        // The player is notified before suspension is cleared.
        service.setSuspended(false);

        try {
            // An interruption while enqueuing is swallowed, and the result is still returned.
            service.dropQueue.put(this);
        } catch (InterruptedException ignored) {
        }
        return new RequestResult2();
    }
}

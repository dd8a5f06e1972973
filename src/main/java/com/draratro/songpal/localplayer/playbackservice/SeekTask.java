/*
 * Request that carries a target position and has the service perform the seek when the request
 * runs.
 */
package com.draratro.songpal.localplayer.playbackservice;

class SeekTask extends PlaybackRequest<RequestResult2> {
    /**
     * Stored as given; executeSeekTo receives it unchanged.
     */
    private int position;

    SeekTask(PlaybackService service, int position) {
        super(service);
        this.position = position;
    }


    @Override
    protected void onComplete(RequestResult2 result) {
        super.onComplete(result);
    }

    @Override
    protected RequestResult2 doWork() {
        service.executeSeekTo(position);
        return new RequestResult2();
    }

}
